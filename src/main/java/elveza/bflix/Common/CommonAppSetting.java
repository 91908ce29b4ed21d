/*
 * Process-wide app settings from the version response, plus one flag set by the player.
 */
package elveza.bflix.Common;

public class CommonAppSetting {
    // 버전정보 응답의 패키지명, 앱 다운로드 URL
    public static String sPackage_name = "";
    public static String sApp_url = "";
    // 플레이어에서 시청한 영상이 생기면 true
    public static boolean sNewMyPlayedMovie = false;
}
