/*
 * Callback that passes a width and a height as two ints.
 */
package elveza.bflix.Interface;

public interface OnCallbackSceneWidthHeightListener {
    void onWidthHeight(int width, int height);
}
