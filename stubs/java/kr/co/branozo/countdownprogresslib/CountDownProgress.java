// Replacement for the countdown-progress library's view (not served by any registry; only its R
// class is in the tree), written from the PlayerActivity callers: a countdown shown as a progress
// bar with the seconds left inside it.
package kr.co.branozo.countdownprogresslib;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CountDownProgress extends FrameLayout {

    public interface CountDownFinishListener {
        void onFinished();

        // Called when a running countdown is cancelled: the millis left and the millis started with.
        void onPaused(long millisLeft, long millisTotal);
    }

    // getCurrentState(): 0 when idle (never started, finished or cancelled), 1 while counting.
    private int mState;
    private long mTotal;
    private long mLeft;
    private CountDownTimer mTimer;
    private CountDownFinishListener mListener;
    private final ProgressBar mProgressBar;
    private final TextView mMessage;

    public CountDownProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_countdown_progress, this, true);
        mProgressBar = findViewById(R.id.progress_countdown);
        mMessage = findViewById(R.id.tv_progress_inside_message);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownProgressLayout);
        if (a.hasValue(R.styleable.CountDownProgressLayout_progressColorTint))
            mProgressBar.setProgressTintList(a.getColorStateList(R.styleable.CountDownProgressLayout_progressColorTint));
        if (a.hasValue(R.styleable.CountDownProgressLayout_progressColorTintBg))
            mProgressBar.setProgressBackgroundTintList(a.getColorStateList(R.styleable.CountDownProgressLayout_progressColorTintBg));
        if (a.hasValue(R.styleable.CountDownProgressLayout_progressTextColor))
            mMessage.setTextColor(a.getColorStateList(R.styleable.CountDownProgressLayout_progressTextColor));
        if (a.hasValue(R.styleable.CountDownProgressLayout_progressTextSize))
            mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.CountDownProgressLayout_progressTextSize, 0));
        a.recycle();
    }

    public void setOnCountDownFinishEvent(CountDownFinishListener listener) {
        mListener = listener;
    }

    public int getCurrentState() {
        return mState;
    }

    public void onStart(long millis) {
        if (mTimer != null)
            mTimer.cancel();
        mTotal = millis;
        mProgressBar.setMax((int) millis);
        show(millis);
        mState = 1;
        mTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                mState = 0;
                mTimer = null;
                mListener.onFinished();
            }
        }.start();
    }

    public void onCancel() {
        if (mState != 1)
            return;
        mTimer.cancel();
        mTimer = null;
        mState = 0;
        mListener.onPaused(mLeft, mTotal);
    }

    private void show(long millisLeft) {
        mLeft = millisLeft;
        mProgressBar.setProgress((int) millisLeft);
        mMessage.setText(String.valueOf((millisLeft + 999) / 1000));
    }
}
