/*
 * Process-wide notice data from the version response, and a once-per-run flag for the start
 * notice.
 */
package elveza.bflix.Common;

import java.util.ArrayList;

import elveza.bflix.JSONData.VersionInfo;

public class CommonNoticeData {
    // 버전정보 응답의 공지 (받기 전에는 null)
    public static ArrayList<VersionInfo.MainItem> sMainItemArrayList = null;
    public static ArrayList<VersionInfo.TopItem> sTopItemArrayList = null;
    // 시작 공지를 이번 실행에서 이미 보였는지
    public static boolean sNoticeDisplayedFlag = false;
}
