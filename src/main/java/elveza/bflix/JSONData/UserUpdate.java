/*
 * Reply carrying a retval string and an Output of the user's account fields, all kept as strings.
 * Fields keep the reply's snake_case keys because Gson matches keys to field names.
 */
package elveza.bflix.JSONData;

public class UserUpdate {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    /**
     * Stays null when the reply has no output key, so check retval before reading it.
     */
    public static class Output {
        private String adult_cert;
        private String cert_mobile;
        private String email;
        private String email_cert;
        private String mobile;
        private String nickname;
        private String user_id;

        public String getAdult_cert() { return adult_cert; }
        public String getCert_mobile() { return cert_mobile; }
        public String getEmail() { return email; }
        public String getEmail_cert() { return email_cert; }
        public String getMobile() { return mobile; }
        public String getNickname() { return nickname; }
        public String getUser_id() { return user_id; }
    }
}
