/*
 * Adds name, scene_no, start_tm and p_id to the shared content fields; start_tm is a String, so
 * any time arithmetic needs parsing first.
 */
package elveza.bflix.JSONData.Scene;

import elveza.bflix.JSONData.BaseContentsItem;

// A scene; a BaseContentsItem so it shares the my-list screens and adapters.
public class SceneListItem extends BaseContentsItem {
    private String name;
    private String scene_no;
    private String start_tm;
    private String p_id;

    public String getName() { return name; }
    public String getScene_no() { return scene_no; }
    public String getStart_tm() { return start_tm; }
    public String getP_id() { return p_id; }
}
