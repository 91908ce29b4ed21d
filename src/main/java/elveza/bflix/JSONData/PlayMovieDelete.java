/*
 * Holds only the retval status string of a PlayMovie deletion request.
 */
package elveza.bflix.JSONData;

public class PlayMovieDelete {
    private String retval;

    public String getRetval() { return retval; }
}
