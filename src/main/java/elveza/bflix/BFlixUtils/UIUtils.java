/*
 * Static helpers for pixel and dp conversion, theme drawables, tablet detection and rounded card
 * corners.
 */
package elveza.bflix.BFlixUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

public class UIUtils {

    // dimen 리소스 값을 레이아웃에 쓰는 픽셀 크기로
    public static int convertDimenToDp(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Example: 4 dp at density 2.0 gives 8.0 px; convertPixelsToDp divides by the same
        // density.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float convertPixelsToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    // 현재 테마(섹션)의 attr 이 가리키는 drawable
    public static Drawable getAttributeDrawable(Context context, int attr) {
        // The attribute is resolved against the context's theme, so the result depends on which
        // theme that context carries; recycle() returns the TypedArray once the drawable has been
        // read.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    public static boolean isTablet(Context context) {
        // Large and extra-large screen layouts both count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // 카드 루트 레이아웃의 모서리를 둥글게 잘라낸다
    public static void setRootLayoutRoundingDrawable(View view, RelativeLayout rootLay) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(convertDpToPixel(4, view.getContext()));
        rootLay.setBackground(drawable);
        // Clipping to the outline of the rounded background keeps child views inside the 4 dp
        // corners.
        rootLay.setClipToOutline(true);
    }
}
