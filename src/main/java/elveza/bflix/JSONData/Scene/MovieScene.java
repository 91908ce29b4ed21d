/*
 * Wraps a scene reply: actor_list gives the ActorListItem entries, and scene_total_count is a
 * String total that the caller parses.
 */
package elveza.bflix.JSONData.Scene;

import java.util.ArrayList;

public class MovieScene {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private ArrayList<ActorListItem> actor_list;
        private String scene_total_count;

        public ArrayList<ActorListItem> getActor_list() { return actor_list; }
        public String getScene_total_count() { return scene_total_count; }
    }
}
