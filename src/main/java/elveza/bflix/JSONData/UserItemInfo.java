/*
 * Describes the items in two ways: top-level item_id, item_name, item_status and expire_date for
 * one item, and item_list with one UserItem per entry. Cash and pay values sit only at the top
 * level.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class UserItemInfo {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String expire_date;
        private String item_id;
        private ArrayList<UserItem> item_list;
        private String item_name;
        private String item_status;
        private String user_cash;
        private String user_pay;

        public String getExpire_date() { return expire_date; }
        public String getItem_id() { return item_id; }
        public ArrayList<UserItem> getItem_list() { return item_list; }
        public String getItem_name() { return item_name; }
        public String getItem_status() { return item_status; }
        public String getUser_cash() { return user_cash; }
        public String getUser_pay() { return user_pay; }
    }

    public static class UserItem {
        /**
         * auto_subs, noti_type and pay_type are per-item strings read as given.
         */
        private String auto_subs;
        private String expire_date;
        private String item_id;
        private String item_name;
        private String item_no;
        private String item_status;
        private String noti_type;
        private String pay_type;

        public String getAuto_subs() { return auto_subs; }
        public String getExpire_date() { return expire_date; }
        public String getItem_id() { return item_id; }
        public String getItem_name() { return item_name; }
        public String getItem_no() { return item_no; }
        public String getItem_status() { return item_status; }
        /**
         * item_status is the only settable field, so code can change the status of one entry
         * locally, for instance to the value a UserItemCancel reply returns; the top-level Output
         * item_status is a separate field that this setter never touches.
         */
        public void setItem_status(String item_status) { this.item_status = item_status; }
        public String getNoti_type() { return noti_type; }
        public String getPay_type() { return pay_type; }
    }
}
