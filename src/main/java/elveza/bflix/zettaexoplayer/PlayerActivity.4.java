package elveza.bflix.zettaexoplayer;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.net.CookieHandler;
import java.net.CookieManager;
import elveza.bflix.R;
import elveza.bflix.BFlixUtils.SharedPreferencesUtilsNew;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.CustomSceneView;
import elveza.bflix.CustomView.CustomSeekBar;
import elveza.bflix.RecyclerView.PlayerBottomItemDecoration;

/**
 * Most controls send clicks to this activity's onClick, which must tell them apart by view. The
 * speed-rate buttons and the house-ad buttons are the exception: each group has its own listener
 * field, assigned to it in initPlayer.
 */
public class PlayerActivity extends FragmentActivity
    implements View.OnClickListener, CustomDialogPlayerSetting.OnPlayerSettingListener, OnCastStateChanged, View.OnTouchListener, Player.EventListener {
  private static final CookieManager defaultCookieManager = new CookieManager();

  private Button mPlayBigButton;
  private Button mPlayRewindButton;
  private Button mPlayForwardBUtton;
  private Button mSeriesButton;
  private Button mPlayButton;
  private Button mVolumeButton;

  private Button mBackButton;
  private Button mAiButton;
  private Button mProductButton;
  private Button mFullMovieButton;
  private Button mQualityButton;
  private Button mSubtitleButton;
  private Button mMovieCropButton;

  private ImageView mCropTooltipImageView;
  private TextView mTitleTextView;
  private TextView mTimeTextView;
  private TextView mSceneTimeTextView;
  private TextView mCropPlayTimeTextView;
  private TextView mMaxTimeTextView;
  private TextView mCropTooltipTextView;

  private CustomSeekBar mSeekBar;
  private SeekBar mVolumeSeekBar;
  private ImageView mSeekBarImageView;

  private LinearLayout mCaptioneLay;

  private RelativeLayout mTopLay;
  private RelativeLayout mBottomLay;

  private TextView mSubtitleTextView;
  private TextView mGestureTextView;

  private ImageView mAttribute1ImageView;
  private ImageView mAttribute2ImageView;
  private ImageView mAttribute3ImageView;
  private ImageView mAttribute4ImageView;
  private ImageView mAttribute5ImageView;
  private ImageView mAttribute6ImageView;
  private ImageView mAttribute7ImageView;

  private TextView mNumberTextView;
  private TextView mCompanyTextView;

  private LinearLayout mViewLay;
  private ScrollView mActorScrollView;
  private TextView mActorInfoTextView;
  private Button mActorInfoCloseButton;

  private CustomSceneView mCustomSceneView;

  private ImageView mLevelImageView;
  private TextView mLevelTextView;
  private TextView mLevelSubTextView;

  private LinearLayout mLevelNumberLay;
  private ImageView mLevelThumbImageView;

  private RelativeLayout mLevelLay;
  private RelativeLayout mActorInfoLay;
  private RelativeLayout mProductInfoLay;
  private RelativeLayout mTooltipLay;
  private RelativeLayout mTooltipCropLay;
  private RelativeLayout mTooltipProductLay;
  private RelativeLayout mTooltipSettingLay;


  private LinearLayout mLayoutADPlayerPanel;
  private TextView mADNoticeTextView;

  private RelativeLayout mSpeedLay;
  private Button mSpeedButton;

  private Button mAdBannerButton;
  private RelativeLayout mAdBannerLay;
  private ImageView mBannerHouseView;

  private Button mLockButton;
  private Button mUnLockButton;

  private TextView mProductTitleTextView;
  private TextView mProductNameTextView;
  private TextView mProductOrgTextView;
  private TextView mProductSaleTextView;
  private TextView mProductHintTextView;
  private Button mProductViewButton;
  private Button mProductCloseButton;

  private LinearLayout mSettingLay;
  private LinearLayout mSettingBlackLay;

  private Button mSettingButton;

  private LinearLayout mBottomPanel;
  private RelativeLayout mMainPanel;

  private RecyclerView mBottomRecyclerView;

  private TextView mToolTipTextView;

  private Button mSdButton;
  private Button mHdButton;
  private Button mFhdButton;
  private Button mProductAiEnableButton;
  private Button mProductAiDisableButton;
  private Button mScreenModeFitButton;
  private Button mScreenModeZoomButton;
  private Button mScreenFIllButton;
  private Button mShareButton;
  private Button mScrapButton;

  private LinearLayout mTrackingRootLay;
  private ImageView mTooltipImageView;

  private RelativeLayout mPreviewBannerLay;
  private Button mPreviewBuyButton;
  private Button mPreviewCloseButton;

  private LinearLayout mHouseAdLay;
  private TextView mHouseAdSkipButton;
  private Button mHouseAdInfoButton;

  private Button[] mSpeedControlButton;

  private PlayerView mExoPlayerView;

  SeekBar.OnSeekBarChangeListener onPlaySeekBarChangeListener;

  SeekBar.OnSeekBarChangeListener onVolumeSeekBarChangeListener;

  //해당 클릭 listener는 스피드버튼만
  private View.OnClickListener onClickSpeedButtonListener;

  View.OnClickListener houseAdOnClickListener;

  /**
   * Binds every player view, wires listeners and restores the saved screen mode. It must run after
   * the content view is set, or findViewById returns null and the first dereference throws. The
   * listener fields it hands out are read once here, so any of them still null at this point
   * leaves those views with no listener, even if the field is assigned later.
   */
  private void initPlayer() {
    mExoPlayerView = findViewById(R.id.exoPlayerView);

    mMainPanel = (RelativeLayout) findViewById(R.id.lay_main_panel);
    // Touches on the whole main panel go to this activity's onTouch.
    mMainPanel.setOnTouchListener(this);

    mBottomPanel = (LinearLayout) findViewById(R.id.lay_bottom_panel);
    mBottomRecyclerView = (RecyclerView) findViewById(R.id.bottom_recyclerview);
    // INVISIBLE rather than GONE keeps the list's space in the layout while it is hidden.
    mBottomRecyclerView.setVisibility(View.INVISIBLE);
    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);          //지정된 방향으로 스크롤 가능한 게시물 목록을 배치하는 LayoutManager
    mBottomRecyclerView.setLayoutManager(manager);

    mBottomRecyclerView.addItemDecoration(new PlayerBottomItemDecoration(this));

    mTopLay = findViewById(R.id.exoplayer_top_lay);
    mBottomLay = findViewById(R.id.exoplayer_bottom_Lay);

    mTitleTextView = findViewById(R.id.exoplayer_title_textView);

    mTimeTextView = findViewById(R.id.exoplayer_time_textView);
    mSceneTimeTextView = findViewById(R.id.exoplayer_sceneTime_textView);
    mCropPlayTimeTextView = findViewById(R.id.exoplayer_cropPlayTime_textView);
    mMaxTimeTextView = findViewById(R.id.exoplayer_maxtime_textView);

    mSeekBar = findViewById(R.id.exoplayer_seekbar);
    mSeekBarImageView = findViewById(R.id.exoplayer_seekbar_imageView);
    mVolumeSeekBar = findViewById(R.id.exoplayer_volume_Seekbar);

    mPlayBigButton = findViewById(R.id.exoplayer_bigPlay_Button);
    mPlayRewindButton = findViewById(R.id.exoplayer_rewind_Button);
    mPlayForwardBUtton = findViewById(R.id.exoplayer_forward_Button);
    mSeriesButton = findViewById(R.id.exoplayer_series_Button);
    mPlayButton = findViewById(R.id.exoplayer_play_Button);
    mVolumeButton = findViewById(R.id.exoplayer_volume_Button);
    mBackButton = findViewById(R.id.exoplayer_back_Button);
    mAdBannerButton = findViewById(R.id.exoplayer_ad_banner_close_Button);

    mAiButton = findViewById(R.id.exoplayer_ai_Button);
    mProductButton = findViewById(R.id.exoplayer_product_Button);
    mCustomSceneView = findViewById(R.id.custom_actor_scene);

    mFullMovieButton = findViewById(R.id.exoplayer_fullMovie_Button);
    mSettingLay = findViewById(R.id.exoplayer_setting_quality_Lay);
    mCaptioneLay = findViewById(R.id.exoplayer_setting_caption_root_lay);

    mQualityButton = findViewById(R.id.exoplayer_quality_Button);
    mSubtitleButton = findViewById(R.id.exoplayer_subtitle_Button);

    mSettingBlackLay = findViewById(R.id.exoplayer_setting_bg_lay);

    mMovieCropButton = findViewById(R.id.exoplayer_movieCrop_Button);

    mShareButton = findViewById(R.id.exoplayer_share_Button);
    mScrapButton = findViewById(R.id.exoplayer_scrap_Button);

    mSettingButton = findViewById(R.id.exoplayer_setting_Button);

    mPreviewBannerLay = findViewById(R.id.exoplayer_previewBanner_lay);
    mPreviewBuyButton = findViewById(R.id.exoplayer_previewBanner_buy_Button);
    mPreviewCloseButton = findViewById(R.id.exoplayer_previewBanner_close_Button);

    mSdButton = findViewById(R.id.exoplayer_setting_quality_sd_Button);
    mHdButton = findViewById(R.id.exoplayer_setting_quality_hd_Button);
    mFhdButton = findViewById(R.id.exoplayer_setting_quality_fhd_Button);
    mLockButton = findViewById(R.id.exoplayer_setting_lock_Button);
    mUnLockButton = findViewById(R.id.exoplayer_setting_unlock_Button);
    mProductAiEnableButton = findViewById(R.id.exoplayer_setting_productEnable_Button);
    mProductAiDisableButton = findViewById(R.id.exoplayer_setting_productDisable_Button);
    mScreenModeFitButton = findViewById(R.id.exoplayer_setting_size1_Button);
    mScreenModeZoomButton = findViewById(R.id.exoplayer_setting_size2_Button);
    mScreenFIllButton = findViewById(R.id.exoplayer_setting_size3_Button);

    // The stored value is passed straight to setResizeMode below, so it must be one of
    // AspectRatioFrameLayout's RESIZE_MODE_ constants. Only FIT, ZOOM and FILL have a settings
    // button. Any other value, such as FIXED_WIDTH, still applies but leaves all three buttons
    // cleared.
    final int screenMode = SharedPreferencesUtilsNew.getInt(this, "screen_mode");
    Log.d("PlayerActivity", "screenMode : " + screenMode);
    // Clear first so at most one screen-mode button looks selected after the switch.
    clearSettingScreenButton();
    switch (screenMode) {
      case AspectRatioFrameLayout.RESIZE_MODE_FIT:
        setSettingScreenButton(mScreenModeFitButton);
        break;
      case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
        setSettingScreenButton(mScreenModeZoomButton);
        break;
      case AspectRatioFrameLayout.RESIZE_MODE_FILL:
        setSettingScreenButton(mScreenFIllButton);
        break;
    }
    mExoPlayerView.setResizeMode(screenMode);

    mLevelLay = findViewById(R.id.exoplayer_level_lay);
    mLevelNumberLay = findViewById(R.id.exoplayer_level_number_Lay);
    mLevelThumbImageView = findViewById(R.id.exoplayer_level_thumb_ImageView);
    mLevelImageView = findViewById(R.id.exoplayer_level_imageView);
    mLevelTextView = findViewById(R.id.exoplayer_level_textView);
    mLevelSubTextView = findViewById(R.id.exoplayer_level_sub_textView);

    mAttribute1ImageView = findViewById(R.id.exoplayer_level_attribute1_imageView);
    mAttribute2ImageView = findViewById(R.id.exoplayer_level_attribute2_imageView);
    mAttribute3ImageView = findViewById(R.id.exoplayer_level_attribute3_imageView);
    mAttribute4ImageView = findViewById(R.id.exoplayer_level_attribute4_imageView);
    mAttribute5ImageView = findViewById(R.id.exoplayer_level_attribute5_imageView);
    mAttribute6ImageView = findViewById(R.id.exoplayer_level_attribute6_imageView);
    mAttribute7ImageView = findViewById(R.id.exoplayer_level_attribute7_imageView);
    mNumberTextView = findViewById(R.id.exoplayer_level_number_textView);
    mCompanyTextView = findViewById(R.id.exoplayer_level_company_textView);
    mSubtitleTextView = findViewById(R.id.exoplayer_subtitle_textView);

    mSpeedLay = findViewById(R.id.player_speed_bottom_lay);
    mSpeedButton = findViewById(R.id.exoplayer_speed_Button);
    mSpeedButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Opening the speed panel hides the bottom panel, but closing it does not bring the bottom
        // panel back.
        if(mSpeedLay.getVisibility() == View.VISIBLE){
          mSpeedLay.setVisibility(View.GONE);
        }
        else{
          mSpeedLay.setVisibility(View.VISIBLE);
          mBottomPanel.setVisibility(View.GONE);
        }
      }
    });

    // The array must already hold at least seven slots. Index 3 is treated below as the default
    // rate, so the order here has to follow the layout's button order.
    mSpeedControlButton[0] = findViewById(R.id.player_speed_button1);
    mSpeedControlButton[1] = findViewById(R.id.player_speed_button2);
    mSpeedControlButton[2] = findViewById(R.id.player_speed_button3);
    mSpeedControlButton[3] = findViewById(R.id.player_speed_button4);
    mSpeedControlButton[4] = findViewById(R.id.player_speed_button5);
    mSpeedControlButton[5] = findViewById(R.id.player_speed_button6);
    mSpeedControlButton[6] = findViewById(R.id.player_speed_button7);

    // All seven buttons share one listener, which has to identify the pressed button from the view
    // it receives.
    for(Button button : mSpeedControlButton) {
      button.setOnClickListener(onClickSpeedButtonListener);
    }

    // 기본 재생 속도(1.0x) 버튼을 선택 상태로 표시
    Drawable drawable = getResources().getDrawable(R.drawable.shape_for_circle_select_button);
    // Only the drawable and text colour mark a button as selected, so choosing another rate has to
    // undo both on this button.
    mSpeedControlButton[3].setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    mSpeedControlButton[3].setTextColor(Color.parseColor("#712BFF"));

    setGoneTopBottom();

    // CommonUserData.SECTION_TYPE must be non-null here, since equals is called on it. Section "2"
    // gives both seek bars the alternate progress style, and every other value gets the default.
    if(CommonUserData.SECTION_TYPE.equals("2")) {
      mSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.movie_played_seek_progress_a));
      mVolumeSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.movie_played_seek_progress_a));
    }
    else{
      mSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.movie_played_seek_progress_default));
      mVolumeSeekBar.setProgressDrawable(ContextCompat.getDrawable(this,R.drawable.movie_played_seek_progress_default));
    }

    mLayoutADPlayerPanel = findViewById(R.id.layout_ad_player_panel);
    mADNoticeTextView = findViewById(R.id.txt_ad_notice);
    mADNoticeTextView.setVisibility(View.GONE);

    mAdBannerLay = findViewById(R.id.exoplayer_ad_banner_lay);
    mBannerHouseView = findViewById(R.id.bannerView_house);

    // Product Info View
    mProductTitleTextView = findViewById(R.id.exoplayer_product_title_textView);
    mProductNameTextView = findViewById(R.id.exoplayer_product_name_textView);
    mProductOrgTextView = findViewById(R.id.exoplayer_product_org_textView);
    mProductSaleTextView = findViewById(R.id.exoplayer_product_sale_textView);
    mProductHintTextView = findViewById(R.id.exoplayer_product_hint_textView);
    // Lets a long hint scroll inside its own fixed-height TextView.
    mProductHintTextView.setMovementMethod(new ScrollingMovementMethod());
    mProductViewButton = findViewById(R.id.exoplayer_product_view_button);
    mProductCloseButton = findViewById(R.id.exoplayer_product_info_close_button);


    mPlayBigButton.setOnClickListener(this);
    mPlayRewindButton.setOnClickListener(this);
    mPlayForwardBUtton.setOnClickListener(this);
    mSeriesButton.setOnClickListener(this);
    mPlayButton.setOnClickListener(this);
    mVolumeButton.setOnClickListener(this);
    // The seek-bar listeners are read at this point, so they must be created before initPlayer
    // runs.
    mSeekBar.setOnSeekBarChangeListener(onPlaySeekBarChangeListener);
    mVolumeSeekBar.setOnSeekBarChangeListener(onVolumeSeekBarChangeListener);
    mBackButton.setOnClickListener(this);
    mAdBannerButton.setOnClickListener(this);

    mSettingLay.setOnClickListener(this);
    mCaptioneLay.setOnClickListener(this);
    mQualityButton.setOnClickListener(this);
    mSubtitleButton.setOnClickListener(this);
    mLockButton.setOnClickListener(this);
    mSdButton.setOnClickListener(this);
    mHdButton.setOnClickListener(this);
    mFhdButton.setOnClickListener(this);
    mAiButton.setOnClickListener(this);
    mProductButton.setOnClickListener(this);
    mFullMovieButton.setOnClickListener(this);
    mProductAiEnableButton.setOnClickListener(this);
    mProductAiDisableButton.setOnClickListener(this);
    mScreenModeFitButton.setOnClickListener(this);
    mScreenModeZoomButton.setOnClickListener(this);
    mScreenFIllButton.setOnClickListener(this);
    mShareButton.setOnClickListener(this);
    mScrapButton.setOnClickListener(this);
    mSettingButton.setOnClickListener(this);
    mPreviewBannerLay.setOnClickListener(this);
    mPreviewCloseButton.setOnClickListener(this);
    mLockButton.setOnClickListener(this);
    mUnLockButton.setOnClickListener(this);
    mMovieCropButton.setOnClickListener(this);

    mGestureTextView = findViewById(R.id.exoplayer_gesture_textView);

    // CookieHandler's default is process-wide and affects every HttpURLConnection request in the
    // app. Keeping one static manager and replacing the default only when it differs means a
    // recreated activity reuses the same cookie store instead of starting an empty one.
    if (CookieHandler.getDefault() != defaultCookieManager) {
      CookieHandler.setDefault(defaultCookieManager);
    }

    // Aritst info view
    mTrackingRootLay = findViewById(R.id.exoplayer_actor_root_lay);
    mViewLay = findViewById(R.id.exoplayer_actor_lay);
    mActorInfoLay = findViewById(R.id.exoplayer_actor_info_lay);
    mProductInfoLay = findViewById(R.id.exoplayer_product_info_lay);
    mActorInfoTextView = findViewById(R.id.exoplayer_actor_info_textView);
    // Lets long actor text scroll inside the TextView, separate from the enclosing ScrollView.
    mActorInfoTextView.setMovementMethod(new ScrollingMovementMethod());
    mActorScrollView = findViewById(R.id.exoplayer_actor_lay_scrollView);
    mActorInfoCloseButton = findViewById(R.id.exoplayer_actor_info_close_button);

    mProductViewButton.setOnClickListener(this);

    // Tooltip 관련(tracking, Crop)
    mTooltipLay = findViewById(R.id.exoplayer_tracking_tooltip_layer);
    mTooltipImageView = findViewById(R.id.exoplayer_tracking_tooltip_imageView);
    mToolTipTextView = findViewById(R.id.exoplayer_tracking_tooltip_textView);
    mTooltipCropLay = findViewById(R.id.exoplayer_crop_tooltip_layer);
    mCropTooltipImageView = findViewById(R.id.exoplayer_crop_tooltip_imageView);
    mCropTooltipTextView = findViewById(R.id.exoplayer_crop_tooltip_textView);
    mTooltipProductLay = findViewById(R.id.exoplayer_product_tooltip_layer);
    mTooltipSettingLay = findViewById(R.id.exoplayer_setting_tooltip_layer);

    mActorInfoCloseButton.setOnClickListener(this);
    mProductCloseButton.setOnClickListener(this);

    // HouseAD 관련
    mHouseAdLay = (LinearLayout)findViewById(R.id.exoplayer_housead_lay);
    mHouseAdSkipButton = (Button)findViewById(R.id.exoplayer_housead_skip_button);
    mHouseAdInfoButton = (Button)findViewById(R.id.exoplayer_housead_info_button);
    // Skip and info share one listener, which must branch on the clicked view.
    mHouseAdSkipButton.setOnClickListener(houseAdOnClickListener);
    mHouseAdInfoButton.setOnClickListener(houseAdOnClickListener);

    // These run last because they expect every view field above to be bound already.
    setVolume();
    getIntentExtraData();
    setUi();
    initPreviewState();
    checkNetwork();
    initCast();
  }
}
