/*
 * Wraps a page of SceneListItem entries with count and more as Strings, the same paging shape that
 * ScrapList and MovieCropList use.
 */
package elveza.bflix.JSONData.Scene;

import java.util.ArrayList;

public class SceneScrapList {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String count;
        private String more;
        private ArrayList<SceneListItem> scene_list;

        public String getCount() { return count; }
        public String getMore() { return more; }
        public ArrayList<SceneListItem> getScene_list() { return scene_list; }
    }
}
