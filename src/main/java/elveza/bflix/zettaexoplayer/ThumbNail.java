/*
 * Wraps one thumbnail bitmap cut by ThumbNailManager.getSliceImage; the bitmap is stored and
 * returned as given.
 */
package elveza.bflix.zettaexoplayer;

import android.graphics.Bitmap;

/**
 * One seek-bar preview image cut from the preview sprite sheet.
 */
public class ThumbNail {
    private Bitmap mBitmap;

    public ThumbNail(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
