/*
 * Draws a gray horizontal bar with a yellow marker for each tracking time range, scaled against a
 * total length. setData stores the length in milliseconds and the list of ranges, and onDraw reads
 * both. onDraw parses each range's start and end as whole seconds and maps them onto the bar's
 * width. Until setData supplies a non-empty list, nothing is drawn.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

import elveza.bflix.JSONData.TrackingInfo;

public class CustomSceneView extends View {

    private ArrayList<TrackingInfo.Tracking> mTrackingArray;
    private int duration;

    public CustomSceneView(Context context) {

        super(context);
    }

    public CustomSceneView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public CustomSceneView(Context context, AttributeSet attrs, int defStyledAttr) {

        super(context, attrs, defStyledAttr);
    }

    public CustomSceneView(Context context, AttributeSet attrs, int defStyledAttr, int defStyledRes) {

        super(context, attrs, defStyledAttr, defStyledRes);
    }

    /**
     * The length is cast to int milliseconds, and the list reference is kept as given.
     */
    public void setData(long len, ArrayList<TrackingInfo.Tracking> ary) {

        duration = (int)len;
        mTrackingArray = ary;
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if(mTrackingArray != null && mTrackingArray.size() > 0) {

            int nWidth = getWidth();
            int nHeight = getHeight();

            Paint pt = new Paint();
            pt.setColor(Color.parseColor("#666666"));

            // There is a 17dp inset on each side, and a quarter of the height is cut off at the
            // top and bottom, so the gray bar fills the middle half vertically.
            int nMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
            int nPad = nHeight / 4;

            Rect rt = new Rect();
            rt.set(nMargin, nPad, nWidth - nMargin, nHeight - nPad);
            canvas.drawRect(rt, pt);

            // From here on, nWidth is the drawable span between the insets, which seconds are
            // mapped onto.
            nWidth = nWidth - nMargin * 2;

            for(int n = 0; n < mTrackingArray.size(); n++) {

                TrackingInfo.Tracking tk = mTrackingArray.get(n);

                int nStart = Integer.parseInt(tk.getStart_tm());
                int nEnd = Integer.parseInt(tk.getEnd_tm());

                // The loop stops at the first range that starts past the end, so no entry after it
                // is drawn.
                if(nStart * 1000 > duration)
                    break;
                if(nEnd * 1000 > duration)
                    nEnd = duration / 1000;

                // Seconds map to pixels linearly. For example, with a duration of 120000 ms and a
                // width of 600, a range from 30 to 45 gives left 150 and right 225.
                int nLeft = nStart * nWidth / (duration / 1000);
                int nRight = nEnd * nWidth / (duration / 1000);
                // A range that rounds to zero width still gets a 1px marker.
                if(nLeft == nRight)
                    nRight = nLeft + 1;

                Paint p = new Paint();
                p.setColor(Color.parseColor("#f4c710"));

                Rect r = new Rect();
                // Markers span the full view height, covering the gray bar, and are shifted right
                // by the inset.
                r.set(nLeft + nMargin, 0, nRight + nMargin, nHeight);
                canvas.drawRect(r, p);
            }
        }
    }
}
