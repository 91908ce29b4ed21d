/*
 * Another reply that pairs retval with the shared PlayOutput.
 */
package elveza.bflix.JSONData;

public class SceneCheck {
    private String retval;
    private PlayOutput output;

    public String getRetval() { return retval; }
    public PlayOutput getOutput() { return output; }
}
