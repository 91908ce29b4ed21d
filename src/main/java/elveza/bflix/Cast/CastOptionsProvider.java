/*
 * Builds the CastOptions the Cast framework reads when CastContext starts: the receiver id from
 * R.string.app_id_cast, and media options that name ExpandedControlsActivity.
 */
package elveza.bflix.Cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.List;

import elveza.bflix.R;
import elveza.bflix.expandedcontrols.ExpandedControlsActivity;

/**
 * CastContext options (manifest meta-data com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME):
 * the app's receiver id, the same one the route selectors use, and ExpandedControlsActivity as the
 * expanded controller.
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.app_id_cast))
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null means no session providers beyond the Cast one.
        return null;
    }
}
