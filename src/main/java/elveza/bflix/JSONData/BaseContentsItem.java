/*
 * Flat holder that Gson fills from each contents_list entry in the list, search and main replies.
 * Every server value stays a String, including numbers and flags, so callers must parse or
 * string-compare them; a key missing from the JSON leaves its field null.
 */
package elveza.bflix.JSONData;

import java.io.Serializable;

// One content row of the list replies; Serializable as it is passed in fragment arguments.
// check is the list's edit-mode selection, not a server field.
public class BaseContentsItem implements Serializable {
    private String blind;
    private String country;
    private String duration;
    private String img_url;
    private String movie_no;
    private String next_key;
    private String play_date;
    private String play_time;
    /**
     * playy_flag must keep this exact spelling, because Gson maps fields to JSON keys by name and
     * renaming it would leave it unfilled.
     */
    private String playy_flag;
    private String poster_img_url;
    private String premium;
    private String rated;
    private String rec_no;
    private String recommend;
    private String running_tm;
    private String tag;
    private String title;
    private String update_flag;
    private String vr_flag;
    /**
     * Starts false and stays false after parsing unless the JSON has a check key. setCheck is the
     * only setter, so every other value is fixed once Gson fills it. All fields are String or
     * boolean, which keeps the class serializable for fragment arguments.
     */
    private boolean check;

    public String getBlind() { return blind; }
    public String getCountry() { return country; }
    public String getDuration() { return duration; }
    public String getImg_url() { return img_url; }
    public String getMovie_no() { return movie_no; }
    public String getNext_key() { return next_key; }
    public String getPlay_date() { return play_date; }
    public String getPlay_time() { return play_time; }
    public String getPlayy_flag() { return playy_flag; }
    public String getPoster_img_url() { return poster_img_url; }
    public String getPremium() { return premium; }
    public String getRated() { return rated; }
    public String getRec_no() { return rec_no; }
    public String getRecommend() { return recommend; }
    public String getRunning_tm() { return running_tm; }
    public String getTag() { return tag; }
    public String getTitle() { return title; }
    public String getUpdate_flag() { return update_flag; }
    public String getVr_flag() { return vr_flag; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
}
