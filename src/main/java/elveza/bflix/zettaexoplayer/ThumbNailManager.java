/*
 * Parses the sprite geometry from strings once in the constructor; getSliceImage then cuts the
 * sheet into a list whose index order matches the sheet's reading order.
 */
package elveza.bflix.zettaexoplayer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Cuts the preview sprite sheet (PlayOutput.PreViewImage) into its thumbnails: totalCount images
 * of width x height pixels, countPerLine to a row, left to right and top to bottom, one for each
 * interval of the movie (the players take 10 seconds).
 */
public class ThumbNailManager {
    private Bitmap mBitmap;
    private int mWidth;
    private int mHeight;
    private int mTotalCount;
    private int mCountPerLine;

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric string, so construction
     * fails.
     */
    public ThumbNailManager(Context context, Bitmap bitmap, String width, String height,
                            String totalCount, String countPerLine, String interval) {
        mBitmap = bitmap;
        mWidth = Integer.parseInt(width);
        mHeight = Integer.parseInt(height);
        mTotalCount = Integer.parseInt(totalCount);
        mCountPerLine = Integer.parseInt(countPerLine);
    }

    public ArrayList<ThumbNail> getSliceImage() {
        ArrayList<ThumbNail> thumbNails = new ArrayList<>();
        for (int i = 0; i < mTotalCount; i++) {
            // The column is i % countPerLine and the row is i / countPerLine; with 10 per row and
            // 160x90 images, i = 23 starts at x = 480, y = 180.
            int x = (i % mCountPerLine) * mWidth;
            int y = (i / mCountPerLine) * mHeight;
            // Bitmap.createBitmap throws IllegalArgumentException if a cell reaches past the
            // sheet's edge, so the sheet must hold totalCount full cells.
            thumbNails.add(new ThumbNail(Bitmap.createBitmap(mBitmap, x, y, mWidth, mHeight)));
        }
        return thumbNails;
    }
}
