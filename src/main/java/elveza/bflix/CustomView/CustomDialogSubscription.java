/*
 * Shows a full-screen subscription promotion with a logo, title, sub-title, two description lines
 * and two buttons; setUiTypeSubscription fills their content from one of two presets. Views are
 * looked up once in initUI during construction, so every setter can be called any time after the
 * constructor returns. One View.OnClickListener serves both buttons and the logo, so the caller
 * must tell them apart by view id.
 */
package elveza.bflix.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import elveza.bflix.R;

public class CustomDialogSubscription extends Dialog
{
    // TYPE 정의 ( 구독 신규 or 할인 구독 확인 )
    public static final int TYPE_SUB_NEW = 1;
    public static final int TYPE_SUB_DISCOUNT = 2;
    private final String TAG = "CustomDialogSubscription";

    // 이미지
    private ImageView mLogoImageView;
    // 타이틀
    private TextView mTitleTextView;
    // 서브타이틀 ( 내용1 )
    private TextView mSubTitleTextView;
    // 내용2
    private TextView mDesc1TextView;
    // 내용3
    private TextView mDesc2TextView;
    // 버튼1
    private Button mButton1;
    // 버튼2
    private Button mButton2;

    public CustomDialogSubscription(Context context)
    {
        super(context);
        initUI();
    }

    public CustomDialogSubscription(Context context, int themeResId)
    {
        super(context, themeResId);
        initUI();
    }

    public CustomDialogSubscription(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        initUI();
    }

    private void initUI()
    {
        setContentView(R.layout.layout_dialog_subscription);
        Window window = getWindow();
        // Applied after setContentView so the dialog window spans the whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // UI init
        mLogoImageView = findViewById(R.id.dialog_subscription_logo_imageView);
        mTitleTextView = findViewById(R.id.dialog_subscription_title_textView);
        mSubTitleTextView = findViewById(R.id.dialog_subscription_subTitle_textView);
        mDesc1TextView = findViewById(R.id.dialog_subscription_desc1_textView);
        mDesc2TextView = findViewById(R.id.dialog_subscription_desc2_textView);
        mButton1 = findViewById(R.id.dialog_resub_button1);
        mButton2 = findViewById(R.id.dialog_resub_button2);


    }

    /**
     * TYPE_SUB_NEW hides the second description; TYPE_SUB_DISCOUNT sets its text but leaves its
     * visibility alone, so after a TYPE_SUB_NEW call on the same instance it stays hidden.
     */
    public void setUiTypeSubscription(int type)
    {
        // 구독 신규 처리
        switch (type)
        {
            // 신규
            case TYPE_SUB_NEW:
                mLogoImageView.setImageResource(R.drawable.img_event_first);
                mTitleTextView.setText("프리미엄 이용권 무료로 체험하세요.");
                mSubTitleTextView.setText("신용카드 7일간 무료, 휴대폰 첫달 500원 이벤트");
                mDesc1TextView.setText("· 무료 또는 이벤트 체험 이후 구독은 언제든 해지할 수 있습니다.");
                mDesc2TextView.setVisibility(View.GONE);
                break;


            // 재구독
            case TYPE_SUB_DISCOUNT:
                mLogoImageView.setImageResource(R.drawable.img_event_dc30);
                mTitleTextView.setText("30% 할인 받고 다시 이용해 보세요.");
                mSubTitleTextView.setText("그 동안 더 풍성해진 콘텐츠를 감상하세요.");
                mDesc1TextView.setText("· 첫달 할인 금액으로 이용 후 다음 결제일부터 정상 금액이 청구됩니다.");
                mDesc2TextView.setText("· 한달 이내 재구독 혜택을 받은 경우 할인 구독 신청을 할 수 없습니다.");
                break;
        }
    }

    // 클릭 리스너
    public void setOnClickListener(View.OnClickListener listener)
    {
        // The button ids are dialog_resub_button1 and dialog_resub_button2 and the logo id is
        // dialog_subscription_logo_imageView, which the shared listener can switch on; calling
        // again replaces the listener on all three views.
        mButton1.setOnClickListener(listener);
        mButton2.setOnClickListener(listener);

        // 이미지 버튼 추가
        mLogoImageView.setOnClickListener(listener);
    }

    /**
     * Labels are set directly, so callers pass the final text; setUiTypeSubscription never touches
     * the button text.
     */
    public void setTextButton1(String text)
    {
        mButton1.setText(text);
    }

    public void setTextButton2(String text)
    {
        mButton2.setText(text);
    }


}
