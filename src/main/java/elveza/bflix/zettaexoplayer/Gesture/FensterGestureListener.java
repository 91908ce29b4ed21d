package elveza.bflix.zettaexoplayer.Gesture;

import android.view.GestureDetector;

/**
 * Gesture listener type for the player's GestureDetector. The player handles its swipes and taps
 * itself in onTouch, so none of the gestures is overridden here.
 */
public class FensterGestureListener extends GestureDetector.SimpleOnGestureListener {
}
