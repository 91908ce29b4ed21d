/*
 * Carries only the retval status string returned for a movie crop request.
 */
package elveza.bflix.JSONData;

public class MovieCrop {
    private String retval;

    public String getRetval() { return retval; }
}
