/*
 * url is null if the reply omits it, so check it before opening the page.
 */
package elveza.bflix.JSONData;

// ticketRequest 응답: 로그인된 채로 열 웹 결제 페이지 주소
public class TicketRequest {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String url;

        public String getUrl() { return url; }
    }
}
