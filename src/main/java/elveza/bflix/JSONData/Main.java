/*
 * Gson model of the main screen reply: main_list holds MainListItem sections. Each section can
 * carry banner_list, contents_list and menu_list, with view_type and category fields alongside.
 * Each banner wraps a HouseAd holding link and display fields.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class Main {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private ArrayList<MainListItem> main_list;

        public ArrayList<MainListItem> getMain_list() { return main_list; }
    }

    public static class MainListItem {
        private ArrayList<MainBannerListItem> banner_list;
        private String category_name;
        private String category_no;
        private ArrayList<BaseContentsItem> contents_list;
        /**
         * img_cnt and more are Strings as sent; parse them before any numeric use.
         */
        private String img_cnt;
        private ArrayList<Menu.MenuListItem> menu_list;
        private String more;
        /**
         * The only int field and, through setPosition, the only mutable one. It is 0 after parsing
         * unless the JSON has a numeric position key, and a caller may set it later.
         */
        private int position;
        private String view_type;

        public ArrayList<MainBannerListItem> getBanner_list() { return banner_list; }
        public String getCategory_name() { return category_name; }
        public String getCategory_no() { return category_no; }
        public ArrayList<BaseContentsItem> getContents_list() { return contents_list; }
        public String getImg_cnt() { return img_cnt; }
        public ArrayList<Menu.MenuListItem> getMenu_list() { return menu_list; }
        public String getMore() { return more; }
        public int getPosition() { return position; }
        public void setPosition(int position) { this.position = position; }
        public String getView_type() { return view_type; }
    }

    public static class MainBannerListItem {
        private HouseAd house_ad;

        public HouseAd getHouse_ad() { return house_ad; }

        /**
         * Shares HouseVideo's link_in_* and link_out_* fields and adds banner_img, bg_color and
         * login_flag. bg_color is text, so it must be parsed before use as a colour.
         */
        public static class HouseAd {
            private String banner_img;
            private String bg_color;
            private String link_in_no;
            private String link_in_section;
            private String link_in_type;
            private String link_out_type;
            private String link_out_url;
            private String link_type;
            private String login_flag;

            public String getBanner_img() { return banner_img; }
            public String getBg_color() { return bg_color; }
            public String getLink_in_no() { return link_in_no; }
            public String getLink_in_section() { return link_in_section; }
            public String getLink_in_type() { return link_in_type; }
            public String getLink_out_type() { return link_out_type; }
            public String getLink_out_url() { return link_out_url; }
            public String getLink_type() { return link_type; }
            public String getLogin_flag() { return login_flag; }
        }
    }
}
