/*
 * A full-screen dialog that cannot be cancelled fills a circular progress bar on a background
 * thread and tells a listener when the bar is full. It also offers play, replay and cancel
 * buttons. startCircleProgressAnimation resets the bar and starts a worker that adds one step
 * every 10 ms until mProgressTime steps have run. stopCircleProgressAnimation, or dismiss, clears
 * mThreadState so the worker leaves early and skips the completion callback. A click on any button
 * first dismisses the dialog and then passes the clicked view to the listener given to
 * setOnClickListener.
 */
package elveza.bflix.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elveza.bflix.R;

public class CustomDialogCircleProgressBar extends Dialog implements View.OnClickListener {
    public static final String TAG = "CustomDialogCircleProgressBar";

    public interface OnCircleProgressListener {
        public void onCirCleProgressLoadingComplete();
    }
    private OnCircleProgressListener mOnCircleProgressListener = null;
    private View.OnClickListener onClickListener = null;

    private ProgressBar mCircleProgressBar;

    private RelativeLayout mPlayLay;
    private TextView mTitleTextView;
    private Button mPlayButton;
    private Button mRePlayButton;
    private Button mCancelButton;

    /**
     * The worker that owns the current animation. Each worker compares itself with this field, so
     * a restart makes any older worker quit on its next check.
     */
    private volatile Thread mThreadCircleProgress = null;
    /**
     * Volatile so that a false written on the UI thread is seen by the worker on its next loop
     * check.
     */
    private volatile boolean mThreadState = false;
    private Context mContext = null;

    /**
     * Number of 10 ms steps, so 500 steps take about 5 seconds plus the cost of each step. The
     * value is also the bar's max, so each step moves the bar by one unit.
     */
    private int mProgressTime = 500;

    public CustomDialogCircleProgressBar(Context context) {
        super(context);
        mContext = context;
        initUI();
    }

    public CustomDialogCircleProgressBar(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initUI();
    }

    public CustomDialogCircleProgressBar(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initUI();
    }

    private void initUI () {
        setContentView(R.layout.layout_dialog_circleprogressbar);
        // The window never takes focus and keeps the screen on while it is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The back key and outside touches do not close the dialog; only dismiss() does, either
        // from a button or from the caller.
        setCancelable(false);
        mCircleProgressBar = (ProgressBar) findViewById(R.id.dialog_circleProgressBar);
        mPlayLay = (RelativeLayout) findViewById(R.id.dialog_circleProgressBar_lay);

        mTitleTextView = (TextView) findViewById(R.id.dialog_next_title);
        mPlayButton = (Button) findViewById(R.id.dialog_circleProgressBar_play_button);
        mRePlayButton = (Button) findViewById(R.id.dialog_circleProgressBar_rePlay_button);
        mCancelButton = (Button) findViewById(R.id.dialog_circleProgressBar_cancel_button);

        mPlayButton.setOnClickListener(this);
        mRePlayButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // 원형 프로그래스바 시간세팅 ( 10ms 단위 )
        mCircleProgressBar.setMax(mProgressTime);
    }

    public void setData (String title, String first_yn) {
        mTitleTextView.setVisibility(View.VISIBLE);
        // For example, title "A" and first_yn "Y" display as 'A' 출연씬 Y.
        title = "'" + title + "' 출연씬 " + first_yn;
        mTitleTextView.setText(title);
    }

    public void setDataCrop(String title, String start_tm) {
        Log.d(TAG, "setDataCrop title : " + title + " start_tm : " + start_tm);
        mTitleTextView.setVisibility(View.VISIBLE);
        title = "'" + title + "' 구간 영상 " + start_tm;
        mTitleTextView.setText(title);
    }

    public void hideTitleTextView() {
        mTitleTextView.setVisibility(View.INVISIBLE);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnCircleProgressListener (OnCircleProgressListener listener) {
        mOnCircleProgressListener = listener;
    }

    /**
     * Resets progress to 0 and replaces mThreadCircleProgress with a new worker, so calling this
     * again during a run restarts from zero and the earlier worker exits silently.
     */
    public void startCircleProgressAnimation () {
        mCircleProgressBar.setMax(mProgressTime);
        mCircleProgressBar.setProgress(0);
        mThreadState = true;
        mThreadCircleProgress = new Thread(runnableCircleProgress);
        mThreadCircleProgress.start();
    }

    public void stopCircleProgressAnimation () {
        // Only clears the flag, with no interrupt. The worker sees it within about one 10 ms step
        // and returns without calling the completion listener.
        mThreadState = false;
    }

    private Runnable runnableCircleProgress = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < mProgressTime; i++) {
                // 중지되었거나 다시 시작되어 새 스레드가 이어받았으면 완료 콜백 없이 종료
                if (!mThreadState || mThreadCircleProgress != Thread.currentThread()) return;
                // Progress is read back and incremented instead of being set from i. This works
                // because start resets the bar to 0.
                int progress = mCircleProgressBar.getProgress();
                progress++;
                mCircleProgressBar.setProgress(progress);
                try {
                    // The sleep sets the pace. An interruption is only printed, and the loop keeps
                    // going.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after every step ran with no stop and no replacement. It runs on the
            // worker thread, so the listener must hop to the UI thread before touching views.
            mOnCircleProgressListener.onCirCleProgressLoadingComplete();
        }
    };

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first stops the animation before the listener runs. The listener tells play,
        // replay and cancel apart by the view's id.
        dismiss();
        onClickListener.onClick(v);
    }

    @Override
    public void dismiss() {
        // Clears the flag so a worker still in its loop ends without firing the completion
        // callback after the dialog is gone.
        stopCircleProgressAnimation();
        super.dismiss();
    }
}
