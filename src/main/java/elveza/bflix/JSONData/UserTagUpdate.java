/*
 * Reply reduced to a single retval string, read through getRetval.
 */
package elveza.bflix.JSONData;

public class UserTagUpdate {
    private String retval;

    public String getRetval() { return retval; }
}
