/*
 * Gson model of a guest login reply; Output returns c_code, s and a menu_list that reuses
 * Menu.MenuListItem.
 */
package elveza.bflix.JSONData;

import java.util.ArrayList;

public class GuestLogin {
    private String retval;
    private Output output;

    public String getRetval() { return retval; }
    public Output getOutput() { return output; }

    public static class Output {
        private String c_code;
        private ArrayList<Menu.MenuListItem> menu_list;
        private String s;

        public String getC_code() { return c_code; }
        public ArrayList<Menu.MenuListItem> getMenu_list() { return menu_list; }
        public String getS() { return s; }
    }
}
