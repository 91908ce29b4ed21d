/*
 * Gson model of a reply that carries nothing but a retval string.
 */
package elveza.bflix.JSONData;

public class AdverTicketCheck {
    private String retval;

    public String getRetval() { return retval; }
}
