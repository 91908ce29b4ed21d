/*
 * Reply holding only retval; with no setter, only reflective parsing fills it.
 */
package elveza.bflix.JSONData;

public class UserScrap {
    private String retval;

    public String getRetval() { return retval; }
}
