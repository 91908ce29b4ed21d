/*
 * Holds only the retval status string of a stats request.
 */
package elveza.bflix.JSONData;

public class Stats {
    private String retval;

    public String getRetval() { return retval; }
}
