/*
 * Keeps one shared modal loading dialog with a spinner and an optional message. The static show
 * methods create the instance on first use, make it non-cancelable and show it. hideLoadingDialog
 * dismisses it, and dismiss clears the static field, so the next show builds a fresh dialog with
 * the new context and message. While an instance exists, later show calls reuse it and ignore any
 * new message or theme.
 */
package elveza.bflix.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.victor.loading.rotate.RotateLoading;

import elveza.bflix.R;

public class LoadingDialog extends Dialog {

    private static final String TAG = "LoadingDialog";

    private RotateLoading mRotateLoading = null;
    private TextView mTextView = null;

    /**
     * This field is null before the first show and again after every dismiss.
     */
    private static LoadingDialog mLoadingDialog;       // 단일

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
        loadView();
        setTextView(null);

    }

    private LoadingDialog(Context context, int theme, String szMsg) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
        // Only the message variant sets these flags, which hide the navigation bar in sticky
        // immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(
                              View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        loadView();
        setTextView(szMsg);
    }

    public static void showLoadingDialog(Context context, int themeID, String szMsg){
        if (context == null)
            return;

        if (mLoadingDialog == null){
            Log.i(TAG, "Loading의 인스턴스가 존재하지 않으므로 인스턴스를 생성합니다.");
            mLoadingDialog = new LoadingDialog(context, themeID, szMsg);
        }

        Log.i(TAG, "Loading의 인스턴스가 이미 존재하므로 show 메서드를 호출합니다.");

        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    /**
     * This variant shows no text and sets no immersive flags.
     */
    public static void showSoftKeyLoadingDialog(Context context, int themeID){

        if (context == null)
            return;

        if (mLoadingDialog == null){
            Log.i(TAG, "Loading의 인스턴스가 존재하지 않으므로 인스턴스를 생성합니다.");
            mLoadingDialog = new LoadingDialog(context, themeID);
        }

        Log.i(TAG, "Loading의 인스턴스가 이미 존재하므로 show 메서드를 호출합니다.");

        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    private void loadView() {
        mRotateLoading = findViewById(R.id.dialog_rotateLoading);
        mTextView = findViewById(R.id.dialog_rotateLoading_textView);
    }

    /**
     * A null message hides the text view instead of leaving a blank line.
     */
    private void setTextView(String szMsg) {
        if (szMsg != null)
            mTextView.setText(szMsg);
        else
            mTextView.setVisibility(View.GONE);
    }

    public static void hideLoadingDialog(){
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

    /**
     * Returns the current instance, or null when none exists.
     */
    public static LoadingDialog isRunningDialog(){
        if (mLoadingDialog != null)
            return mLoadingDialog;

        return null;
    }

    /**
     * With this empty override the back key does nothing, which adds to setCancelable(false).
     */
    @Override
    public void onBackPressed(){
        // 물리적 백버튼 블락
    }

    @Override
    public void show() {
        // The isShowing check keeps repeated show calls from restarting the spinner. An exception
        // from super.show is swallowed, and the spinner is still started.
        if (!mLoadingDialog.isShowing()){
            try {
                super.show();
            } catch (Exception e) {

            }
            mRotateLoading.start();
        }
    }

    @Override
    public void dismiss() {
        // The spinner is stopped before the window is removed.
        mRotateLoading.stop();
        try {
            super.dismiss();
        }catch (IllegalArgumentException e){
            // 다이얼로그를 닫다가 발생한 예외는 로그만 남기고 계속 진행한다.
            Log.d(TAG, e.toString());
        }
        // Clearing the shared field makes the next show create a new dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog = null;
        }
    }
}
