/*
 * Adds a getBoolean that takes a default, reading the preference file named after the package in
 * private mode; a key that was never saved yields defValue.
 */
package elveza.bflix.BFlixUtils;

import android.content.Context;

import quarifen.utility.content.SharedPreferencesUtils;

// SharedPreferencesUtils under another name (the same file: pno, autologin ... are read and written by both),
// with a default for getBoolean.
public class SharedPreferencesUtilsNew extends SharedPreferencesUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
