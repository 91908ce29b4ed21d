/*
 * Callback for a completed scene item purchase, carrying pay_type as an int.
 */
package elveza.bflix.Interface;

public interface OnSceneItemBuyListener {
    void onSceneItemBuyComplete(int pay_type);
}
