/*
 * Full-screen notice dialog without a title, holding a start button and a tappable checkbox row.
 * Pressing start saves the current checkbox flag to shared preferences under "VisibleFlag" and
 * then calls the registered listener, so setOnStartButtonClickListener must be called before the
 * user can press start. The checked image is one of two, chosen by CommonUserData.SECTION_TYPE.
 */
package elveza.bflix.VRPlayer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import quarifen.utility.content.SharedPreferencesUtils;

import elveza.bflix.Common.CommonColor;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.R;

/**
 * 알림다이얼로그
 *
 */
public class VRNoticeDialog extends Dialog {

    /**
     * Starts false, so the first tap shows a checked image and saves true.
     */
    private boolean mVisibleFlag = false;
    private Button btn_start;
    private ImageView img_visible_check;
    private LinearLayout btn_visible_check;

    private OnStartButtonClickListener mOnStartButtonClickListener;
    private Context mContext;

    public VRNoticeDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        mContext = context;
    }

    public interface OnStartButtonClickListener
    {
        public void onStartButtonClick(View v);
    }

    public void setOnStartButtonClickListener(OnStartButtonClickListener listener)
    {
        mOnStartButtonClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vrplayer_notice);
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setBackgroundColor(CommonColor.getSelectedColor());
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 체크 기억하기 저장
                SharedPreferencesUtils.setBoolean(mContext,"VisibleFlag", mVisibleFlag);
                // With no listener set, this call throws NullPointerException after the flag has
                // already been saved.
                mOnStartButtonClickListener.onStartButtonClick(v);
            }
        });

        btn_visible_check = (LinearLayout) findViewById(R.id.btn_visible_check);
        btn_visible_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is chosen from the old value before the flip: false shows the on image
                // and then the flag becomes true.
                if( mVisibleFlag )
                    img_visible_check.setImageResource(R.drawable.login_auto_check_off);
                else {
                    if(CommonUserData.SECTION_TYPE.equals("2"))
                        img_visible_check.setImageResource(R.drawable.login_auto_check_on_a);
                    else
                        img_visible_check.setImageResource(R.drawable.login_auto_check_on);
                }
                mVisibleFlag = !mVisibleFlag;
            }
        });

        // This is assigned after the click listener is attached, which works because the handler
        // only runs after onCreate returns.
        img_visible_check = (ImageView)findViewById(R.id.img_visible_check);
    }


}
