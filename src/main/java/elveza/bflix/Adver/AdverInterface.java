/*
 * Callbacks AdverManager uses to show the next banner network, or none.
 */
package elveza.bflix.Adver;

/**
 * Called by AdverManager.showAD() for the ad network that is next in the banner list.
 */
public interface AdverInterface {
    void showAplusAD();

    void showMobonAD();

    void emptyAD();
}
