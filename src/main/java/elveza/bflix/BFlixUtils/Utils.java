/*
 * Opens URLs in a browser and loads the advertising id into preferences.
 */
package elveza.bflix.BFlixUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import quarifen.utility.content.SharedPreferencesUtils;

public class Utils {

    // 크롬으로 연다. 크롬이 없으면 기본 브라우저로.
    public static void callChromeBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package turns the same intent into a plain ACTION_VIEW that any browser
            // may take; if none exists, this call throws.
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    // 광고 ID 를 백그라운드에서 얻어 "adid" 로 저장한다
    public static void getIdThread(final Context context) {
        // AdvertisingIdClient blocks and must not run on the main thread, hence the new thread;
        // the id reaches preferences later, not by the time this returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    SharedPreferencesUtils.setString(context, "adid", adid);
                } catch (Exception e) {
                    Log.d("Utils", "adid : " + e);
                }
            }
        }).start();
    }
}
