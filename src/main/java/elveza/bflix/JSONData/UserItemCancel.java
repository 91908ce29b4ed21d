/*
 * Returns retval and the resulting item_status as a String inside output.
 */
package elveza.bflix.JSONData;

public class UserItemCancel {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String item_status;

        public String getItem_status() { return item_status; }
    }
}
