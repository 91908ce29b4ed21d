/*
 * Plain Activity that only shows the layout_inapptest layout; it extends Activity directly instead
 * of BaseActivity, so no section theme is applied.
 */
package elveza.bflix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import elveza.bflix.R;

public class InappTestActivity extends Activity {

    private Button mInappTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_inapptest);
    }

}
