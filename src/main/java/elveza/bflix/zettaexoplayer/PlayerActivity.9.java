package elveza.bflix.zettaexoplayer;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import java.util.ArrayList;
import java.util.ListIterator;

import kr.co.branozo.countdownprogresslib.CountDownProgress;
import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.date.DateUtil;
import elveza.bflix.Adver.AdverInterface;
import elveza.bflix.Adver.AdverManager;
import elveza.bflix.BFlixUtils.SharedPreferencesUtilsNew;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.PlayOutput;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.R;
import elveza.bflix.activity.PremiumNewActivity;

public class PlayerActivity extends FragmentActivity implements View.OnClickListener
        , CustomDialogPlayerSetting.OnPlayerSettingListener
        , OnCastStateChanged
        , View.OnTouchListener
        , Player.EventListener {

    private SimpleExoPlayer mPlayer;

    private boolean mScreenLockFlag =false;
    private boolean mMovieCropState;

    //현재 플레이되는 영상의 용도를 저장한다.
    private int mPlayType;


    //button element in video
    private Button mPlayBigButton;
    private Button mPlayRewindButton;
    private Button mPlayButton;
    private Button mPlayForwardBUtton;
    private Button mSeriesButton;
    private Button mSpeedButton;

    private Button mLockButton;
    private Button mUnLockButton;
    private Button mScreenModeFitButton;
    private Button mScreenModeZoomButton;
    private Button mScreenFIllButton;

    private Button mProductAiEnableButton;
    private Button mProductAiDisableButton;

    private Button mAdBannerButton;

    private SeekBar mVolumeSeekBar;
    private RelativeLayout mBottomLay;
    private RelativeLayout mTopLay;
    private LinearLayout mBottomPanel;
    private RelativeLayout mAdBannerLay;

    private CountDownProgress mCountDownProgress;

    private TextView mSceneTimeTextView;
    private TextView mCropPlayTimeTextView;


    private void setGoneTopBottom() {
        mPlayBigButton.setVisibility(View.GONE);
        mPlayRewindButton.setVisibility(View.GONE);
        mPlayForwardBUtton.setVisibility(View.GONE);
        mSeriesButton.setVisibility(View.GONE);
        mSpeedButton.setVisibility(View.GONE);

        mTopLay.setVisibility(View.GONE);
        mBottomLay.setVisibility(View.GONE);

        mSceneTimeTextView.setVisibility(View.GONE);

        // While locked, the crop time text keeps whatever visibility it already had.
        if(!mScreenLockFlag){
            if(mMovieCropState){
                mCropPlayTimeTextView.setVisibility(View.VISIBLE);
            }else{
                mCropPlayTimeTextView.setVisibility(View.GONE);
            }
        }

        if(mVolumeSeekBar.getVisibility()== View.VISIBLE){
            mVolumeSeekBar.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the panel's space in the layout.
        mBottomPanel.setVisibility(View.INVISIBLE);
    }

    private void setIsLockedGoneTopBottom() {

        //잠금처리 되었을때는 하단 패널을 제거한다.
        setGoneTopBottom();
    }

    private void setSettingStateButton() {

        //잠금 설정 유무에 따라 설정UI를 반영한다.
        if (mScreenLockFlag) {
            // Exactly one of the lock and unlock buttons is highlighted at a time.
            mLockButton.setBackgroundResource(R.drawable.movie_setting_text_bg);
            mUnLockButton.setBackground(null);
        } else {
            mUnLockButton.setBackgroundResource(R.drawable.movie_setting_text_bg);
            mLockButton.setBackground(null);
        }

        //상품추천 여부에 따라 설정UI 반영한다.
        if (SharedPreferencesUtilsNew.getBoolean(this ,"TrackingProduct",true)) {
            mProductAiEnableButton.setBackgroundResource(R.drawable.movie_setting_text_bg);
            mProductAiDisableButton.setBackground(null);
        } else {
            mProductAiDisableButton.setBackgroundResource(R.drawable.movie_setting_text_bg);
            mProductAiEnableButton.setBackground(null);
        }
    }


    /**
     * Call this before setSettingScreenButton so only one screen mode stays highlighted.
     */
    private void clearSettingScreenButton() {
        mScreenModeFitButton.setBackground(null);
        mScreenModeZoomButton.setBackground(null);
        mScreenFIllButton.setBackground(null);
    }

    private void setSettingScreenButton(View view) {
        view.setBackgroundResource(R.drawable.movie_setting_text_bg);
    }


    //영상을 일시정지, 재생 상태로 전환
    private void togglePlayTimer() {
        if (mPlayer != null) {

            // Pausing also cancels the update timer and hides the countdown. Resuming restarts the
            // timer but does not show the countdown again.
            if (mPlayer.getPlayWhenReady()) {
                Log.i("PlayerActivity","영상 재생중 상태이므로 영상 정지 전환 및 타이머를 중지");
                mPlayer.setPlayWhenReady(false);


                //타이머를 종료합니다.
                cancelUpdateTimer();
                mCountDownProgress.onCancel();
                mCountDownProgress.setVisibility(View.GONE);


            } else {
                Log.i("PlayerActivity","영상 정지 상태이므로 영상을 재생상태로 전환 및 타이머 동작");
                mPlayer.setPlayWhenReady(true);

                startUpdateTimer();


            }
        } else {
            Log.e("PlayerActivity", "플레이어가 동작중이지 않습니다.");
        }

    }

    private void updatePlayButtonUI() {

        TypedValue outValue = new TypedValue();

        if (mPlayer != null) {
            if (mPlayer.getPlayWhenReady()) {
                Log.e("PlayerActivity", "Played");
                mPlayButton.setBackgroundResource(R.drawable.player_btn_stop_off);

                // The icons come from theme attributes, so each theme supplies its own drawable.
                getTheme().resolveAttribute(R.attr.player_pause_on, outValue, true);
                mPlayBigButton.setBackgroundResource(outValue.resourceId);

            } else {
                Log.e("PlayerActivity", "Not Played");
                mPlayButton.setBackgroundResource(R.drawable.player_btn_play_off);

                getTheme().resolveAttribute(R.attr.player_play_on, outValue, true);
                mPlayBigButton.setBackgroundResource(outValue.resourceId);
            }

        } else {
            // A missing player ends the activity after a toast instead of leaving the buttons
            // stale.
            Toast.makeText(this, "예기치 않은 오류로 플레이어가\n종료되었습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    // 배너 광고
    private AdverManager mAdverManager;
    private ListIterator<String> mAdverListIterator;
    private ArrayList<String> mAdverList;


    private PlayOutput.AdverBanner mAdverBanner;

    private boolean mShowPreRollAdState;
    private boolean mShowBannerAdState;
    private boolean mAdBannerCloseFlag;


    private ImageView mBannerHouseView;
    private void setAdverBanner() {

        Log.d("advermanager","setAdverBanner..");

        // mAdverBanner must already be set. The manager walks this list through the shared
        // iterator, so resetting it restarts the rotation.
        mAdverList = mAdverBanner.getAdver_list();
        mAdverListIterator = mAdverList.listIterator();
        // Both named ad callbacks end in emptyAD, which only logs, so no ad view is shown by this
        // manager.
        mAdverManager = new AdverManager(mAdverListIterator, new AdverInterface() {
            @Override
            public void showAplusAD() {
                Log.d("advermanager","showAplusAD");
                emptyAD();
            }

            @Override
            public void showMobonAD() {
                Log.d("advermanager","showMobonAD");

                emptyAD();
            }

            @Override
            public void emptyAD() {
                Log.d("advermanager","emptyAD");

            }
        });

    }

    private boolean mStartBannerdAdFlag;
    private void startBannerAD() {
        // The flag is set before any other check, so the banner logic runs at most once per
        // activity instance. A later call after the close flag or the banner state changes does
        // nothing.
        if(mStartBannerdAdFlag)return;
        mStartBannerdAdFlag = true;

        // A user close overrides the server banner permission and always hides the banner.
        if (mAdBannerCloseFlag) {
            goneBannerAD();
            return;
        }

        if(mShowBannerAdState){
            Log.d("PlayerActivity","mShowBannerAdState..");

            // mAdverManager is only created in setAdverBanner, so that must run before a banner is
            // allowed here.
            mAdverManager.showAD();
        }else{
            goneBannerAD();
        }
    }

    private void goneBannerAD(){

        mAdBannerLay.setVisibility(View.GONE);
        mAdBannerButton.setVisibility(View.GONE);

        mBannerHouseView.setVisibility(View.GONE);


    }

    private void startBannerAdMobon() {

        Log.d("Mobon","startBannerAdMobon...");

        mAdBannerLay.setVisibility(View.VISIBLE);

        // The 320 by 50 dp banner size is converted to pixels for the current display.
        int width = (int) UIUtils.convertDpToPixel(320f, this);
        int height = (int) UIUtils.convertDpToPixel(50f, this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    private void visibleMovieAd() {

        Log.d("PlayerActivity", "visibleMovieAd...");

        // With pre-roll allowed, a loading dialog covers the screen while the ad starts. Otherwise
        // the ad view is hidden and onShown continues as if the ad had finished.
        if (mShowPreRollAdState) {

            LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen , null);
            visibleMovieAD();

            adStart();
        } else {
            goneMovieAD();
            onShown();
        }


    }

    private void clearBannerAd() {
        goneBannerAD();
    }

    private void initShowAdverSate(String adverFlag) {

        // Any value other than "1" disables both pre-roll and banner ads. adverFlag must not be
        // null.
        if(adverFlag.equals("1")){
            Log.d("PlayerActivityAd", "일반 영상이며 adver_flag가 1이기때문에 모든 광고 송출을 가능 상태로 설정합니다.");
            mShowPreRollAdState = true;
            mShowBannerAdState = true;
        }else{
            Log.d("PlayerActivityAd", "일반 영상이며 adver_flag가 0이기때문에 모든 광고 송출을 불가능 상태로 설정합니다.");
            mShowPreRollAdState = false;
            mShowBannerAdState = false;
        }


    }

    /**
     * Pre-roll and banner are set independently, each enabled only by the exact string "1".
     */
    private void initShowAdverSate(PlayOutput.AdverInfo adverInfo) {

        String preRoll = adverInfo.getPre_roll();
        String banner = adverInfo.getBanner();
        Log.d("PlayerActivityAd", "씬 또는 구간 영상이며 pre_roll : "+preRoll+"  banner : "+banner+"  입니다.");

        if(preRoll.equals("1")){
            mShowPreRollAdState = true;
        }else{
            mShowPreRollAdState = false;
        }


        if(banner.equals("1")){
            mShowBannerAdState = true;
        }else{
            mShowBannerAdState = false;
        }

    }

    //광고 스킵 다이얼로그  처리
    private void checkShowSkipDialog() {
        // Either dialog button stores the date seven days ahead under this key. Until
        // checkAfterDay reports that date as passed, the dialog is skipped and playback resumes.
        String saveDate = SharedPreferencesUtils.getString(getApplicationContext(), "PremiumAfter7Day");
        String todayDate = DateUtil.getTodayDate("yyy.MM.dd");


        if (saveDate.equals("")) {
            Log.d("PlayerActivity", "7일 다시보지 않기의 값이 존재하지 않아 다이얼로그를 호출합니다.");
            showSkipDialog();
        } else {
            if (DateUtil.checkAfterDay(todayDate, saveDate, "yyy.MM.dd")) {
                Log.d("PlayerActivity", "7일 다시보지 않기 기간을 지났으므로 다이얼로그를 호출한다.");
                showSkipDialog();
            } else {
                Log.d("PlayerActivity", "7일 다시보지 않기 기간이 자나지 않아 다이얼로그를 호출하지 않는다.");
                endAdStartPlay();
            }
        }


    }

    private void showSkipDialog() {

        String after7DayString;


        // This is computed once when the dialog is built, so both buttons store the same date
        // seven days after today.
        after7DayString = DateUtil.getParseDateToString(DateUtil.getAfterDay(DateUtil.getTodayDate("yyy.MM.dd"), 7, "yyy.MM.dd"), "yyy.MM.dd");
        CustomDialogDefault skipItemDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);

        skipItemDialog.setTitle("이용권 안내");
        skipItemDialog.setContent("이용권을 신청하면 국내 최저 가격으로\n프리미엄 동영상을 광고 없이 고화질로\n무제한 감상할 수 있습니다.");


        skipItemDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {

                SharedPreferencesUtils.setString(getBaseContext(), "PremiumAfter7Day", after7DayString);
                skipItemDialog.dismiss();

                // Only Cancel resumes playback. The confirm button opens the premium screen
                // instead.
                endAdStartPlay();

            }
        });

        skipItemDialog.setConfirmButton("자세히 보기", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {

                SharedPreferencesUtils.setString(getBaseContext(), "PremiumAfter7Day", after7DayString);
                skipItemDialog.dismiss();
                startPremiumActivity("1");

            }
        });

        skipItemDialog.show();

    }


    //구간 또는 출연씬 영상에서는 화질 변경을 제한한다.
    private boolean checkImpossibleChagneQuality() {

        // Returns true only for play type 0. Any other type shows a toast and returns false.
        if (mPlayType != 0) {
            Toast.makeText(this, "구간 또는 출연씬 영상에서는 화질변경이 제한됩니다.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;

    }

    //화질 설정 변경 안내 다이얼로그를 호출한다.
    private void showQualityDialog() {
        CustomDialogDefault qualityItemDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);

        qualityItemDialog.setTitle("이용권 안내");
        qualityItemDialog.setContent("이용권을 신청하면 국내 최저 가격으로\n프리미엄 동영상을 광고 없이 고화질로\n무제한 감상할 수 있습니다.");


        qualityItemDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                qualityItemDialog.dismiss();
            }
        });

        qualityItemDialog.setConfirmButton("자세히 보기", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                qualityItemDialog.dismiss();
                startPremiumActivity("1");
            }
        });

        qualityItemDialog.show();
    }




    private PlayPreCheck mPlayPreCheck;
    private void showPreviewDialog(int playType) {

        // retval must be numeric or parseInt throws. The output and its error block must not be
        // null.
        int playPreCheckRetval = Integer.parseInt(mPlayPreCheck.getRetval());

        PlayPreCheck.Output output = mPlayPreCheck.getOutput();

        String useBbtan = output.getBbtan();

        PlayPreCheck.ErrorMsg errorMsg = output.getError();

        // The pipe is escaped because replaceAll takes a regex, so each pipe becomes a line break,
        // e.g. "a|b" becomes "a\nb".
        String dialogContent = errorMsg.getMsg().replaceAll("\\|","\n");
        String linkType = errorMsg.getLink_type();


        Log.d("PlayerActivity", "미리보기 관련 다이얼로그 출력 playPreCheckRetval : " + playPreCheckRetval+" useBbtan : "+useBbtan+" playState : "+playType);

        // For type 2, only these two codes produce a dialog. The switch below runs only for type
        // 4.
        if(playType == 2 || playType ==4) {

            if ((playPreCheckRetval == -117 || playPreCheckRetval == -116)) {
                showPreviewDialogBuyBbtan(playType, useBbtan);
            }

        }

        if(playType == 4) {


            switch (playPreCheckRetval) {
                case -110:
                case -127:
                    showPreviewDialogNeedPremiumCommon("이용권 안내", dialogContent , linkType);
                    break;
                // Code -111 shows no dialog.
                case -111:
                    break;
                case -115:
                    showPreviewDialogNeedPremiumCommon("비비탄 충전 안내", dialogContent, linkType);
                    break;
            }
        }else{
            Log.d("PlayerActivity", "표시할 다이얼로그가 없습니다.");
        }
    }

    //프리미엄 이용권 구매페이지로 이동시킵니다.
    private void startPremiumActivity(String tabType) {

        Intent premimumIntent = new Intent(this, PremiumNewActivity.class);
        premimumIntent.putExtra(PremiumNewActivity.KEY_TYPE_INTENT, tabType);


        // Only a tabType other than "1" while logged out sets result 1005 and finishes. The
        // premium screen is still started afterwards.
        if(!tabType.equals("1")) {

            if (!CommonUserData.sLoginState) {
                Log.d("PlayerActivity", "비로그인 상태입니다.");
                setResult(1005);
                finish(); //플레이어를 중단시킵니다..

            }
        }

        startActivityForResult(premimumIntent, 1004);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PlayerActivity","onActivityResult requestCode : "+requestCode+" resultCode : "+resultCode);

        // A 1005 result from the premium screen is passed on to this activity's caller without
        // finishing here.
        if (resultCode == 1005) {
            setResult(1005);
        }

    }
}
