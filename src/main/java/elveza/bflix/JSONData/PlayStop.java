/*
 * Holds only the retval status string of a play-stop request.
 */
package elveza.bflix.JSONData;

public class PlayStop {
    private String retval;

    public String getRetval() { return retval; }
}
