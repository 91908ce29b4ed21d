/*
 * Collects every field a playback reply can carry: stream and caption addresses, quality options,
 * preview image data, advert settings, what to play next and a related-content list. Every scalar
 * is a String, including times, flags and sizes, so each consumer parses its own. Nested types
 * group the parts that arrive as objects or arrays. No class here has setters, so the whole tree
 * is read-only once it is built, and any part the reply omits stays null.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

// The "output" of playCheck, sceneCheck and movieCropCheck.
public class PlayOutput {
    private String actor;
    /**
     * adver_banner holds a list of banner strings and adver_info holds single banner and pre_roll
     * strings; adver_flag is a separate String kept beside them.
     */
    private AdverBanner adver_banner;
    private String adver_flag;
    private AdverInfo adver_info;
    /**
     * caption has one CaptionItem per name and URL pair; it is null, not empty, when the reply
     * omits it.
     */
    private ArrayList<CaptionItem> caption;
    private String class_no;
    private String company;
    private String contents_no;
    private String contents_type;
    /**
     * exp_show and expression use two item types with identical exp1 to exp7 fields; exp_use is a
     * separate String.
     */
    private ArrayList<NewExpressionItem> exp_show;
    private String exp_use;
    private ArrayList<ExpressionItem> expression;
    private String img_url;
    /**
     * last_play_time, running_tm and start_tm are times kept as Strings; their unit comes from the
     * reply, not from this class.
     */
    private String last_play_time;
    private String movie_no;
    /**
     * There are three next-item objects, one each for a crop, a plain play and a scene;
     * next_play_info_use is a String flag kept beside them.
     */
    private NextMovieCropInfo next_movie_crop_info;
    private NextPlayInfo next_play_info;
    private String next_play_info_use;
    private NextSceneInfo next_scene_info;
    private String play_date;
    private String play_url;
    /**
     * preview_img carries one image URL together with count, size and interval values, all kept as
     * Strings.
     */
    private PreViewImage preview_img;
    private String product_flag;
    private String rated;
    private String rated_level;
    /**
     * resolution lists the quality options, and each QualityItem has its own disabled and use_flag
     * strings.
     */
    private ArrayList<QualityItem> resolution;
    private String running_tm;
    private String short_url;
    private String start_tm;
    /**
     * sub_category bundles a category name and number with a list of BaseContentsItem entries.
     */
    private SubCategory sub_category;
    private String title;
    private String tracking_flag;
    private String user_scrap;

    public String getActor() { return actor; }
    public AdverBanner getAdver_banner() { return adver_banner; }
    public String getAdver_flag() { return adver_flag; }
    public AdverInfo getAdver_info() { return adver_info; }
    public ArrayList<CaptionItem> getCaption() { return caption; }
    public String getClass_no() { return class_no; }
    public String getCompany() { return company; }
    public String getContents_no() { return contents_no; }
    public String getContents_type() { return contents_type; }
    public ArrayList<NewExpressionItem> getExp_show() { return exp_show; }
    public String getExp_use() { return exp_use; }
    public ArrayList<ExpressionItem> getExpression() { return expression; }
    public String getImg_url() { return img_url; }
    public String getLast_play_time() { return last_play_time; }
    public String getMovie_no() { return movie_no; }
    public NextMovieCropInfo getNext_movie_crop_info() { return next_movie_crop_info; }
    public NextPlayInfo getNext_play_info() { return next_play_info; }
    public String getNext_play_info_use() { return next_play_info_use; }
    public NextSceneInfo getNext_scene_info() { return next_scene_info; }
    public String getPlay_date() { return play_date; }
    public String getPlay_url() { return play_url; }
    public PreViewImage getPreview_img() { return preview_img; }
    public String getProduct_flag() { return product_flag; }
    public String getRated() { return rated; }
    public String getRated_level() { return rated_level; }
    public ArrayList<QualityItem> getResolution() { return resolution; }
    public String getRunning_tm() { return running_tm; }
    public String getShort_url() { return short_url; }
    public String getStart_tm() { return start_tm; }
    public SubCategory getSub_category() { return sub_category; }
    public String getTitle() { return title; }
    public String getTracking_flag() { return tracking_flag; }
    public String getUser_scrap() { return user_scrap; }

    /**
     * AdverBanner wraps only a list of strings, so each entry is whatever string the reply sends.
     */
    public static class AdverBanner {
        private ArrayList<String> adver_list;

        public ArrayList<String> getAdver_list() { return adver_list; }
    }

    public static class AdverInfo {
        private String banner;
        private String pre_roll;

        public String getBanner() { return banner; }
        public String getPre_roll() { return pre_roll; }
    }

    public static class CaptionItem {
        private String caption_name;
        private String caption_url;

        public String getCaption_name() { return caption_name; }
        public String getCaption_url() { return caption_url; }
    }

    /**
     * ExpressionItem and NewExpressionItem are the same field for field, so a new key must be
     * added to each class that should read it.
     */
    public static class ExpressionItem {
        private String exp1;
        private String exp2;
        private String exp3;
        private String exp4;
        private String exp5;
        private String exp6;
        private String exp7;

        public String getExp1() { return exp1; }
        public String getExp2() { return exp2; }
        public String getExp3() { return exp3; }
        public String getExp4() { return exp4; }
        public String getExp5() { return exp5; }
        public String getExp6() { return exp6; }
        public String getExp7() { return exp7; }
    }

    public static class NewExpressionItem {
        private String exp1;
        private String exp2;
        private String exp3;
        private String exp4;
        private String exp5;
        private String exp6;
        private String exp7;

        public String getExp1() { return exp1; }
        public String getExp2() { return exp2; }
        public String getExp3() { return exp3; }
        public String getExp4() { return exp4; }
        public String getExp5() { return exp5; }
        public String getExp6() { return exp6; }
        public String getExp7() { return exp7; }
    }

    /**
     * NextMovieCropInfo and NextSceneInfo both carry next_key and start_tm; the crop form adds
     * crop_no and title, and the scene form adds name, p_id and scene_no.
     */
    public static class NextMovieCropInfo {
        private String crop_no;
        private String next_key;
        private String start_tm;
        private String title;

        public String getCrop_no() { return crop_no; }
        public String getNext_key() { return next_key; }
        public String getStart_tm() { return start_tm; }
        public String getTitle() { return title; }
    }

    /**
     * NextPlayInfo holds only a movie_no.
     */
    public static class NextPlayInfo {
        private String movie_no;

        public String getMovie_no() { return movie_no; }
    }

    public static class NextSceneInfo {
        private String name;
        private String next_key;
        private String p_id;
        private String scene_no;
        private String start_tm;

        public String getName() { return name; }
        public String getNext_key() { return next_key; }
        public String getP_id() { return p_id; }
        public String getScene_no() { return scene_no; }
        public String getStart_tm() { return start_tm; }
    }

    /**
     * The numeric values here are Strings, so any arithmetic needs parsing first; for example, a
     * total_count of "20" with a count_per_line of "5" parses to 4 lines of 5.
     */
    public static class PreViewImage {
        private String count_per_line;
        private String height;
        private String img_url;
        private String interval;
        private String total_count;
        private String width;

        public String getCount_per_line() { return count_per_line; }
        public String getHeight() { return height; }
        public String getImg_url() { return img_url; }
        public String getInterval() { return interval; }
        public String getTotal_count() { return total_count; }
        public String getWidth() { return width; }
    }

    /**
     * QualityItem gives quality_no and quality_name, plus the disabled and use_flag strings that
     * mark the state of the option.
     */
    public static class QualityItem {
        private String disabled;
        private String quality_name;
        private String quality_no;
        private String use_flag;

        public String getDisabled() { return disabled; }
        public String getQuality_name() { return quality_name; }
        public String getQuality_no() { return quality_no; }
        public String getUse_flag() { return use_flag; }
    }

    /**
     * contents_list uses the same BaseContentsItem type as the lists in PlayMovie and ScrapList.
     */
    public static class SubCategory {
        private String category_name;
        private String category_no;
        private ArrayList<BaseContentsItem> contents_list;

        public String getCategory_name() { return category_name; }
        public String getCategory_no() { return category_no; }
        public ArrayList<BaseContentsItem> getContents_list() { return contents_list; }
    }
}
