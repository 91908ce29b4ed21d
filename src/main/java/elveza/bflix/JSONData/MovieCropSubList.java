/*
 * Wraps one list of MovieCropListItem entries under movie_crop_sub_list, without the count or more
 * fields that MovieCropList pages carry.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class MovieCropSubList {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private ArrayList<MovieCropListItem> movie_crop_sub_list;

        public ArrayList<MovieCropListItem> getMovie_crop_sub_list() { return movie_crop_sub_list; }
    }
}
