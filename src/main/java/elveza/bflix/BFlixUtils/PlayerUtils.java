/*
 * Decides preview mode from the pre-play check: a null check means full play, and any retval but
 * "0" means preview.
 */
package elveza.bflix.BFlixUtils;

import elveza.bflix.JSONData.PlayPreCheck;

public class PlayerUtils {

    // 재생 사전체크가 0 이 아닌 채로(이용권/비비탄 필요) 플레이어가 열렸으면 미리보기
    public static boolean checkPreview(PlayPreCheck playPreCheck) {
        return playPreCheck != null && !playPreCheck.getRetval().equals("0");
    }
}
