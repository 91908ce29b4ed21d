/*
 * Holds only the retval status string of an account deletion.
 */
package elveza.bflix.JSONData;

public class UserDelete {
    private String retval;

    public String getRetval() { return retval; }
}
