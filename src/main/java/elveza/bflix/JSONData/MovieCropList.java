/*
 * Wraps a page of saved crops: Output gives the MovieCropListItem list plus count and more, both
 * Strings the caller must parse.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class MovieCropList {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String count;
        private ArrayList<MovieCropListItem> crop_list;
        private String more;

        public String getCount() { return count; }
        public ArrayList<MovieCropListItem> getCrop_list() { return crop_list; }
        public String getMore() { return more; }
    }
}
