/*
 * Gson model of a single content's detail reply: retval plus an Output with scalar info and two
 * nested lists, actor_list of Actor and product_list of Product. Every value, including scores and
 * flags, is a String, so readers compare or parse text. A key absent from the JSON leaves its
 * field null.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class ContentsInfo {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    // 상세 화면(FragmentDetail)이 읽는 콘텐츠 정보
    public static class Output {
        /**
         * Lists are null rather than empty when the key is missing, so callers must check before
         * iterating.
         */
        private ArrayList<Actor> actor_list;
        private String contents_no;
        private String genre;
        private String img_url;
        private String movie_no;
        private String premium;
        private ArrayList<Product> product_list;
        private String rated;
        private String running_tm;
        private String season_no;
        private String story;
        private String title;
        /**
         * user_scrap and user_score are copied as text; nothing here converts them to numbers or
         * booleans.
         */
        private String user_scrap;
        private String user_score;
        private String vr_flag;

        public ArrayList<Actor> getActor_list() { return actor_list; }
        public String getContents_no() { return contents_no; }
        public String getGenre() { return genre; }
        public String getImg_url() { return img_url; }
        public String getMovie_no() { return movie_no; }
        public String getPremium() { return premium; }
        public ArrayList<Product> getProduct_list() { return product_list; }
        public String getRated() { return rated; }
        public String getRunning_tm() { return running_tm; }
        public String getSeason_no() { return season_no; }
        public String getStory() { return story; }
        public String getTitle() { return title; }
        public String getUser_scrap() { return user_scrap; }
        public String getUser_score() { return user_score; }
        public String getVr_flag() { return vr_flag; }
    }

    /**
     * One actor_list entry: name, p_id and profile_img, all filled by matching key names.
     */
    public static class Actor {
        private String name;
        private String p_id;
        private String profile_img;

        public String getName() { return name; }
        public String getP_id() { return p_id; }
        public String getProfile_img() { return profile_img; }
    }

    /**
     * One product_list entry; product_type is a String, so any type check is a string comparison.
     */
    public static class Product {
        private String img_url;
        private String product_info;
        private String product_name;
        private String product_no;
        private String product_type;

        public String getImg_url() { return img_url; }
        public String getProduct_info() { return product_info; }
        public String getProduct_name() { return product_name; }
        public String getProduct_no() { return product_no; }
        public String getProduct_type() { return product_type; }
    }
}
