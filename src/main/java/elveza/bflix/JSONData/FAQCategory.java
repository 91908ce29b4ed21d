/*
 * Gson model of an FAQ category reply: a list of Items, each with name, no and url strings.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class FAQCategory {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private ArrayList<Item> list;

        public ArrayList<Item> getList() { return list; }
    }

    public static class Item {
        private String name;
        private String no;
        private String url;

        public String getName() { return name; }
        public String getNo() { return no; }
        public String getUrl() { return url; }
        /**
         * The only setter, letting a caller replace an item's url after parsing.
         */
        public void setUrl(String url) { this.url = url; }
    }
}
