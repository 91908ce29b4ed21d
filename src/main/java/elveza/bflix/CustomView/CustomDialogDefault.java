/*
 * A full-screen, immersive message dialog shows a title, content text and up to two buttons.
 * setType or the button setters decide which buttons are visible. A click is routed by the
 * button's id to the cancel or confirm listener. The dialog does not dismiss itself on a click, so
 * closing it is up to those listeners.
 */
package elveza.bflix.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.R;

public class CustomDialogDefault extends Dialog implements View.OnClickListener {
    public interface OnClickDefaultDialogListener {
        public void onClickDefaultDialog(View v);
    }
    public static final int TYPE_NORMAL_BUTTON = 1;
    /**
     * Each type is one more than the previous, giving 1, 2, 3 and 4. setType matches these exact
     * values.
     */
    public static final int TYPE_NON_BUTTON = TYPE_NORMAL_BUTTON + 1;
    public static final int TYPE_CANCEL_BUTTON = TYPE_NON_BUTTON + 1;
    public static final int TYPE_CONFIRM_BUTTON = TYPE_CANCEL_BUTTON + 1;

    private LinearLayout mButtonLay;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mCancelButton;
    private Button mConfirmButton;

    private OnClickDefaultDialogListener mCancelListener = null;
    private OnClickDefaultDialogListener mConfirmListener = null;

    public CustomDialogDefault(Context context) {
        super(context);
        initUI();
    }

    public CustomDialogDefault(Context context, int themeResId) {
        super(context, themeResId);
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initUI () {
        setContentView(R.layout.layout_dialog_default);
        // Hides the navigation bar in sticky immersive mode, so a swipe shows it only for a
        // moment. Stable layout keeps the content from shifting when it appears.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mButtonLay = (LinearLayout) findViewById(R.id.dialog_default_button_lay);
        mTitleTextView = (TextView) findViewById(R.id.dialog_default_title_textView);
        mContentTextView = (TextView) findViewById(R.id.dialog_default_content_textView);
        mCancelButton = (Button) findViewById(R.id.dialog_default_cancel_Button);
        mConfirmButton = (Button) findViewById(R.id.dialog_default_confirm_Button);

        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
    }

    /**
     * NORMAL and NON toggle only the button container, while CANCEL and CONFIRM toggle single
     * buttons and leave the container alone. So setType(TYPE_NON_BUTTON) followed by
     * setType(TYPE_CANCEL_BUTTON) still shows no buttons. An unknown value changes nothing.
     */
    public void setType(int type) {
        switch (type) {
            case TYPE_NORMAL_BUTTON:
                mButtonLay.setVisibility(View.VISIBLE);
                break;
            case TYPE_NON_BUTTON:
                mButtonLay.setVisibility(View.GONE);
                break;
            case TYPE_CANCEL_BUTTON:
                mCancelButton.setVisibility(View.VISIBLE);
                mConfirmButton.setVisibility(View.GONE);
                break;
            case TYPE_CONFIRM_BUTTON:
                mConfirmButton.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.GONE);
                break;
        }
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setContent(String content) {
        mContentTextView.setText(content);
    }

    /**
     * Makes the button visible whatever setType chose earlier. For example,
     * setType(TYPE_CONFIRM_BUTTON) followed by setCancelButton shows both buttons, so call order
     * matters.
     */
    public void setCancelButton (String text, OnClickDefaultDialogListener listener) {
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setText(text);
        mCancelListener = listener;
    }

    public void setConfirmButton (String text, OnClickDefaultDialogListener listener) {
        mConfirmButton.setVisibility(View.VISIBLE);
        mConfirmButton.setText(text);
        mConfirmListener = listener;
    }

    /**
     * Replaces the confirm background with the drawable the current theme gives for attribute
     * dialog_btn_off, and sets white text.
     */
    public void setConfirmNotRollOverBackground() {
        mConfirmButton.setBackground(UIUtils.getAttributeDrawable(getContext(), R.attr.dialog_btn_off));
        mConfirmButton.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through and do nothing. Neither branch dismisses the
        // dialog.
        switch (v.getId()){
            case R.id.dialog_default_cancel_Button:
                mCancelListener.onClickDefaultDialog(v);
                break;
            case R.id.dialog_default_confirm_Button:
                mConfirmListener.onClickDefaultDialog(v);
                break;
        }
    }
}
