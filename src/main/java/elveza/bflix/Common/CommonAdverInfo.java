/*
 * Holds the close-popup ad from the version response; null until set.
 */
package elveza.bflix.Common;

import elveza.bflix.JSONData.VersionInfo;

public class CommonAdverInfo {
    // 종료 팝업 광고 (버전정보 응답)
    public static VersionInfo.AdverClose sAdverClose = null;
}
