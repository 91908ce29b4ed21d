/*
 * Holds the reply to a user insert: c_code, item, expiry, profile and cash fields, all Strings.
 */
package elveza.bflix.JSONData;

public class UserInsert {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    /**
     * Output repeats part of the Output of ServiceLogin, including c_code and s, but carries no
     * user_id, user_no or email, so code that needs those must get them elsewhere.
     */
    public static class Output {
        private String c_code;
        private String expire_date;
        private String item_id;
        private String item_name;
        private String item_status;
        private String nickname;
        private String profile_img;
        private String s;
        private String user_cash;
        private String user_pay;

        public String getC_code() { return c_code; }
        public String getExpire_date() { return expire_date; }
        public String getItem_id() { return item_id; }
        public String getItem_name() { return item_name; }
        public String getItem_status() { return item_status; }
        public String getNickname() { return nickname; }
        public String getProfile_img() { return profile_img; }
        public String getS() { return s; }
        public String getUser_cash() { return user_cash; }
        public String getUser_pay() { return user_pay; }
    }
}
