/*
 * Two network helpers: a lowercase hex MD5 digest of a string, and the type of the active
 * connected network.
 */
package quarifen.utility.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetworkUtils {

    // 요청 서명: UTF-8 문자열의 MD5, 소문자 16진수 32자
    public static String getMD5Hash(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so a negative byte prints
                // as two hex digits; 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a MessageDigest algorithm every Java platform must provide, so this branch is
            // not expected to run.
            throw new IllegalStateException(e);
        }
    }

    // 0: 모바일 데이터, 1: WI-FI (ConnectivityManager.TYPE_*), 연결 없음: -1
    public static int getCurrNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A missing default network gives null info; a network that exists but is not connected
        // also gives -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
