/*
 * Holds the account state returned by these calls: identity, profile, cash, item and expiry
 * details, all as Strings. Output has no setters, so its values are fixed once parsed, and any
 * field the reply omits stays null.
 */
package elveza.bflix.JSONData;

// serviceLogin / cancelDormant 응답
public class ServiceLogin {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String adult;
        private String c;
        private String c_code;
        private String discount;
        private String email;
        /**
         * expire_date is a String, so comparing it with the current date needs parsing in whatever
         * format the reply uses.
         */
        private String expire_date;
        private String invite_code;
        /**
         * item_id, item_name and item_status describe one item; UserInsert and the Output of
         * UserItemInfo carry the same three fields.
         */
        private String item_id;
        private String item_name;
        private String item_status;
        private String nickname;
        private String profile_img;
        private String s;
        private String skytv_item_only;
        /**
         * user_cash and user_pay also appear in UserInsert and UserItemInfo, so code can read them
         * the same way after each of those replies.
         */
        private String user_cash;
        private String user_id;
        private String user_no;
        private String user_pay;

        public String getAdult() { return adult; }
        public String getC() { return c; }
        public String getC_code() { return c_code; }
        public String getDiscount() { return discount; }
        public String getEmail() { return email; }
        public String getExpire_date() { return expire_date; }
        public String getInvite_code() { return invite_code; }
        public String getItem_id() { return item_id; }
        public String getItem_name() { return item_name; }
        public String getItem_status() { return item_status; }
        public String getNickname() { return nickname; }
        public String getProfile_img() { return profile_img; }
        public String getS() { return s; }
        public String getSkytv_item_only() { return skytv_item_only; }
        public String getUser_cash() { return user_cash; }
        public String getUser_id() { return user_id; }
        public String getUser_no() { return user_no; }
        public String getUser_pay() { return user_pay; }
    }
}
