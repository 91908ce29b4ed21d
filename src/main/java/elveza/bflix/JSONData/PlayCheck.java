/*
 * Another reply that pairs retval with the shared PlayOutput playback details.
 */
package elveza.bflix.JSONData;

public class PlayCheck {
    private String retval;
    private PlayOutput output;

    public String getRetval() { return retval; }
    public PlayOutput getOutput() { return output; }
}
