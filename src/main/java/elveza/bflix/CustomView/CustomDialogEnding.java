/*
 * A full-screen exit dialog with cancel and confirm buttons and an optional house ad image. The
 * back key is ignored. Cancel only dismisses the dialog, and confirm dismisses it and then calls
 * onClickExit. The ad data is read from the shared CommonAdverInfo.sAdverClose when the dialog is
 * built. startAd hands off to emptyAD, which loads the ad image with Glide when the ad status is
 * "1". In that case it also replaces the image's click handler with one that routes by link type
 * to the ending listener. Otherwise a click on the image opens a fixed address in a browser.
 */
package elveza.bflix.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import elveza.bflix.Common.CommonAdverInfo;
import elveza.bflix.JSONData.VersionInfo;
import elveza.bflix.R;

public class CustomDialogEnding  extends Dialog implements View.OnClickListener {
    private final String TAG = "CustomDialogEnding";

    public interface OnClickEndingListener {
        public void onClickInLinkMovie (String movieNo);
        public void onClickInLinkItem ();
        public void onClickOutLink (String link);
        public void onClickExit ();
    }
    private OnClickEndingListener mListener = null;
    /**
     * Holds the ad data read once in initUI. A later change to the shared static field is not seen
     * by this dialog.
     */
    private VersionInfo.AdverClose mAdverClose = null;
    private Context mContext;

    private LinearLayout mRootLay;
    private Button mCancelButton;
    private Button mConfirmButton;
    private ImageView mEndingHouseImageView;

    public CustomDialogEnding(Context context) {
        super(context);
        mContext = context;
        initUI();
    }

    public CustomDialogEnding(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initUI();
    }

    protected CustomDialogEnding(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initUI() {
        setContentView(R.layout.layout_dialog_ending);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mRootLay = (LinearLayout) findViewById(R.id.dialog_ending_root_lay);
        mCancelButton = (Button) findViewById(R.id.dialog_ending_cancel_Button);
        mConfirmButton = (Button) findViewById(R.id.dialog_ending_confirm_Button);
        mEndingHouseImageView = (ImageView) findViewById(R.id.ending_kivi_imageView);
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        // This handler on the image is the default. It stays only until emptyAD installs the ad's
        // own handler.
        mEndingHouseImageView.setOnClickListener(this);

        mAdverClose = CommonAdverInfo.sAdverClose;
    }

    /**
     * The ad click handler reads mListener when clicked, so the listener may be set before or
     * after this call.
     */
    public void startAd() {
        emptyAD();
    }

    public void setOnClickEndingListener(OnClickEndingListener listener) {
        mListener = listener;
    }

    // 뒤로가기 키 무시
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_ending_cancel_Button:
                dismiss();
                break;
            case R.id.dialog_ending_confirm_Button:
                dismiss();
                mListener.onClickExit();
                break;
            case R.id.ending_kivi_imageView:
                // Starts an ACTION_VIEW intent through the context given to the constructor.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ad-host.example/setting/goUrl"));
                mContext.startActivity(intent);
                break;
        }
    }

    public void emptyAD() {
        // 광고 정보가 없음
        if (mAdverClose == null) {
            Log.d(TAG, "mAdverClose is Null...");
            return;
        }

        // The image becomes visible whenever ad data exists, even when the status is not "1". In
        // that case no image is loaded and the default click remains.
        mEndingHouseImageView.setVisibility(View.VISIBLE);

        VersionInfo.AdverClose.AdverHouse adver_house = mAdverClose.getAdver_house();
        VersionInfo.AdverClose.AdverHouse.Data data = adver_house.getData();

        // 집 광고 설정
        String status = adver_house.getStatus();
        Log.d(TAG, "house status : " + status);

        if (status.equals("1")) {
            String img_url = data.getImg_url();
            // thumbnail(0.1f) shows a version at one tenth of the size while the full image loads.
            Glide.with(mContext).load(img_url).thumbnail(0.1f).into(mEndingHouseImageView);
            // Replaces the listener set in initUI, so once the ad is live the fixed address no
            // longer opens.
            mEndingHouseImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 링크 타입
                    String link_type = data.getLink_type();
                    String link = data.getLink();

                    // Type "1" is an in-app link, where link names the target. For example, link
                    // "movie" passes the movie number to onClickInLinkMovie, and "item" opens the
                    // item shop. Type "2" passes link itself as an outside address. Any other type
                    // or link value does nothing.
                    switch (link_type) {
                        case "1":   // 인링크
                            switch (link) {
                                case "movie":   // 영화 상세
                                    String movie_no = data.getMovie().getMovie_no();
                                    mListener.onClickInLinkMovie(movie_no);
                                    break;
                                case "item":    // 아이템샵
                                    mListener.onClickInLinkItem();
                                    break;
                            }
                            break;
                        case "2":   // 아웃링크
                            String outLink = data.getLink();
                            mListener.onClickOutLink(outLink);
                            break;
                    }
                }
            });
        }
    }
}
