/*
 * Holds a single retval string, exposed read-only through getRetval.
 */
package elveza.bflix.JSONData;

public class ServiceLogout {
    private String retval;

    public String getRetval() { return retval; }
}
