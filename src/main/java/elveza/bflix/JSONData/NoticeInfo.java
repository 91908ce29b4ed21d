/*
 * Holds a list of notices, each with its number, title, date and content as Strings.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class NoticeInfo {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private ArrayList<Item> list;

        public ArrayList<Item> getList() { return list; }
    }

    public static class Item {
        private String no;
        private String title;
        private String date;
        private String content;
        /**
         * checkFlag is the only field with a setter, so code can change it after parsing; as a
         * primitive it reads false until it is set or filled.
         */
        private boolean checkFlag;

        public String getNo() { return no; }
        public String getTitle() { return title; }
        public String getDate() { return date; }
        public String getContent() { return content; }
        public boolean isCheckFlag() { return checkFlag; }
        public void setCheckFlag(boolean checkFlag) { this.checkFlag = checkFlag; }
    }
}
