/*
 * Carries a pre-play reply: retval, and an Output with the bbtan string and an optional ErrorMsg
 * holding link_type and msg.
 */
package elveza.bflix.JSONData;

import java.io.Serializable;

// Serializable: handed to the players as the "playPreCheck" Intent extra.
public class PlayPreCheck implements Serializable {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    /**
     * Output and ErrorMsg must also implement Serializable, because serializing the outer object
     * writes them too; a member that was not serializable would throw at that point.
     */
    public static class Output implements Serializable {
        private String bbtan;
        private ErrorMsg error;

        public String getBbtan() { return bbtan; }
        public ErrorMsg getError() { return error; }
    }

    public static class ErrorMsg implements Serializable {
        private String link_type;
        private String msg;

        public String getLink_type() { return link_type; }
        public String getMsg() { return msg; }
    }
}
