/*
 * Keeps its place in the network list between calls only through the caller's ListIterator, so
 * each AdverManager consumes one pass of that list.
 */
package elveza.bflix.Adver;

import java.util.ListIterator;

/**
 * Walks the banner ad network names of the server list ("aplus", "mobon") through the caller's
 * iterator: each showAD() moves on to the next known name and calls its method, so a failed ad can
 * call showAD() again to fall back to the next one. When the list runs out, emptyAD() is called.
 */
public class AdverManager {
    private static final String AD_APLUS = "aplus";
    private static final String AD_MOBON = "mobon";

    private ListIterator<String> mAdverListIterator;
    private AdverInterface mAdverInterface;

    public AdverManager(ListIterator<String> adverListIterator, AdverInterface adverInterface) {
        mAdverListIterator = adverListIterator;
        mAdverInterface = adverInterface;
    }

    public void showAD() {
        // Unknown names are skipped without a call, and matching ignores case. Example: for
        // ["mobon", "x", "aplus"], the first showAD() calls showMobonAD(), the second skips "x"
        // and calls showAplusAD(), and every later call reaches emptyAD().
        while (mAdverListIterator.hasNext()) {
            String name = mAdverListIterator.next();
            if (AD_APLUS.equalsIgnoreCase(name)) {
                mAdverInterface.showAplusAD();
                return;
            } else if (AD_MOBON.equalsIgnoreCase(name)) {
                mAdverInterface.showMobonAD();
                return;
            }
        }
        mAdverInterface.emptyAD();
    }
}
