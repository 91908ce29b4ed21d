/*
 * Returns search_word_list as plain strings under output; the list is null if the reply leaves it
 * out.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class SearchWord {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private ArrayList<String> search_word_list;

        public ArrayList<String> getSearch_word_list() { return search_word_list; }
    }
}
