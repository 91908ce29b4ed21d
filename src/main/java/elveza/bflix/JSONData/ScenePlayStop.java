/*
 * Holds only the retval status string of a scene play stop.
 */
package elveza.bflix.JSONData;

public class ScenePlayStop {
    private String retval;

    public String getRetval() { return retval; }
}
