/*
 * Holds only the retval status string of a scene scrap request.
 */
package elveza.bflix.JSONData;

public class SceneScrap {
    private String retval;

    public String getRetval() { return retval; }
}
