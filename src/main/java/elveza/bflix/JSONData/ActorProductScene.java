/*
 * Gson model of a reply with a retval string and an output holding a count string and a
 * SceneListItem list; field names must equal the JSON keys.
 */
package elveza.bflix.JSONData;

import elveza.bflix.JSONData.Scene.SceneListItem;
import java.util.ArrayList;

public class ActorProductScene {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String count;
        private ArrayList<SceneListItem> scene_list;

        public String getCount() { return count; }
        public ArrayList<SceneListItem> getScene_list() { return scene_list; }
    }
}
