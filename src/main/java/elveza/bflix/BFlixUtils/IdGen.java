/*
 * Returns a view id from View.generateViewId(), which does not collide with ids generated into R.
 */
package elveza.bflix.BFlixUtils;

import android.view.View;

public class IdGen {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
