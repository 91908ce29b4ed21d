/*
 * Stores and reads Apple sign-in values (user id, code, access token, refresh token, email) as
 * strings in shared preferences through SharedPreferencesUtilsNew, one fixed key per value,
 * reached through one lazily created instance. Each getter turns an empty stored string into null.
 * logoutClearData writes "" to all five keys, so afterwards every getter returns null. It also
 * turns off the "autologin" flag and blanks the in-memory CommonUserData.sAppleCode. The instance
 * holds no fields, so all state lives in preferences, and any other code using the same key
 * strings reads and overwrites these values.
 */
package login;

import android.content.Context;
import android.util.Log;

import elveza.bflix.BFlixUtils.SharedPreferencesUtilsNew;
import elveza.bflix.Common.CommonUserData;

public class AppleLoginManager {
    private static final String TAG = "AppleLoginManager";

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static AppleLoginManager getInstance() {
        if (mInAppleLoginManager == null) {
            mInAppleLoginManager = new AppleLoginManager();
        }
        return mInAppleLoginManager;
    }
    private static AppleLoginManager mInAppleLoginManager;


    public void saveLocalAppleUserId(Context pContext, String pAppleUserId) {
        SharedPreferencesUtilsNew.setString(pContext, "userid", pAppleUserId);
    }
    public void saveLocalAppleCode(Context pContext, String pAppleCode) {
        SharedPreferencesUtilsNew.setString(pContext, "appleCode", pAppleCode);
    }

    public void saveLocalAppleAccessToken(Context pContext, String pAppleAccessToken) {
        SharedPreferencesUtilsNew.setString(pContext, "accesstoken", pAppleAccessToken);
    }

    public void saveLocalAppleRefreshToken(Context pContext, String pAppleRefreshToken) {
        SharedPreferencesUtilsNew.setString(pContext, "refreshtoken", pAppleRefreshToken);
    }
    public void saveLocalAppleEmail(Context pContext, String pAppleEmail) {
        SharedPreferencesUtilsNew.setString(pContext, "appleEmail", pAppleEmail);
    }


    /**
     * 애플 유저 아이디 가져오기
     * */
    public String getLocalAppleUserId(Context pContext) {
        String loacalAppleUserId = SharedPreferencesUtilsNew.getString(pContext, "userid");
        // An empty string here means the value was cleared by logoutClearData or saved as "", and
        // callers see both cases as null.
        if (loacalAppleUserId.equals("")) {
            return null;
        }
        return loacalAppleUserId;
    }

    /**
     * 애플에서 받아온 code 토큰 가져오기
     * */
    public String getLocalAppleCode(Context pContext) {
        String loacalAppleCode = SharedPreferencesUtilsNew.getString(pContext, "appleCode");
        if (loacalAppleCode.equals("")) {
            return null;
        }
        return loacalAppleCode;
    }

    /**
     * 애플 accessToken 토큰 가져오기
     * */
    public String getLocalAppleAccessToken(Context pContext) {
        String loacalAppleAccessToken = SharedPreferencesUtilsNew.getString(pContext, "accesstoken");
        if (loacalAppleAccessToken.equals("")) {
            return null;
        }
        return loacalAppleAccessToken;
    }

    /**
     * 애플 refreshToken 토큰 가져오기
     * */
    public String getLocalAppleRefreshToken(Context pContext) {
        String loacalAppleRefreshToken = SharedPreferencesUtilsNew.getString(pContext, "refreshtoken");
        if (loacalAppleRefreshToken.equals("")) {
            return null;
        }
        return loacalAppleRefreshToken;
    }

    /**
     * 애플 이메일 가져오기
     * */
    public String getLocalAppleEmail(Context pContext) {
        String loacalAppleEmail = SharedPreferencesUtilsNew.getString(pContext, "appleEmail");
        if (loacalAppleEmail.equals("")) {
            return null;
        }
        return loacalAppleEmail;
    }

    /**
     * 로그아웃 데이터 삭제
     * */
    public void logoutClearData(Context pContext) {
        // A null context is only logged. The writes below still run with it.
        if (pContext == null) Log.d(TAG, "logoutClearData context null");
        // Turning off autologin stops a later start from treating the cleared tokens as a saved
        // session.
        SharedPreferencesUtilsNew.setBoolean(pContext, "autologin", false);
        SharedPreferencesUtilsNew.setString(pContext, "accesstoken", "");
        SharedPreferencesUtilsNew.setString(pContext, "refreshtoken", "");
        SharedPreferencesUtilsNew.setString(pContext, "appleEmail", "");
        SharedPreferencesUtilsNew.setString(pContext, "userid", "");
        SharedPreferencesUtilsNew.setString(pContext, "appleCode", "");

        // Keeps the in-memory copy in step with the cleared "appleCode" key.
        CommonUserData.sAppleCode = "";
    }

}
