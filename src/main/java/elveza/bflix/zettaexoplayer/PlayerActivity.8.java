package elveza.bflix.zettaexoplayer;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import kr.co.branozo.countdownprogresslib.CountDownProgress;
import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.media.MediaUtils;
import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonAppSetting;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.CustomSeekBar;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.HouseVideo;
import elveza.bflix.JSONData.PlayOutput;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;

// Video Player Activity Class
public class PlayerActivity extends FragmentActivity implements View.OnClickListener, CustomDialogPlayerSetting.OnPlayerSettingListener,
        OnCastStateChanged, View.OnTouchListener, Player.EventListener {

    private Button mBackButton, mPlayRewindButton, mPlayForwardBUtton, mSpeedButton, mSettingButton, mSeriesButton, mScrapButton, mMovieCropButton;

    // Play player variable..
    public String contents_no;
    public String movie_no, rec_no;
    public String crop_no, crop_next_key; // movie crop video no..
    private String scene_no;
    private String scrap_next, scrap_order; // scrap video info..
    private int mPlayType; // Video Play type.. 0 : movie, 1 : scene, 2 : movie crop

    // ExoPlayer Variable..
    private SimpleExoPlayer mPlayer;
    private TextView mSceneTimeTextView, mTitleTextView, mMaxTimeTextView, mCropPlayTimeTextView;
    /**
     * mStopTime and mDuration are milliseconds; mPlayTime is sent divided by 10.
     */
    private long mStopTime, mDuration, mPlayTime;
    private boolean mScreenLockFlag;
    private Button mPlayBigButton;
    private int mContentsType;

    // Seekbar Variable..
    private CustomSeekBar mSeekBar;

    // Top,Bottom Lay Variable..
    private LinearLayout mBottomPanel; // BottomLay Top.Bottom Lay..
    private RelativeLayout mTopLay, mBottomLay;
    private RelativeLayout mSpeedLay;

    // Preview Variable..
    private boolean mPreviewState; // Preview State
    private RelativeLayout mPreviewBannerLay;
    private boolean mStartPreviewShowDialog; // Preview Dialog Popup flag values

    // MovieCrop
    private boolean mMovieCropState;
    /**
     * Crop start and end are whole seconds of playback position.
     */
    private long mMovieCropStartTime, mMovieCropEndTime;
    private int mCropPlayTime;

    private String tracking_flag, product_flag;

    // House AD - Before Video
    private boolean mHouseAdPlayingState;
    private HouseVideo.Output mHouseVideoOutput;

    private PlayOutput.NextPlayInfo mNextPlayInfo; // Scene Series Data

    private CountDownProgress mCountDownProgress;

    // Retrofit2 Network Variable..
    private RetrofitService mRetrofitApiService;
    /**
     * One callback is shared by every call below.
     */
    private Callback<String> callback;

    private Call<String> mCallMovieCrop, mCallMovieCropCheck, mCallMovieCropSubList;
    private Call<String> mCallPlayPreCheck, mCallPlayCheck, mCallPlayStop,
            mCallVideo, mCallSceneCheck, mCallScenePlayStop, mCallStats, mCallAdverInfo;
    private Call<String> mCallActorScene, mCallProductScene, mCallTrackingInfo;

    private String p_id;
    private Handler mHandler;
    private float mVisiblePeek;
    /**
     * True while the 5000 ms auto-hide of the controls is pending.
     */
    public boolean mHandlerFlag;

    private Runnable isLockGoneTopBottmRunnable;

    // converts "mm:ss" text to milliseconds
    private long convertTimeType(String time) {
        // Expects two-digit fields at 0-1 and 3-4, e.g. "02:30" gives (2 * 60 + 30) * 1000 =
        // 150000 ms; a shorter string or a non-digit field throws, and minutes stop at 99.
        return (Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5))) * 1000;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Log.d("PlayerActivity", "playbackState : " + playbackState);

        switch (playbackState) {
            case Player.STATE_BUFFERING:
                // The preview dialog is already up, so later rebuffering must not post another
                // banner and dialog.
                if (mStartPreviewShowDialog) {
                    return;
                }

                if (mPreviewState) {
                    // Each buffering event before the flag is set posts another delayed run; the
                    // flag is set only after 4000 ms, when the banner and dialog are shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("PlayerActivity", "\ube44\ube44\ud0c4 \ucc28\uac10 \ub2e4\uc774\uc5bc\ub85c\uadf8 \ub744\uc6c01");
                            mPreviewBannerLay.setVisibility(View.VISIBLE);
                            showPreviewDialog(playbackState);
                            mStartPreviewShowDialog = true;
                        }
                    }, 4000);
                } else {
                    // The house ad state and flags are read when the 3000 ms delay ends, not when
                    // the buffering event arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // product_flag is checked for null before equals, because it may not
                            // be set yet.
                            if (!mHouseAdPlayingState && product_flag != null && getSettingProductAiTracking() && product_flag.equals("1")) {
                                startTrackingProduct();
                            }
                        }
                    }, 3000);
                }
                break;
            case Player.STATE_READY:
                if (mPreviewState) {
                    initPreviewBanner();
                }
                LoadingDialog.hideLoadingDialog();
                // Duration is cast to int, so the seek bar range and the max-time text share the
                // same millisecond scale.
                mSeekBar.setMax((int) mPlayer.getDuration());
                mMaxTimeTextView.setText(MediaUtils.getMillSecToHMS((int) mPlayer.getDuration()));
                break;
            case Player.STATE_ENDED:
                Log.d("PlayerActivity", "\uc601\uc0c1\uc774 \uc885\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
                // The ended state also arrives while paused; only an ended state during playback
                // goes on to the next-step handling.
                if (!mPlayer.getPlayWhenReady()) {
                    break;
                }

                // Play type is checked before preview, ad and content type, so a scene or crop
                // always ends in its next-item dialog.
                if (mPlayType == 1) {
                    Log.d("PlayerActivity", "\ucf58\ud150\uce20\uac00 \uc52c\uc601\uc0c1\uc774\ubbc0\ub85c \ud50c\ub808\uc774\uc5b4\ub97c \uc885\ub8cc\ud558\uc9c0 \uc54a\uace0 \ub2e4\uc74c \uc601\uc0c1 \uc7ac\uc0dd \ub2e4\uc774\uc5bc\ub85c\uadf8\ub97c \ucd9c\ub825\ud569\ub2c8\ub2e4.");
                    showNextSceneDialog();
                } else if (mPlayType == 2) {
                    showNextCropDialog();
                } else if (mPreviewState) {
                    Log.d("PlayerActivity", "\ubbf8\ub9ac\ubcf4\uae30 \uc885\ub8cc..");
                    showPreviewDialog(playbackState);
                } else if (mHouseAdPlayingState) {
                    Log.d("PlayerActivity", "\ud558\uc6b0\uc2a4 \uad11\uace0 \uc885\ub8cc \uc601\uc0c1 \ud50c\ub808\uc774..");
                    endAdStartPlay();
                } else if (mContentsType == 1) {
                    Log.d("PlayerActivity", "\uc77c\ubc18 \uc601\ud654\uc758 \uacbd\uc6b0\uc5d0\ub294 \uc601\uc0c1\uc774 \uc885\ub8cc\ub418\uba74 \ud50c\ub808\uc774\uc5b4\ub97c \uc885\ub8cc\uc2dc\ud0a8\ub2e4.");
                    endPlayer();
                } else if (mContentsType == 2) {
                    Log.d("PlayerActivity", "\uc2dc\ub9ac\uc988\ubb3c\uc758 \uacbd\uc6b0\uc5d0\ub294 \ub2e4\uc74c \uc601\uc0c1\uc758 \uc7ac\uc0dd \uc774\ubca4\ud2b8\ub97c \ud504\ub85c\uadf8\ub798\uc2a4\ubc14\uc758 \ucf5c\ubc31\uc73c\ub85c \ucc98\ub9ac\ud55c\ub2e4.");
                    // The countdown starts only from state 0, so a repeated ended event does not
                    // restart the 10000 ms count.
                    if (mCountDownProgress.getCurrentState() == 0) {
                        mCountDownProgress.setVisibility(View.VISIBLE);
                        mCountDownProgress.onStart(10000);
                    }
                }
                break;
        }
    }

    /**
     * The play timer is stopped and the UI reset before finish(), so nothing keeps counting after
     * the position is rewound.
     */
    private void endPlayer() {
        togglePlayTimer();
        updatePlayButtonUI();
        if (mPlayer != null) {
            mPlayer.seekTo(0);
        }
        mSeekBar.setProgress(0);
        finish();
    }

    private void loadTrackingInfo(String tracking_code){
        // This creates the service; the actor, product, crop sub-list and pre-check loaders reuse
        // the field and need it set first.
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");

        // The key hashes sCcode, sSnack and the request values in a fixed order; adding, dropping
        // or reordering a value changes the key.
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + tracking_code);
        mCallTrackingInfo = mRetrofitApiService.trackingInfo(CommonUserData.sSnack, tracking_code, api_key);
        mCallTrackingInfo.enqueue(callback);
    }

    private void loadActorSubCategory(String identity, String actor_no) {

        // "01000" is the two sent values "0" and "1000" joined, so the hash covers the same values
        // as the request.
        String star = "01000";
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + identity + actor_no + star);
        mCallActorScene = mRetrofitApiService.actorScene(CommonUserData.sSnack, identity, actor_no, "0", "1000", api_key);
        mCallActorScene.enqueue(callback);
    }

    private void loadProductSubCategory(String identity, String brand_no) {
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + identity + brand_no);
        mCallProductScene = mRetrofitApiService.productScene(CommonUserData.sSnack, identity, brand_no, api_key);
        mCallProductScene.enqueue(callback);
    }

    private void loadMovieCropSubList(String identity, String movie_no) {
        String star = "01000";
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + identity + movie_no + star);
        mCallMovieCropSubList = mRetrofitApiService.movieCropSubList(CommonUserData.sSnack, identity, movie_no, "0", "1000", api_key);
        mCallMovieCropSubList.enqueue(callback);
    }


    /**
     * Uses the existing service field, so the service must already be set up.
     */
    private void loadPlayPreCheck(String contents_no) {

        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + contents_no);
        mCallPlayPreCheck = mRetrofitApiService.playPreCheck(CommonUserData.sSnack, contents_no, api_key);
        mCallPlayPreCheck.enqueue(callback);
    }

    private void loadPlay() {

        // Only 0 (movie), 1 (scene) and 2 (crop) send a request; any other type does nothing.
        switch (mPlayType) {
            case 0:
                loadPlayCheck(movie_no, "");
                break;
            case 1:
                loadSceneCheck(scene_no, p_id);
                break;
            case 2:
                loadMovieCropCheck(crop_no);
                break;
        }
    }

    private void loadPlayCheck(String contents_no, String isAdUseBoolean) {
        // Cleared before the request so the ended-state handling no longer treats playback as a
        // house ad.
        mHouseAdPlayingState = false;

        isFinishing();
        String snack_type = CommonUserData.SERVICE_TYPE;
        // The int 1000 joins the hash as "1000", matching the string sent; an empty isAdUseBoolean
        // adds nothing.
        int star = 1000;

        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + contents_no + isAdUseBoolean + snack_type + star);
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        mCallPlayCheck = mRetrofitApiService.playCheck(CommonUserData.sSnack, contents_no, isAdUseBoolean, snack_type, "1000", api_key);
        mCallPlayCheck.enqueue(callback);
    }

    private void loadSceneCheck(String scene_no, String p_id) {
        LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen, null);
        this.scene_no = scene_no;

        // 스크랩 정보 null처리
        if (this.scrap_next == null || this.scrap_order == null) {
            scrap_next = "";
            scrap_order = "";
        }

        // A next value of "0" is sent as empty, and both scrap values are cleared together so the
        // pair stays consistent.
        if (scrap_next.equals("0")) {
            scrap_next = "";
            scrap_order = "";
        }

        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + scene_no + p_id + scrap_next + scrap_order);
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        mCallSceneCheck = mRetrofitApiService.sceneCheck(CommonUserData.sSnack, scene_no, p_id, "", scrap_next, scrap_order, api_key);
        mCallSceneCheck.enqueue(callback);
    }

    private void loadMovieCropCheck(String crop_no) {
        // Logs the previous crop_no, before the field is overwritten below.
        Log.d("PlayerActivity", "loadMovieCropCheck : " + this.crop_no + "  crop_next_key : " + crop_next_key);
        LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen, null);
        this.crop_no = crop_no;
        // A null crop_next_key joins the hash as the text "null".
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + crop_no + crop_next_key);
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        mCallMovieCropCheck = mRetrofitApiService.movieCropCheck(CommonUserData.sSnack, crop_no, "", crop_next_key, api_key);
        mCallMovieCropCheck.enqueue(callback);
    }

    private void adverInfo(String adver_no) {
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        String pno = SharedPreferencesUtils.getString(this, "pno");
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + adver_no + pno);
        mCallAdverInfo = mRetrofitApiService.adverInfo(CommonUserData.sSnack, adver_no, pno, api_key);
        mCallAdverInfo.enqueue(callback);
    }

    private void savePlayStop(String is_end) {
        LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen, null);
        // Set so the played-movie list is seen as changed.
        CommonAppSetting.sNewMyPlayedMovie = true;
        // sec is in seconds and tick is mPlayTime / 10; current, the duration in seconds, is sent
        // but left out of the hash.
        String sec = String.valueOf((int) mStopTime / 1000);
        String tick = String.valueOf(mPlayTime / 10);

        String current = String.valueOf(mDuration / 1000);
        Log.d("PlayerActivity", "durationSec : " + current);
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");// Retrofit2 객체 생성..
        String pno = SharedPreferencesUtils.getString(this, "pno");
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sCandy + contents_no + is_end + sec + tick + pno + rec_no);
        mCallPlayStop = mRetrofitApiService.playStop(CommonUserData.sSnack, CommonUserData.sCandy, contents_no, is_end, sec, tick, pno, current, rec_no, api_key);
        mCallPlayStop.enqueue(callback);
    }

    private void movieCrop() {

        // Crop times are whole seconds, taken from the player position / 1000.
        String movie_crop_start = String.valueOf(mMovieCropStartTime);
        String movie_crop_end = String.valueOf(mMovieCropEndTime);

        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");// Retrofit2 객체 생성..
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + contents_no + movie_no + movie_crop_start + movie_crop_end);
        mCallMovieCrop = mRetrofitApiService.movieCrop(CommonUserData.sSnack, contents_no, movie_no, movie_crop_start, movie_crop_end, api_key);
        mCallMovieCrop.enqueue(callback);
    }

    private void houseVideo() {
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");// Retrofit2 객체 생성..
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movie_no);
        mCallVideo = mRetrofitApiService.video(CommonUserData.sSnack, movie_no, api_key);
        mCallVideo.enqueue(callback);
    }

    private void stats(String type) {
        Log.d("PlayerActivityAd", "stats type : " + type);
        // Needs mHouseVideoOutput to be set; a null output throws here.
        String adver_no = mHouseVideoOutput.getAdver_no();
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");// Retrofit2 객체 생성..
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + adver_no + type);
        mCallStats = mRetrofitApiService.stats(CommonUserData.sSnack, adver_no, type, api_key);
        mCallStats.enqueue(callback);
    }

    private void setCropPlayTime() {
        if (mPlayer != null) {
            // Length in seconds, e.g. start 65 and end 80 give 15; it is negative if the position
            // is before the start.
            mMovieCropEndTime = (int) mPlayer.getCurrentPosition() / 1000;
            mCropPlayTime = (int) (mMovieCropEndTime - mMovieCropStartTime);
            Log.d("PlayerActivity", "mCropPlayTime : " + mCropPlayTime);
        } else {
            // With no player, the crop UI and all crop values go back to off and zero.
            Log.d("PlayerActivity", "setCropPlayTime Player is Null...");
            mMovieCropButton.setBackgroundResource(R.drawable.player_icon_clip_off);
            mCropPlayTimeTextView.setVisibility(View.GONE);
            mMovieCropStartTime = 0;
            mMovieCropEndTime = 0;
            mCropPlayTime = 0;
        }
    }

    private void setCropStartTime() {
        // Unlike setCropPlayTime, this needs a non-null player.
        mMovieCropStartTime = (int) mPlayer.getCurrentPosition() / 1000;
    }

    private void saveScenePlayStop(String scene_no) {
        // Sent as mPlayTime / 10, the same scale as tick in savePlayStop.
        String play_time = String.valueOf(mPlayTime / 10);

        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");// Retrofit2 객체 생성..
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + scene_no + play_time);
        mCallScenePlayStop = mRetrofitApiService.scenePlayStop(CommonUserData.sSnack, scene_no, play_time, api_key);
        mCallScenePlayStop.enqueue(callback);
    }

    // -----------------------------------------------------------------------------------------------------------
    // UI method
    // -----------------------------------------------------------------------------------------------------------
    private void toggleTopBottomVisible() {
        setVisibleTopBottom();

        // if preview stats or tooltip cancel state.. not use handler..
        if (!mPreviewState) {
            if (tracking_flag != null && tracking_flag.equals("1")) {
                if (!getTooltipState()) {
                    return;
                }
            }

            if (!SharedPreferencesUtils.getBoolean(this, "CropOffTooltip")) {
                return;
            }
        }

        // mHandlerFlag is true while the 5000 ms hide is armed; a second toggle hides at once and
        // cancels the pending run.
        if (!mHandlerFlag) {
            Log.d("PlayerActivity", "핸들러가 실행중이지 않습니다.");
            mHandlerFlag = true;
            handlerIsLockGoneTopBottom();
        } else {
            mHandlerFlag = false;
            setGoneTopBottom();

            if (mHandler != null && isLockGoneTopBottmRunnable != null) {
                mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
            }
        }
    }

    private void handlerIsLockGoneTopBottom() {
        if (mHandler != null) {
            // Does nothing when mHandler is null, so the controls then stay visible.
            mHandler.postDelayed(isLockGoneTopBottmRunnable, 5000);
        }
    }

    private void setVisibleTopBottom() {
        // In lock mode only the setting button and the top lay stay visible.
        if (mScreenLockFlag) {
            mBackButton.setVisibility(View.GONE);
            mPlayBigButton.setVisibility(View.GONE);
            mPlayRewindButton.setVisibility(View.GONE);
            mPlayForwardBUtton.setVisibility(View.GONE);
            mSeriesButton.setVisibility(View.GONE);
            mSpeedButton.setVisibility(View.GONE);
            mTitleTextView.setVisibility(View.GONE);
            mCropPlayTimeTextView.setVisibility(View.GONE);
            mScrapButton.setVisibility(View.GONE);
            mMovieCropButton.setVisibility(View.GONE);

            mSettingButton.setVisibility(View.VISIBLE);
            mBottomLay.setVisibility(View.GONE);
        } else {
            mBackButton.setVisibility(View.VISIBLE);
            mPlayBigButton.setVisibility(View.VISIBLE);
            mPlayRewindButton.setVisibility(View.VISIBLE);
            mPlayForwardBUtton.setVisibility(View.VISIBLE);
            mSpeedButton.setVisibility(View.VISIBLE);

            // The series button appears only when next-play data exists.
            if (mNextPlayInfo != null) {
                mSeriesButton.setVisibility(View.VISIBLE);
            } else {
                mSeriesButton.setVisibility(View.GONE);
            }

            mTitleTextView.setVisibility(View.VISIBLE);
            // The crop text visibility is set again below from mMovieCropState, and that later
            // setting wins.
            mCropPlayTimeTextView.setVisibility(View.VISIBLE);
            mScrapButton.setVisibility(View.VISIBLE);

            mSettingButton.setVisibility(View.VISIBLE);
            mBottomLay.setVisibility(View.VISIBLE);

            // Scene and crop playback show the scene time text; movie playback hides it.
            if (mPlayType == 1 || mPlayType == 2) {
                mSceneTimeTextView.setVisibility(View.VISIBLE);
            } else {
                mSceneTimeTextView.setVisibility(View.GONE);
            }

            if (mMovieCropState) {
                mCropPlayTimeTextView.setVisibility(View.VISIBLE);
            } else {
                mCropPlayTimeTextView.setVisibility(View.GONE);
            }

            // While the speed panel is open, the bottom lay stays hidden instead of showing the
            // bottom panel.
            if (mSpeedLay.getVisibility() == View.GONE) {
                mBottomPanel.setVisibility(View.VISIBLE);
                // Returns the panel to its shown position, mVisiblePeek.
                mBottomPanel.setY(mVisiblePeek);
            } else {
                mBottomLay.setVisibility(View.GONE);
            }

            setUi();
        }
        // The top lay is shown in both lock and normal mode.
        mTopLay.setVisibility(View.VISIBLE);
    }
}
