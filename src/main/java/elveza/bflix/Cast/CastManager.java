/*
 * Sets a placeholder Button's visibility from the cast-availability flag, with opposite meanings
 * on the home header and in the player, so each caller must pick the method for its screen.
 */
package elveza.bflix.Cast;

import android.view.View;
import android.widget.Button;

/**
 * Shows or hides the stand-in buttons that sit where the MediaRouteButton is.
 */
public class CastManager {

    /**
     * Home header: the placeholder keeps the cast icon's place while no cast device is reachable,
     * and steps aside for the real MediaRouteButton when one is.
     */
    public static void changeEmptyMediaRouteButton(Button emptyView, boolean available) {
        emptyView.setVisibility(available ? View.GONE : View.VISIBLE);
    }

    /**
     * Player: the skin button over the MediaRouteButton is shown only while a cast device is
     * reachable, as the player's route callback does.
     */
    public static void changeEmptyMediaRouteButtonPlayer(Button emptyView, boolean available) {
        emptyView.setVisibility(available ? View.VISIBLE : View.GONE);
    }
}
