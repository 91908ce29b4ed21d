/*
 * One actor entry in a scene reply: name, p_id, scene_no and an image URL, all Strings.
 */
package elveza.bflix.JSONData.Scene;

public class ActorListItem {
    private String name;
    private String p_id;
    private String scene_no;
    private String img_url;

    public String getName() { return name; }
    public String getP_id() { return p_id; }
    public String getScene_no() { return scene_no; }
    public String getImg_url() { return img_url; }
}
