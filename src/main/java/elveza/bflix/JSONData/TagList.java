/*
 * Holds tag replies as tag_list of TagListItem and tag_group_list of TagGroupItem; nothing
 * initialises either list, so one the reply omits is null.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class TagList {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private ArrayList<TagListItem> tag_list;
        private ArrayList<TagGroupItem> tag_group_list;

        public ArrayList<TagListItem> getTag_list() { return tag_list; }
        public ArrayList<TagGroupItem> getTag_group_list() { return tag_group_list; }
    }

    // adultTagGroupList 의 그룹 한 개
    public static class TagGroupItem {
        private String tag_group_name;
        private String tag_group_no;

        public String getTag_group_name() { return tag_group_name; }
        public String getTag_group_no() { return tag_group_no; }
    }

    public static class TagListItem {
        private String tag_name;
        private String tag_no;
        private String use_flag;
        /**
         * check is local selection state with a setter, and as a boolean it starts false. use_flag
         * also has a setter, so code can overwrite the received value. The two fields are
         * independent: setting one never updates the other.
         */
        private boolean check;

        public String getTag_name() { return tag_name; }
        public String getTag_no() { return tag_no; }
        public String getUse_flag() { return use_flag; }
        public void setUse_flag(String use_flag) { this.use_flag = use_flag; }
        public boolean isCheck() { return check; }
        public void setCheck(boolean check) { this.check = check; }
    }
}
