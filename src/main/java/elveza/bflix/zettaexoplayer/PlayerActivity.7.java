package elveza.bflix.zettaexoplayer;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import java.util.ArrayList;
import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.media.MediaUtils;
import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import elveza.bflix.BFlixUtils.SharedPreferencesUtilsNew;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.AiView;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.CustomSceneView;
import elveza.bflix.CustomView.CustomSeekBar;
import elveza.bflix.JSONData.PlayOutput;
import elveza.bflix.JSONData.TrackingInfo;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;

/**
 * Full-screen player screen that handles every control tap in onClick. mPlayType selects the
 * branches: 0 uses the player's own duration and movie scraps, 1 uses running_tm and scene scraps,
 * and 2 uses running_tm with no scrap action.
 */
public class PlayerActivity extends FragmentActivity implements
        View.OnClickListener, CustomDialogPlayerSetting.OnPlayerSettingListener, OnCastStateChanged,
        View.OnTouchListener, Player.EventListener {

    private PlayerView mExoPlayerView;
    private SimpleExoPlayer mPlayer;
    private TextView mTimeTextView;
    private CustomSeekBar mSeekBar;
    private Button mScrapButton;
    private CustomSceneView mCustomSceneView;

    private String product_flag;

    private String scene_no;

    private RelativeLayout mActorInfoLay;

    private RelativeLayout mProductInfoLay;

    private Button mAdBannerButton;

    private LinearLayout mSettingBlackLay;

    private LinearLayout mCaptioneLay;

    private LinearLayout mSettingLay;

    private boolean mScreenLockFlag;

    private Button mFhdButton;

    private Button mHdButton;

    private Button mSdButton;

    public ArrayList<PlayOutput.QualityItem> mQualityItemArrayList;

    private Handler mHandler;

    private SeekBar mVolumeSeekBar;

    private RelativeLayout mAdBannerLay;

    private boolean mAdBannerCloseFlag;

    private int mPlayType;

    /**
     * Forward/rewind step. It is added to and subtracted from millisecond positions, so it is
     * taken in milliseconds despite its name.
     */
    private long mNextSeekToSec;

    private String mShort_url;

    private RelativeLayout mTooltipLay;

    private boolean mTrackerState;

    private boolean mTrackerProductState;

    private Button mProductButton;

    private boolean mProductButtonSelectedState;

    private ArrayList<AiView> mActorViewList;

    private ArrayList<AiView> mProductViewList;

    private TrackingInfo.Actor mSelectedActor;

    private TrackingInfo.ProductListItem mSelectedProductListItem;

    private RelativeLayout mTooltipSettingLay;

    private RelativeLayout mTooltipProductLay;

    private ScrollView mActorScrollView;

    private RelativeLayout mTooltipCropLay;

    /**
     * True from the first crop-button tap until a second tap produces a crop length the code
     * accepts.
     */
    private boolean mMovieCropState;

    private long mMovieCropStartTime;

    private long mMovieCropEndTime;

    private Button mMovieCropButton;

    private Button mPreviewCloseButton;

    /**
     * Crop length in seconds. Only 10 to 600 inclusive is accepted.
     */
    private int mCropPlayTime;

    private RelativeLayout mPreviewBannerLay;

    private int mColorBlackScrollView;

    private PlayOutput.NextPlayInfo mNextPlayInfo;

    private TextView mCropPlayTimeTextView;

    /// Server 호출 때 사용되는 변수들
    private RetrofitService mRetrofitApiService;

    private Call<String> mCallScrapDelete;

    private Call<String> mCallUserScrap;

    private Call<String> mCallSceneScrapDelete;

    private Call<String> mCallSceneScrap;

    /**
     * One callback is shared by all four scrap and scrap-delete calls.
     */
    private Callback<String> callback;

    public String contents_no;
    public String movie_no;
    public String rec_no;
    private String running_tm;

    private Runnable isLockGoneTopBottmRunnable;

    public boolean mHandlerFlag;

    /**
     * 플레이어 컨트롤러 이벤트
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exoplayer_setting_Button:
                Log.d("PlayerActivity", "onClick settingButton");
                setSettingStateButton();
                if (mSettingLay.getVisibility() == View.VISIBLE) {
                    mSettingLay.setVisibility(View.GONE);
                    mSettingBlackLay.setVisibility(View.GONE);
                } else {
                    mSettingLay.setVisibility(View.VISIBLE);
                    mSettingBlackLay.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.exoplayer_setting_quality_Lay:
                mSettingLay.setVisibility(View.GONE);
                mSettingBlackLay.setVisibility(View.GONE);
                break;

            case R.id.exoplayer_setting_unlock_Button:
                mScreenLockFlag = false;
                setVisibleTopBottom();
                setSettingStateButton();
                mSettingLay.setVisibility(View.GONE);
                mSettingBlackLay.setVisibility(View.GONE);
                break;

            case R.id.exoplayer_setting_lock_Button:
                // Locking hides the controls and the crop time text. Unlocking brings the controls
                // back.
                mScreenLockFlag = true;
                setGoneTopBottom();
                setSettingStateButton();
                mSettingLay.setVisibility(View.GONE);
                mSettingBlackLay.setVisibility(View.GONE);
                mCropPlayTimeTextView.setVisibility(View.GONE);
                break;

            case R.id.exoplayer_play_Button:
                togglePlayTimer();
                updatePlayButtonUI();
                break;

            case R.id.exoplayer_forward_Button:
                Log.d("PlayerActivity", "앞으로 감기");

                // A missing player closes the screen here, while rewind below just ignores the
                // tap.
                if (mPlayer == null) {
                    Toast.makeText(this, "네트워크가 불안정합니다.", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // Target position in milliseconds. For example, a position of 30000 with a step of
                // 10000 gives 40000.
                long forwardTime = mPlayer.getCurrentPosition() + mNextSeekToSec;
                long finishTime = -1;

                try {
                    // The upper limit depends on mPlayType: type 0 uses the player's duration,
                    // types 1 and 2 use running_tm.
                    if (mPlayType == 0) {

                        finishTime = mPlayer.getDuration();
                    } else if (mPlayType == 1
                            || mPlayType == 2) {
                        finishTime = convertTimeType(running_tm);
                    }
                    // Clamp so the seek never passes the end. For example, 3595000 + 10000 against
                    // an end of 3600000 gives 3600000.
                    if (forwardTime > finishTime) {
                        forwardTime = finishTime;
                    }
                } catch (Exception e) {
                    // 종료 시간을 구하지 못하면 그대로 이동합니다.
                }

                mPlayer.seekTo(forwardTime);
                // The int casts assume positions below 2^31 ms.
                mTimeTextView.setText(MediaUtils.getMillSecToHMS((int) forwardTime));
                mSeekBar.setProgress((int) forwardTime);

                // The pending isLockGoneTopBottmRunnable is removed before
                // handlerIsLockGoneTopBottom runs again, so only the timing from this tap remains.
                if (mHandler != null) {
                    mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
                    handlerIsLockGoneTopBottom();
                }
                break;

            case R.id.exoplayer_rewind_Button:
                Log.d("PlayerActivity", "뒤로 감기");

                if (mPlayer == null)
                    return;

                long rewindTime = mPlayer.getCurrentPosition() - mNextSeekToSec;

                // Clamp at the start. For example, 4000 - 10000 becomes 0.
                if (rewindTime < 0) {
                    rewindTime = 0;
                }
                mPlayer.seekTo(rewindTime);
                mTimeTextView.setText(MediaUtils.getMillSecToHMS((int) rewindTime));
                mSeekBar.setProgress((int) rewindTime);

                if (mHandler != null) {
                    mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
                    handlerIsLockGoneTopBottom();
                }
                break;

            case R.id.exoplayer_back_Button:
                // The update timer is cancelled before the player is released and the screen is
                // finished.
                cancelUpdateTimer();
                releasePlayer();
                finish();
                break;
            case R.id.exoplayer_setting_quality_hd_Button:

                // If a quality change is not possible now, the settings panel stays open as it is.
                if (!checkImpossibleChagneQuality())
                    return;

                // If the button is enabled, reset every quality button, highlight this one and
                // switch to the QualityItem held in its tag. The tag must be a QualityItem or the
                // cast throws. A disabled button shows the quality dialog instead.
                if (getQualityButtonState(mHdButton)) {
                    setDisableResourceButton(mQualityItemArrayList);
                    mHdButton.setBackgroundResource(R.drawable.movie_setting_text_bg);
                    onChangeQuality((PlayOutput.QualityItem) mHdButton.getTag());
                } else {
                    showQualityDialog();
                }

                break;

            case R.id.exoplayer_setting_quality_fhd_Button:

                if (!checkImpossibleChagneQuality())
                    return;

                if (getQualityButtonState(mFhdButton)) {
                    setDisableResourceButton(mQualityItemArrayList);
                    mFhdButton.setBackgroundResource(R.drawable.movie_setting_text_bg);
                    onChangeQuality((PlayOutput.QualityItem) mFhdButton.getTag());
                } else {
                    showQualityDialog();
                }

                break;

            case R.id.exoplayer_setting_quality_sd_Button:

                if (!checkImpossibleChagneQuality())
                    return;

                if (getQualityButtonState(mSdButton)) {
                    setDisableResourceButton(mQualityItemArrayList);
                    mSdButton.setBackgroundResource(R.drawable.movie_setting_text_bg);
                    onChangeQuality((PlayOutput.QualityItem) mSdButton.getTag());
                } else {
                    showQualityDialog();
                }

                break;

            case R.id.exoplayer_volume_Button:
                Log.d("PlayerActivity", "볼륨 버튼 이벤트");
                // The volume is applied before the slider visibility is toggled.
                setVolume();
                if (mVolumeSeekBar.getVisibility() == View.VISIBLE) {
                    mVolumeSeekBar.setVisibility(View.GONE);
                } else {
                    mVolumeSeekBar.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.exoplayer_ai_Button:
                // Face tracking cannot start while a crop is in progress.
                if (mMovieCropState) {
                    Toast.makeText(this, "구간 담기 중에는 얼굴인식 탐색이 불가합니다.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // A second tap stops face tracking and resets the subcategory to 0.
                    if (mTrackerState) {
                        Toast.makeText(this, "AI 얼굴인식 탐색을 종료합니다.", Toast.LENGTH_SHORT).show();
                        endTracking();
                        setAdapterSubcategory(0);
                        break;
                    }
                    // Only one tracker runs at a time, so product tracking is stopped before face
                    // tracking starts.
                    if (mTrackerProductState) {
                        Toast.makeText(this, "AI 제품인식 탐색을 중지합니다.", Toast.LENGTH_SHORT).show();
                        endTrackingProduct();
                    } else {
                        hideTrackingLay();
                    }
                    Toast.makeText(this, "AI 얼굴인식 탐색을 시작합니다.", Toast.LENGTH_SHORT).show();
                    mProductButton.setBackgroundResource(R.drawable.player_prod);
                    mProductButtonSelectedState = false;
                    allAddAiViewRootLayout(mActorViewList);
                    startTracking();
                }
                break;

            case R.id.exoplayer_scrap_Button:
                Log.d("PlayerActivity", "onClick saveButton..");

                // Scraps require a logged-in user.
                boolean check_login_state = CommonUserData.sLoginState;
                if (!check_login_state) {
                    Toast.makeText(this, "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Type 1 scraps scenes by scene_no and type 0 scraps movies by movie_no. Any other
                // type does nothing. A selected button means the item is already scrapped, so the
                // tap deletes it.
                switch (mPlayType) {
                    case 1:

                        if (mScrapButton.isSelected()) {
                            Log.d("PlayerActivity", "이미 담은 씬이므로 담은 동영상 삭제 통신을 처리합니다.");

                            // The key is the MD5 of sCcode, sSnack and the id joined in this
                            // order. Changing the order changes the key.
                            String key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + scene_no);
                            mCallSceneScrapDelete = mRetrofitApiService.sceneScrapDelete(CommonUserData.sSnack, scene_no, key);
                            mCallSceneScrapDelete.enqueue(callback);
                        } else {
                            Log.d("PlayerActivity", "담지 않은 씬입니다.");
                            String key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + scene_no);
                            mCallSceneScrap = mRetrofitApiService.sceneScrap(CommonUserData.sSnack, scene_no, key);
                            mCallSceneScrap.enqueue(callback);
                        }

                        break;

                    case 0:

                        if (mScrapButton.isSelected()) {

                            Log.d("PlayerActivity", "이미 담은 동영상이므로 담은 동영상 삭제 통신을 처리합니다.");
                            String key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movie_no);
                            mCallScrapDelete = mRetrofitApiService.scrapDelete(CommonUserData.sSnack, movie_no, key);
                            mCallScrapDelete.enqueue(callback);
                        } else {
                            Log.d("PlayerActivity", "담지 않은 동영상입니다.");

                            // String concatenation would insert "null" into the hash input, so a
                            // missing rec_no becomes "" for both the key and the request.
                            if (rec_no == null) rec_no = "";
                            // The hash input order is sCcode, sSnack, sCandy, contents_no,
                            // movie_no, rec_no.
                            String key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sCandy + contents_no + movie_no + rec_no);

                            mCallUserScrap = mRetrofitApiService.scrap(CommonUserData.sSnack, CommonUserData.sCandy, contents_no, movie_no, rec_no, key);
                            mCallUserScrap.enqueue(callback);
                        }
                        break;

                    default:
                        break;
                }

                break;

            case R.id.exoplayer_share_Button:
                Log.d("PlayerActivity", "short_url : " + mShort_url);
                Intent msg = new Intent(Intent.ACTION_SEND);
                // The chooser shares mShort_url as plain text. It may be null if no URL was set.
                msg.putExtra(Intent.EXTRA_TEXT, mShort_url);
                msg.setType("text/plain");
                startActivity(Intent.createChooser(msg, "공유하기"));
                break;

            // Both close buttons fall through to the same handling, which hides both info panels
            // whichever one was tapped.
            case R.id.exoplayer_actor_info_close_button:

            case R.id.exoplayer_product_info_close_button:

                clearSeekBarData();
                mActorInfoLay.setVisibility(View.GONE);
                mProductInfoLay.setVisibility(View.GONE);

                // Selection borders are cleared only on the view lists whose tracking is active.
                if (mTrackerState) {
                    clearAllActorViewRoundBorder(mActorViewList);
                }
                if (mTrackerProductState) {
                    clearAllActorViewRoundBorder(mProductViewList);
                }

                mCustomSceneView.setVisibility(View.GONE);

                mSelectedActor = null;
                mSelectedProductListItem = null;

                break;

            case R.id.exoplayer_ad_banner_close_Button:
                mAdBannerLay.setVisibility(View.GONE);
                mAdBannerButton.setVisibility(View.GONE);

                // The closed-banner flag is remembered only for type 0.
                if (mPlayType == 0) {
                    mAdBannerCloseFlag = true;
                }
                break;

            case R.id.exoplayer_tracking_tooltip_layer:
                Log.d("PlayerActivity", "tooltip layer click...");

                // Type 0 records "AiTooltip". Types 1 and 2 share "FullMovieTip".
                switch (mPlayType) {
                    case 0:
                        SharedPreferencesUtils.setBoolean(this, "AiTooltip", true);
                        break;

                    case 1:
                        SharedPreferencesUtils.setBoolean(this, "FullMovieTip", true);
                        break;

                    case 2:
                        SharedPreferencesUtils.setBoolean(this, "FullMovieTip", true);
                        break;
                }

                mTooltipLay.setVisibility(View.GONE);

                // For type 0 the tooltips chain: crop-off tooltip, then the setting tooltip, then
                // the product tooltip when product_flag is "1", and finally
                // setIsLockedGoneTopBottom.
                if (mPlayType == 0) {
                    if (!SharedPreferencesUtils.getBoolean(this, "CropOffTooltip")) {
                        showCropOffTooltip();
                    } else {
                        setIsLockedGoneTopBottom();
                    }
                }
                break;

            case R.id.exoplayer_product_Button:
                // Deselect: hide the product views, then resume product tracking if the setting is
                // on, or show the product views without tracking.
                if (mProductButtonSelectedState) {
                    mProductButton.setBackgroundResource(R.drawable.player_prod);
                    allChangeProductVisibleState(View.GONE);

                    if (getSettingProductAiTracking()) {
                        startTrackingProduct();
                    } else {
                        hideTrackingLay();
                        allAddAiViewRootLayout(mProductViewList);
                    }

                    mProductButtonSelectedState = false;
                } else {
                    mProductButton.setBackgroundResource(R.drawable.player_prod_on);

                    // Any running tracker is stopped before the product views are shown.
                    if (mTrackerState) {
                        endTracking();
                        setAdapterSubcategory(0);
                    }

                    if (mTrackerProductState) {
                        endTrackingProduct();
                    }

                    // The views are added 500 ms later on the thread creating this Handler. The
                    // selected flag is set at once, so a tap inside that window already sees the
                    // button as selected.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            allChangeProductVisibleState(View.VISIBLE);
                            allAddAiViewRootLayout(mProductViewList);
                            showTrackingRootLay();
                            mActorScrollView.setBackgroundColor(mColorBlackScrollView);
                        }
                    }, 500);
                    mProductButtonSelectedState = true;
                }

                // Both branches reset the subcategory to 0.
                setAdapterSubcategory(0);
                break;

            case R.id.exoplayer_setting_tooltip_layer:
                SharedPreferencesUtils.setBoolean(this, "SettingTooltip", true);
                mTooltipSettingLay.setVisibility(View.GONE);

                // product_flag must be non-null here, or equals throws.
                if (product_flag.equals("1")) {
                    showProductTooltip();
                } else {
                    setIsLockedGoneTopBottom();
                }
                break;

            case R.id.exoplayer_product_tooltip_layer:
                SharedPreferencesUtils.setBoolean(this, "ProductTooltip", true);
                mTooltipProductLay.setVisibility(View.GONE);
                setIsLockedGoneTopBottom();
                break;

            case R.id.exoplayer_setting_size1_Button:
                clearSettingScreenButton();
                setSettingScreenButton(v);
                mExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                // The mode is stored under "screen_mode" as the AspectRatioFrameLayout constant.
                SharedPreferencesUtilsNew.setInt(this, "screen_mode", AspectRatioFrameLayout.RESIZE_MODE_FIT);
                break;

            case R.id.exoplayer_setting_size2_Button:
                clearSettingScreenButton();
                setSettingScreenButton(v);
                mExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                SharedPreferencesUtilsNew.setInt(this, "screen_mode", AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                break;

            case R.id.exoplayer_setting_size3_Button:
                clearSettingScreenButton();
                setSettingScreenButton(v);
                mExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                SharedPreferencesUtilsNew.setInt(this, "screen_mode", AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;

            case R.id.exoplayer_setting_productEnable_Button:
                // The preference is saved even when this content has no products. Tracking starts
                // only when product_flag is "1".
                SharedPreferencesUtilsNew.setBoolean(this, "TrackingProduct", true);
                if (!mTrackerProductState) {
                    if (product_flag.equals("1")) {
                        startTrackingProduct();
                    }
                    setSettingStateButton();
                }
                break;

            case R.id.exoplayer_setting_productDisable_Button:
                SharedPreferencesUtilsNew.setBoolean(this, "TrackingProduct", false);
                // Tracking is stopped only if it is running, but the setting buttons are refreshed
                // either way.
                if (mTrackerProductState) {
                    endTrackingProduct();
                }
                setSettingStateButton();
                break;

            // Captions are shown with the top and bottom controls hidden.
            case R.id.exoplayer_subtitle_Button:
                mCaptioneLay.setVisibility(View.VISIBLE);
                setGoneTopBottom();
                break;

            case R.id.exoplayer_series_Button:
                if (mNextPlayInfo != null) {
                    nextPlaySeriesMovie();
                }
                break;

            case R.id.exoplayer_fullMovie_Button:
                playFullMovie();
                break;

            case R.id.exoplayer_movieCrop_Button:

                Log.d("PlayerActivity", "onClick saveButton..");

                boolean loginState = CommonUserData.sLoginState;
                if (!loginState) {
                    Toast.makeText(this, "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Cropping and face tracking exclude each other. The AI button makes the same
                // check the other way round.
                if (mTrackerState) {
                    Toast.makeText(this, "얼굴인식 탐색 중에는 구간 담기가 불가합니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Second tap: measure the crop and check its length. The bounds are inclusive.
                // With a start at 120 s, an end at 125 s gives 5 and is rejected, while an end at
                // 130 s gives 10 and is accepted.
                if (mMovieCropState) {

                    setCropPlayTime();
                    // 구간 길이는 10초 ~ 600초
                    if (mCropPlayTime < 10) {
                        mMovieCropEndTime = 0;
                        mCropPlayTime = 0;
                        Toast.makeText(this, "구간 영상은 10초에서 10분 이내로 해주세요.", Toast.LENGTH_SHORT).show();
                        // The early return skips the toggle at the end of this case, so crop mode
                        // stays on and the user can tap again for a new end point.
                        return;
                    } else if (mCropPlayTime > 600) {
                        mMovieCropEndTime = 0;
                        mCropPlayTime = 0;
                        Toast.makeText(this, "구간 영상은 10초에서 10분 이내로 해주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    movieCrop();

                } else if (!mMovieCropState) {

                    // First tap: if the crop-on tooltip has not been dismissed yet, cancel the
                    // pending auto-hide and clear mHandlerFlag so the controls stay up.
                    if (!mMovieCropState) {
                        if (!SharedPreferencesUtils.getBoolean(this, "CropOnTooltip")) {
                            Log.d("PlayerActivity", "구간담기 시작시 가이드 출력");
                            if (mHandler != null && isLockGoneTopBottmRunnable != null) {
                                mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
                                mHandlerFlag = false;
                            }
                        }
                    }

                    Toast.makeText(this, "구간 담기가 시작되었습니다.", Toast.LENGTH_SHORT).show();
                    mMovieCropButton.setBackground(UIUtils.getAttributeDrawable(this, R.attr.player_crop));
                    mCropPlayTimeTextView.setVisibility(View.VISIBLE);
                    setCropStartTime();
                    Log.d("PlayerActivity", "MovieCropStartTime : " + mMovieCropStartTime);

                    showCropOnTooltip();
                }
                // Reached only when no return happened above. After an accepted crop the state
                // flips back to false.
                mMovieCropState = !mMovieCropState;
                break;

            case R.id.exoplayer_previewBanner_close_Button:
                mPreviewCloseButton.setSelected(true);
                mPreviewBannerLay.setVisibility(View.GONE);
                break;

            case R.id.exoplayer_bigPlay_Button:
                togglePlayTimer();
                updatePlayButtonUI();
                break;

            case R.id.exoplayer_crop_tooltip_layer:
                // Which crop tooltip is marked as seen depends on the current crop state. The
                // chain then continues with the setting tooltip.
                if (mMovieCropState) {
                    SharedPreferencesUtils.setBoolean(this, "CropOnTooltip", true);
                } else {
                    SharedPreferencesUtils.setBoolean(this, "CropOffTooltip", true);
                }
                mTooltipCropLay.setVisibility(View.GONE);
                showSettingTooltip();
        }
    }

}
