// Plain stand-in for Firebase Remote Config (firebase-config is not served; the config server
// can't be had here): nothing is ever fetched, so every key reads as the in-app default "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    /**
     * The settings are ignored here, unlike Firebase, which applies them to later fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    // Completes at once: no server, so no new values were activated.
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        return "";
    }
}
