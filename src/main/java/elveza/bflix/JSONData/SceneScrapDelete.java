/*
 * Holds only the retval status string of a scene scrap deletion.
 */
package elveza.bflix.JSONData;

public class SceneScrapDelete {
    private String retval;

    public String getRetval() { return retval; }
}
