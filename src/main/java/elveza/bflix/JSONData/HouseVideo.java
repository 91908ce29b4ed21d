/*
 * Gson model of a single house video reply: play_url and title, skip settings, and link fields
 * split into link_in_* and link_out_* groups under link_type.
 */
package elveza.bflix.JSONData;

public class HouseVideo {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String adver_no;
        private String link_in_no;
        private String link_in_section;
        private String link_in_type;
        private String link_out_type;
        private String link_out_url;
        /**
         * The same link field names appear on Main.MainBannerListItem.HouseAd.
         */
        private String link_type;
        private String play_url;
        /**
         * skip_time is a String and must be parsed before it is used as a number.
         */
        private String skip_time;
        private String skip_type;
        private String title;

        public String getAdver_no() { return adver_no; }
        public String getLink_in_no() { return link_in_no; }
        public String getLink_in_section() { return link_in_section; }
        public String getLink_in_type() { return link_in_type; }
        public String getLink_out_type() { return link_out_type; }
        public String getLink_out_url() { return link_out_url; }
        public String getLink_type() { return link_type; }
        public String getPlay_url() { return play_url; }
        public String getSkip_time() { return skip_time; }
        public String getSkip_type() { return skip_type; }
        public String getTitle() { return title; }
    }
}
