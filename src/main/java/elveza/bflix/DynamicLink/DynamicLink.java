/*
 * Static helpers for deep links. The opened movie number is held in a static field, and the
 * partner query parameters are copied into shared preferences and later overwritten.
 */
package elveza.bflix.DynamicLink;

import android.content.Context;
import android.net.Uri;

import quarifen.utility.content.SharedPreferencesUtils;

public class DynamicLink {
    // 딥링크로 들어온 영화 번호. 상세화면을 연 뒤 null 로 돌린다.
    public static String movie_no = null;

    // 제휴사 딥링크(screen_no=3)의 p, lno, postback_id 를 설치 리퍼러와 같은 키로 저장 (회원가입 때 보낸다)
    public static void savePartnerDeepLinkData(Context context, Uri deepLink) {
        String pno = deepLink.getQueryParameter("p");
        String lno = deepLink.getQueryParameter("lno");
        String postbackId = deepLink.getQueryParameter("postback_id");

        // Each parameter is stored only when present, so a link without one keeps any value saved
        // earlier under that key.
        if (pno != null) {
            SharedPreferencesUtils.setString(context, "pno", pno);
        }
        if (lno != null) {
            SharedPreferencesUtils.setString(context, "lno", lno);
        }
        if (postbackId != null) {
            SharedPreferencesUtils.setString(context, "postback_id", postbackId);
        }
    }

    // 회원가입이 끝나면 제휴 정보를 지운다
    public static void removePartnerDeppLinkData(Context context) {
        // Overwrites the three keys instead of removing them.
        SharedPreferencesUtils.setString(context, "pno", "");
        SharedPreferencesUtils.setString(context, "lno", "");
        SharedPreferencesUtils.setString(context, "postback_id", "");
    }
}
