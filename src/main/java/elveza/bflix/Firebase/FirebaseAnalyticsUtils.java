/*
 * Wraps Firebase Analytics logging in one static call. The event type is always SELECT_CONTENT, so
 * screens are told apart only by the name parameter.
 */
package elveza.bflix.Firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsUtils {

    // 화면 진입 로그: 화면 이름을 item_name 으로 보낸다
    public static void sendFirebaseAnayticsLogEvent(Context context, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
