/*
 * Gson model of a contents list reply: Output holds BaseContentsItem rows, count and more as
 * strings, and sub-menu categories.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class ContentsList {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private ArrayList<BaseContentsItem> contents_list;
        private String count;
        private String more;
        /**
         * Present in addition to what ContentsSearchList carries; null when the reply has no
         * sub_menu_list key.
         */
        private ArrayList<SubCategoryItem> sub_menu_list;

        public ArrayList<BaseContentsItem> getContents_list() { return contents_list; }
        public String getCount() { return count; }
        public String getMore() { return more; }
        public ArrayList<SubCategoryItem> getSub_menu_list() { return sub_menu_list; }
    }

    /**
     * One sub-menu entry, a category name and number, both as strings.
     */
    public static class SubCategoryItem {
        private String category_name;
        private String category_no;

        public String getCategory_name() { return category_name; }
        public String getCategory_no() { return category_no; }
    }
}
