/*
 * Holds only the retval status string of a crop deletion.
 */
package elveza.bflix.JSONData;

public class MovieCropDelete {
    private String retval;

    public String getRetval() { return retval; }
}
