/*
 * Models the version-check reply: a retval plus an Output that bundles ad settings, the app link,
 * notice and top lists, a pop-up icon and a nested close-ad block. Every value is a string, a list
 * or a nested object, so numeric-looking entries such as adver_max_cnt and main_total must be
 * parsed by callers. The classes only expose getters, and Gson fills the fields by name, so each
 * field must keep its reply key spelled exactly.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class VersionInfo {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    /**
     * Getters hand back the parsed values without copying, so a list a caller changes is changed
     * here too.
     */
    public static class Output {
        private String adver_bbtan;
        private AdverClose adver_close;
        private ArrayList<String> adver_list;
        private String adver_max_cnt;
        private String adver_term;
        private String app_url;
        private String event_banner;
        private String invite_bbtan;
        /**
         * Entries handed one by one to NoticeManager; a missing key leaves this list null rather
         * than empty.
         */
        private ArrayList<MainItem> main_list;
        private String main_total;
        private String outside_pay_flag;
        private String package_name;
        private PopIcon pop_icon;
        private ArrayList<TopItem> top_list;
        private String version_check;

        public String getAdver_bbtan() { return adver_bbtan; }
        public AdverClose getAdver_close() { return adver_close; }
        public ArrayList<String> getAdver_list() { return adver_list; }
        public String getAdver_max_cnt() { return adver_max_cnt; }
        public String getAdver_term() { return adver_term; }
        public String getApp_url() { return app_url; }
        public String getEvent_banner() { return event_banner; }
        public String getInvite_bbtan() { return invite_bbtan; }
        public ArrayList<MainItem> getMain_list() { return main_list; }
        public String getMain_total() { return main_total; }
        public String getOutside_pay_flag() { return outside_pay_flag; }
        public String getPackage_name() { return package_name; }
        public PopIcon getPop_icon() { return pop_icon; }
        public ArrayList<TopItem> getTop_list() { return top_list; }
        public String getVersion_check() { return version_check; }
    }

    /**
     * One notice: no is the number NoticeManager saves in preferences to avoid repeats, link is
     * the page it opens, and show_type is its kind as text.
     */
    public static class MainItem {
        private String link;
        private String no;
        private String show_type;

        public String getLink() { return link; }
        public String getNo() { return no; }
        public String getShow_type() { return show_type; }
    }

    public static class TopItem {
        private String link;
        private String link_type;
        private String no;
        private String title;

        public String getLink() { return link; }
        public String getLink_type() { return link_type; }
        public String getNo() { return no; }
        public String getTitle() { return title; }
    }

    public static class PopIcon {
        private String android_fg;
        private String img_url;
        private String link_url;

        public String getAndroid_fg() { return android_fg; }
        public String getImg_url() { return img_url; }
        public String getLink_url() { return link_url; }
    }

    /**
     * Close-ad data sits three levels deep (adver_house, data, movie), and each level is null when
     * its key is absent, so walk the chain with null checks.
     */
    public static class AdverClose {
        private AdverHouse adver_house;

        public AdverHouse getAdver_house() { return adver_house; }

        public static class AdverHouse {
            private Data data;
            private String status;

            public Data getData() { return data; }
            public String getStatus() { return status; }

            public static class Data {
                private String img_url;
                private String link;
                private String link_type;
                private Movie movie;

                public String getImg_url() { return img_url; }
                public String getLink() { return link; }
                public String getLink_type() { return link_type; }
                public Movie getMovie() { return movie; }

                public static class Movie {
                    private String movie_no;

                    public String getMovie_no() { return movie_no; }
                }
            }
        }
    }
}
