/*
 * Holds only the retval status string of a scrap deletion.
 */
package elveza.bflix.JSONData;

public class ScrapDelete {
    private String retval;

    public String getRetval() { return retval; }
}
