/*
 * Wraps a page of scrapped content as BaseContentsItem entries, with count and more kept as
 * Strings; the shape matches the Output of PlayMovie.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class ScrapList {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private ArrayList<BaseContentsItem> contents_list;
        private String count;
        private String more;

        public ArrayList<BaseContentsItem> getContents_list() { return contents_list; }
        public String getCount() { return count; }
        public String getMore() { return more; }
    }
}
