/*
 * Returns the retval status and, in Output, two String amounts, cash and user_cash, which the
 * caller parses as needed.
 */
package elveza.bflix.JSONData;

public class PlayCashUse {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String cash;
        private String user_cash;

        public String getCash() { return cash; }
        public String getUser_cash() { return user_cash; }
    }
}
