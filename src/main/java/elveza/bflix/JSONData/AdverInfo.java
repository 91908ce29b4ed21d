/*
 * Gson model of a reply that carries only its retval status string.
 */
package elveza.bflix.JSONData;

public class AdverInfo {
    private String retval;

    public String getRetval() { return retval; }
}
