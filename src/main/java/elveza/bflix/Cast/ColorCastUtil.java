/*
 * Reads the external-route drawable from the MediaRouteButton style of the MediaRouter theme and
 * tints it white.
 */
package elveza.bflix.Cast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * The cast icon of the MediaRouter theme, tinted white for the app's dark headers.
 */
public class ColorCastUtil {

    public static Drawable getMediaRouteButtonDrawable(Context context) {
        // The wrapper supplies the MediaRouter theme, so the button style attribute resolves even
        // when the app theme does not define it.
        Context castContext = new ContextThemeWrapper(context, androidx.mediarouter.R.style.Theme_MediaRouter);
        TypedArray a = castContext.obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton,
                androidx.mediarouter.R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = a.getDrawable(androidx.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        a.recycle();
        DrawableCompat.setTint(drawable, Color.WHITE);
        return drawable;
    }
}
