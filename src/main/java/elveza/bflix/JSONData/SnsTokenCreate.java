/*
 * Returns an access token and a refresh token as Strings inside output.
 */
package elveza.bflix.JSONData;

// snsTokenCreate 응답 (snsTokenValidate 는 retval 만 온다)
public class SnsTokenCreate {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    /**
     * Either token is null when the reply omits it, so check before storing or sending it.
     */
    public static class Output {
        private String access_token;
        private String refresh_token;

        public String getAccess_token() { return access_token; }
        public String getRefresh_token() { return refresh_token; }
    }
}
