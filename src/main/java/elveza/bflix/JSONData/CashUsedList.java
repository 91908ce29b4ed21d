/*
 * Gson model of a cash usage history reply: output holds count, a more flag and used_list rows,
 * each row having cash, comment, date and next_key strings.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class CashUsedList {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String count;
        private String more;
        private ArrayList<UsedItem> used_list;

        public String getCount() { return count; }
        public String getMore() { return more; }
        public ArrayList<UsedItem> getUsed_list() { return used_list; }
    }

    public static class UsedItem {
        private String cash;
        private String comment;
        private String date;
        /**
         * next_key comes with each row; count and more stay strings exactly as sent.
         */
        private String next_key;

        public String getCash() { return cash; }
        public String getComment() { return comment; }
        /**
         * The only setter, letting a caller replace the comment text after parsing.
         */
        public void setComment(String comment) { this.comment = comment; }
        public String getDate() { return date; }
        public String getNext_key() { return next_key; }
    }
}
