/*
 * Static helpers that open store pages by URI scheme, copy a link to the clipboard and derive a
 * device id.
 */
package elveza.bflix.BFlixUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SystemUtils {

    // 단말 고유값: 기기 정보로 만든 UUID (같은 기기에서는 항상 같다)
    public static String getAndroidId() {
        // Builds a name-based UUID over the concatenated build fields; the same string always
        // gives the same UUID, and any change to those fields, such as a new FINGERPRINT after a
        // system update, gives a new one.
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL
                + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void goPlayStore(Context context, String packageName) {
        startView(context, "market://details?id=" + packageName);
    }

    public static void goSamsungApps(Context context) {
        startView(context, "samsungapps://ProductDetail/" + context.getPackageName());
    }

    public static void goOneStore(Context context) {
        startView(context, "onestore://common/product/" + context.getPackageName());
    }

    public static void setClipBoardLink(Context context, String link) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
    }

    private static void startView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // FLAG_ACTIVITY_NEW_TASK lets these helpers start from a non-activity context; with no app
        // to handle the scheme, startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
