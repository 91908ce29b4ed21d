/*
 * Gson model of a reply whose output carries a single ticket string alongside retval.
 */
package elveza.bflix.JSONData;

public class AdverTicket {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String ticket;

        public String getTicket() { return ticket; }
    }
}
