/*
 * Picks section colors from CommonUserData.SECTION_TYPE at call time.
 */
package elveza.bflix.Common;

import android.graphics.Color;

public class CommonColor {
    // A관(SECTION_TYPE "2"), B관(그 외) 대표색
    public static final int COLOR_SECTION_A = Color.parseColor("#b51d36");
    public static final int COLOR_SECTION_B = Color.parseColor("#6f30c6");

    private static final int COLOR_SUBTEXT_A = Color.parseColor("#f5b7c1");
    private static final int COLOR_SUBTEXT_B = Color.parseColor("#d4bff2");

    public static int getSelectedColor() {
        // Example: SECTION_TYPE "2" gives COLOR_SECTION_A, and "1" or any other value gives
        // COLOR_SECTION_B. The field is read on every call, so a section switch takes effect at
        // once.
        return CommonUserData.SECTION_TYPE.equals("2") ? COLOR_SECTION_A : COLOR_SECTION_B;
    }

    // 섹션색 배경 위의 보조 글자색
    public static int getSubtextColor() {
        return CommonUserData.SECTION_TYPE.equals("2") ? COLOR_SUBTEXT_A : COLOR_SUBTEXT_B;
    }
}
