/*
 * A seek bar that paints accent-colored blocks over its track for each tracking range. The
 * progress max is treated as the length in milliseconds, and range start and end as seconds.
 * initData sets the ranges and clearData removes them. onDraw draws the normal seek bar first and
 * then the blocks on top.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;

import elveza.bflix.JSONData.TrackingInfo;
import elveza.bflix.R;

public class CustomSeekBar extends AppCompatSeekBar {

    private ArrayList<TrackingInfo.Tracking> mTracking;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initData(ArrayList<TrackingInfo.Tracking> ary) {

        mTracking = ary;
    }

    public void clearData() {
        mTracking = null;
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected synchronized void onDraw (Canvas canvas) {

        super.onDraw(canvas);

        if(mTracking == null)
            return;

        if(mTracking != null && mTracking.size() > 0) {

            // The same 17dp side inset is used for the block positions, and each block is shifted
            // right by it.
            int nMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());

            int nWidth = getWidth();
            nWidth -= nMargin * 2;

            int nHeight = getHeight();

            int nMax = getMax();

            // This vertical inset centers the blocks on the progress drawable's height. For
            // example, with a view height of 48 and a drawable height of 4, nPad is 22, so blocks
            // run from y=22 to y=26.
            int nPad = nHeight / 2 - getProgressDrawable().getBounds().height() / 2;

            for(int n = 0; n < mTracking.size(); n++) {

                TrackingInfo.Tracking tk = mTracking.get(n);

                int nStart = Integer.parseInt(tk.getStart_tm());
                int nEnd = Integer.parseInt(tk.getEnd_tm());

                // A range starting beyond max stops the loop, and an end beyond max is clamped to
                // max in seconds.
                if(nStart * 1000 > nMax)
                    break;
                if(nEnd * 1000 > nMax)
                    nEnd = nMax / 1000;

                // For example, with max 90000, nMax/1000 is 90, so a start of 45 on a width of 900
                // gives a left edge of 450.
                int nLeft = nStart * nWidth / (nMax / 1000);
                int nRight = nEnd * nWidth / (nMax / 1000);
                // A zero-width range is widened to 1px so it stays visible.
                if(nLeft == nRight)
                    nRight = nLeft + 1;

                Paint p = new Paint();
                p.setColor(getResources().getColor(R.color.colorAccent));

                Rect r = new Rect();
                r.set(nLeft + nMargin, nPad, nRight + nMargin, nHeight - nPad);
                canvas.drawRect(r, p);
            }
        }
    }

}
