/*
 * Static, process-wide size for scene cards; both sizes stay 0 until the first report, so check
 * sInitWidthHeightState before using them.
 */
package elveza.bflix.RecyclerView;

/**
 * Scene card size shared by the detail page adapters. The first resized card reports its size
 * (OnCallbackSceneWidthHeightListener), the receiver stores it here and sets the flag, and the
 * scene cards take the stored size.
 */
public class DetailSceneWidthHeight {
    public static int sWidth = 0;
    public static int sHeight = 0;
    public static boolean sInitWidthHeightState = false;
}
