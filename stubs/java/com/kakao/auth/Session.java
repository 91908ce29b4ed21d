// Plain stand-in for the Kakao sign-in SDK's session (not served; sign-in is not rebuilt): no
// Kakao sign-in is ever started, so no activity result is Kakao's.
package com.kakao.auth;

import android.content.Intent;

public class Session {

    private static final Session sCurrent = new Session();

    public static Session getCurrentSession() {
        return sCurrent;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
