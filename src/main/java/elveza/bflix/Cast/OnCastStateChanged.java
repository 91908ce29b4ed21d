/*
 * Callbacks a cast-enabled screen receives for device availability and for a session's connect and
 * end.
 */
package elveza.bflix.Cast;

/**
 * Cast state of the screen that shows a cast button: whether a cast device can be reached, and
 * when a cast session connects or ends.
 */
public interface OnCastStateChanged {
    void onAvailabilityState(boolean available);

    void onConnected();

    void onDisconnected();
}
