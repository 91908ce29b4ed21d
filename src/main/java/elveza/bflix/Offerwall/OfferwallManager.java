// Plain stand-in for the offerwall (a third-party reward-ad service, not rebuilt): no offerwall
// can be opened here, so the user is told so and nothing is credited.
package elveza.bflix.Offerwall;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public class OfferwallManager {
    private FragmentActivity mActivity;

    /**
     * The activity is kept only to show the toast.
     */
    public OfferwallManager(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Only logs userNo and shows a short toast; no screen opens and no callback follows, so
     * callers get no result to wait for.
     */
    public void openOfferwallActivity(String userNo) {
        Log.d("OfferwallManager", "offerwall not available, user : " + userNo);
        Toast.makeText(mActivity, "무료 충전소를 이용할 수 없습니다.", Toast.LENGTH_SHORT).show();
    }
}
