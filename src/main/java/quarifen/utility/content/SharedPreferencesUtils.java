/*
 * Typed get and set helpers over the app's one private SharedPreferences file. Getters return a
 * fixed default when the key is missing, and setters write with apply().
 */
package quarifen.utility.content;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    // 앱 전체가 하나의 파일을 쓴다 (SharedPreferencesUtilsNew 도 같은 파일)
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, which callers can't tell from a stored false.
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0.
        return getPreferences(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    // 저장된 값이 없으면 ""
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
