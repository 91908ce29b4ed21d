package elveza.bflix.expandedcontrols;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The cast framework's expanded controller for the movie the player hands to the cast device
 * (PlayerActivity starts it with movie_no and last_time). It closes itself when no cast session
 * is running.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
