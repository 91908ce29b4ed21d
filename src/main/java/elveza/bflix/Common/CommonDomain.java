/*
 * Builds server base URLs and the auth-server web login URL.
 */
package elveza.bflix.Common;

import android.net.Uri;

public class CommonDomain {
    private static final String API_DOMAIN = "https://api.streamapp.example/";
    private static final String AUTH_DOMAIN = "https://auth.streamapp.example/";

    /**
     * "api" 또는 "auth" 서버의 base URL.
     * 시스템 속성 bflix.server (예: "http://127.0.0.1:8123/") 가 있으면 둘 다 그 서버를 쓴다.
     */
    public static String getDomain(String type) {
        String server = System.getProperty("bflix.server");
        // An empty property counts as unset.
        if (server != null && !server.equals("")) {
            return server;
        }
        // Any type other than "auth" gets the API domain.
        return type.equals("auth") ? AUTH_DOMAIN : API_DOMAIN;
    }

    // 로그인이 필요한 외부 웹페이지: auth 서버가 세션으로 로그인시킨 뒤 url 로 보낸다
    public static String getWebPageLoginUrl(String s, String accountType, String profileImg, String url) {
        // Every value passes through Uri.encode, so an '&' or '=' inside the target url or the
        // session cannot split the query.
        return getDomain("auth") + "v3/web/login?s=" + Uri.encode(s)
                + "&account_type=" + Uri.encode(accountType)
                + "&profile_img=" + Uri.encode(profileImg)
                + "&url=" + Uri.encode(url);
    }
}
