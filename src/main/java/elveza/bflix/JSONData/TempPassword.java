/*
 * Returns retval and a single account_type string inside output; UserInfo reads the same key.
 */
package elveza.bflix.JSONData;

public class TempPassword {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String account_type;

        public String getAccount_type() { return account_type; }
    }
}
