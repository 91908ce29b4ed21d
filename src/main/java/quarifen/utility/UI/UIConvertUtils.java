/*
 * Converts layout sizes: a dimen resource to whole pixels, and a dp value to pixels by screen
 * density.
 */
package quarifen.utility.UI;

import android.content.Context;

public class UIConvertUtils {

    // dimen 리소스 값을 레이아웃에 쓰는 픽셀 크기로
    public static int convertDimenToDp(int dimenId, Context context) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // The result is not rounded: 16 dp at density 2.0 gives 32.0.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
