/*
 * retval is an int here, so an absent value reads as 0.
 */
package elveza.bflix.JSONData;

public class SnsTokenRevoke {
    private int retval;

    public int getRetval() { return retval; }
}
