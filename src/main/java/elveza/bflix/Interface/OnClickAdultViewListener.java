/*
 * Callback that receives the clicked view together with its section number string.
 */
package elveza.bflix.Interface;

import android.view.View;

public interface OnClickAdultViewListener {
    void onClickAdultView(View view, String sectionNo);
}
