/*
 * Models a menu reply as three levels: Output holds the sections, each SectionListItem holds its
 * menu entries, and each MenuListItem is one category. Every value arrives as a String, including
 * flags and numbers such as is_adult and section_no, so callers compare or parse them themselves.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class Menu {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    /**
     * Nothing here initialises section_list, so it is null unless the reply fills it; check it
     * before iterating.
     */
    public static class Output {
        private ArrayList<SectionListItem> section_list;

        public ArrayList<SectionListItem> getSection_list() { return section_list; }
    }

    public static class SectionListItem {
        private String is_adult;
        private String is_new;
        private ArrayList<MenuListItem> menu_list;
        private String section_name;
        private String section_no;

        public String getIs_adult() { return is_adult; }
        public String getIs_new() { return is_new; }
        public ArrayList<MenuListItem> getMenu_list() { return menu_list; }
        public String getSection_name() { return section_name; }
        public String getSection_no() { return section_no; }
    }

    public static class MenuListItem {
        private String category_name;
        private String category_no;
        private String icon_img;
        private String is_adult;
        private String menu_icon;

        public String getCategory_name() { return category_name; }
        public String getCategory_no() { return category_no; }
        public String getIcon_img() { return icon_img; }
        public String getIs_adult() { return is_adult; }
        public String getMenu_icon() { return menu_icon; }
    }
}
