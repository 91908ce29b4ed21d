/*
 * Pairs actors and products with lists of Tracking ranges, each a start_tm and end_tm string.
 * Actor and ProductListItem have the same shape: a payload object, a tracking list and a boolean
 * state. state is the only mutable field in each, and it starts false.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class TrackingInfo {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private ArrayList<Actor> actor_list;
        private ArrayList<ProductListItem> product_list;

        public ArrayList<Actor> getActor_list() { return actor_list; }
        public ArrayList<ProductListItem> getProduct_list() { return product_list; }
    }

    public static class Actor {
        private Profile profile;
        /**
         * Each Tracking holds start_tm and end_tm as Strings, so testing whether a time falls
         * inside needs both parsed; for example, "10" and "25" cover a time of 18.
         */
        private ArrayList<Tracking> tracking;
        /**
         * Each actor has its own state, changed through setState; ProductListItem keeps a separate
         * state, so toggling an actor leaves the products unchanged.
         */
        private boolean state;

        public Profile getProfile() { return profile; }
        public ArrayList<Tracking> getTracking() { return tracking; }
        public boolean isState() { return state; }
        public void setState(boolean state) { this.state = state; }
    }

    public static class ProductListItem {
        private Product product;
        private ArrayList<Tracking> tracking;
        private boolean state;

        public Product getProduct() { return product; }
        public ArrayList<Tracking> getTracking() { return tracking; }
        public boolean isState() { return state; }
        public void setState(boolean state) { this.state = state; }
    }

    /**
     * Profile keeps every attribute as a String, including birthday, height and weight, so missing
     * values come through as null rather than failing to parse.
     */
    public static class Profile {
        private String birthday;
        private String deathday;
        private String detail_info;
        private String detail_url;
        private String elementary_school;
        private String height;
        private String high_school;
        private String middle_school;
        private String name;
        private String p_id;
        private String profile_img;
        private String university;
        private String weight;

        public String getBirthday() { return birthday; }
        public String getDeathday() { return deathday; }
        public String getDetail_info() { return detail_info; }
        public String getDetail_url() { return detail_url; }
        public String getElementary_school() { return elementary_school; }
        public String getHeight() { return height; }
        public String getHigh_school() { return high_school; }
        public String getMiddle_school() { return middle_school; }
        public String getName() { return name; }
        public String getP_id() { return p_id; }
        public String getProfile_img() { return profile_img; }
        public String getUniversity() { return university; }
        public String getWeight() { return weight; }
    }

    /**
     * price and normal_price are separate Strings, so a difference must be computed by parsing
     * both; for example, "8000" and "10000" give 2000.
     */
    public static class Product {
        private String img_url;
        private String link;
        /**
         * login_flag and realtime are flag strings read as they are; nothing here converts them.
         */
        private String login_flag;
        private String normal_price;
        private String price;
        private String product_info;
        private String product_name;
        private String product_no;
        private String product_type_text;
        private String realtime;

        public String getImg_url() { return img_url; }
        public String getLink() { return link; }
        public String getLogin_flag() { return login_flag; }
        public String getNormal_price() { return normal_price; }
        public String getPrice() { return price; }
        public String getProduct_info() { return product_info; }
        public String getProduct_name() { return product_name; }
        public String getProduct_no() { return product_no; }
        public String getProduct_type_text() { return product_type_text; }
        public String getRealtime() { return realtime; }
    }

    /**
     * Actor and ProductListItem both use Tracking, so any change to its fields affects both.
     */
    public static class Tracking {
        private String end_tm;
        private String start_tm;

        public String getEnd_tm() { return end_tm; }
        public String getStart_tm() { return start_tm; }
    }
}
