/*
 * Gson model of a reply whose output holds a single pno string next to retval.
 */
package elveza.bflix.JSONData;

public class AppInstallCheck {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String pno;

        public String getPno() { return pno; }
    }
}
