package elveza.bflix.zettaexoplayer;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Timer;

import kr.co.branozo.countdownprogresslib.CountDownProgress;
import quarifen.utility.thread.TimerTaskCustom;

import retrofit2.Call;
import retrofit2.Callback;

import elveza.bflix.Adapter.BottomRecyclerViewAdapter;
import elveza.bflix.Adver.AdverManager;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.CustomView.AiView;
import elveza.bflix.CustomView.CustomDialogCircleProgressBar;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.CustomSceneView;
import elveza.bflix.CustomView.CustomSeekBar;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.HouseVideo;
import elveza.bflix.JSONData.MovieCropListItem;
import elveza.bflix.JSONData.PlayOutput;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.JSONData.Scene.SceneListItem;
import elveza.bflix.JSONData.TrackingInfo;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.Tracking.Tracker;
import elveza.bflix.zettaexoplayer.Gesture.FensterGestureListener;

/**
 * The activity itself is the click, touch, setting-dialog, cast-state and player-event listener,
 * so every one of these callbacks runs on this single instance and shares its fields.
 */
public class PlayerActivity extends FragmentActivity
        implements View.OnClickListener, CustomDialogPlayerSetting.OnPlayerSettingListener, OnCastStateChanged, View.OnTouchListener, Player.EventListener {
    // Log tag
    private static final String TAG = "PlayerActivity";
    private static final String TAG_AD = "PlayerActivityAd";
    private static final String TAG_AD_Mobon = "Mobon";
    // CAST
    private static final String TAG_CAST = "TEST_Cast";
    /**
     * Blank final instance field: Java requires it to be assigned exactly once in every
     * constructor or instance initializer before use.
     */
    private final String EVENT_JSONEXCEPTION;
    // Intent extra
    public static final String CONTENT_ID_EXTRA =   "content_id";
    public static final String PROVIDER_EXTRA =     "provider";
    public static final String CONTENT_TYPE_EXTRA = "content_type";
    /**
     * Unlike the other intent keys, this one is private, so other classes cannot put it into the
     * intent by name.
     */
    private static final String CONTENT_EXT_EXTRA =  "type";

    /**
     * Tracking types and flags are strings, so comparisons against them need equals(), not ==.
     */
    public static final String TRACKING_TYPE_ACTOR = "1";
    public static final String TRACKING_TYPE_SHOP = "2";
    public static final String TRACKING_FLAG_YES = "1";
    public static final String TRACKING_FLAG_NO = "0";

    /*
    서브카테고리 타입
     */
    public static final int TYPE_SUBCATEGORY_MOVIE = 0;
    /**
     * Subcategory values run from 0 to 3.
     */
    public static final int TYPE_SUBCATEGORY_SCENE = 1;
    public static final int TYPE_SUBCATEGORY_CROP = 2;
    public static final int TYPE_SUBCATEGORY_PRODUCT = 3;

    // 플레이 타입 (mPlayType)
    public static final int TYPE_PLAY_MOVIE = 0;
    /**
     * Play types reuse the numbers 0 to 2 that the subcategory types also use, so an int on its
     * own does not say which set it belongs to.
     */
    public static final int TYPE_PLAY_SCENE = 1;
    public static final int TYPE_PLAY_CROP = 2;

    public static final int TYPE_AD_BANNER = 0;
    public static final int TYPE_AD_FULL = 1;


    private boolean bActivate;
    private boolean mAdBannerCloseFlag;
    private ImageView mBannerHouseView;
    private boolean mAdActivityFlag;
    private boolean mAdCallFlag;
    private String mBbtan;

    /**
     * Result codes 1005 to 1010 differ from the request code and from each other; a new code must
     * stay unique, or two outcomes cannot be told apart.
     */
    public static final int REQUEST_CODE = 1004;
    public static final int RESULT_CODE_LOGIN = 1005;
    public static final int RESULT_CODE_ADULT = 1006;
    public static final int RESULT_CODE_CONTENT = 1007;
    public static final int RESULT_CODE_PREMIUM = 1008;
    public static final int RESULT_CODE_SECTION = 1009;
    public static final int RESULT_CODE_CATEGORY = 1010;

    /**
     * Boolean play state: true means play and false means pause.
     */
    private static final boolean PAUSE = false;
    private static final boolean PLAY = true;
    /**
     * Ratings are kept as strings and compared as text, not as numbers.
     */
    private static final String RATED_ALL = "0";
    private static final String RATED_15 = "15";
    private static final String RATED_12 = "12";
    private static final String RATED_19 = "19";

    /**
     * Rating levels are string codes and, like the ratings, need equals() to compare.
     */
    private static final String RATED_LEVEL_Y = "1";
    private static final String RATED_LEVEL_YL = "2";

    /**
     * Static, so a single cookie manager is created when the class loads and is shared by every
     * instance of this activity.
     */
    private static final CookieManager defaultCookieManager;

    /**
     * The only defined values are 1 and 2, so a contents type of 0 matches neither constant.
     */
    public static final int CONTENTS_TYPE_SHORT = 1;
    public static final int CONTENTS_TYPE_SERIES = 2;
    private String provider;

    static {
        defaultCookieManager = new CookieManager();
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private PlayerView mExoPlayerView;
    private SimpleExoPlayer mPlayer;
    private String contentId;
    private Uri contentUri;
    private boolean playerNeedsPrepare;
    private boolean enableBackgroundAudio;

    private long playerPosition;
    private long playerProductPosition;
    private int playerVolume;

    private String p_id;
    private String next_p_id;
    private String next_start_tm;
    private String next_title;
    private String next_scene_no;
    private String next_scene_actor;

    public String premium;
    private String product_flag;
    private String tracking_flag;
    public String movie_no;
    public String movie_thumbnail;
    public String contents_no;
    public String crop_no;
    public String last_play_time;
    private String category_no;
    private String category_name;
    private String scene_no;
    private String scrap_next;
    private String scrap_order;
    private String exp_use;
    private String running_tm;
    private String rated;
    private String rated_level;
    public String title;
    /*
    다음 크롭 번호
     */
    public String next_crop_no;
    
    private String start_tm;
    public String crop_next_key;
    private int mContentsType;

    private AudioManager audioManager;
    private boolean mStartVolumeTracking;
    /**
     * java.util.Timer runs its tasks on its own background thread, so view updates from a task
     * must be posted to the main thread. A cancelled Timer cannot schedule again and must be
     * replaced with a new one.
     */
    private Timer mTimer;
    private TimerTaskCustom mTimerTask;

    private int mPlayCheckRetval;
    private boolean mTrackingStateFalg;
    private Handler mHandler;
    public boolean mHandlerFlag;
    public boolean mHandlerLevelVisibleEndFlag;

    private PlayPreCheck mPlayPreCheck;
    private HouseVideo.Output mHouseVideoOutput;

    public PlayOutput mOutput;
    public ArrayList<PlayOutput.CaptionItem> mCaptionItemArrayList;
    public ArrayList<PlayOutput.QualityItem> mQualityItemArrayList;

    private Gson mGson;
    public String rec_no;
    public String play_url;
    private long mDuration;
    private long mPlayTime;

    public boolean mSubtitleState;
    public boolean mSubtitleAlready;

    public ArrayList<SubtitleData> mSubtitleDataList;
    public String mCaptionSelectedInfo;

    // UI
    private View shutterView;
    private SurfaceView surfaceView;
    private ImageView mChromeThumbImageView;
    private ImageView mLevelImageView;
    private ImageView mSeekBarImageView;
    private TextView mTimeTextView;
    private TextView mMaxTimeTextView;
    private TextView mCropPlayTimeTextView;
    private TextView mSubtitleTextView;
    private TextView mCompanyTextView;
    private TextView mTitleTextView;
    private TextView mNumberTextView;
    private TextView mSceneTimeTextView;
    private Button mSubtitleButton;
    private Button mPlayButton;
    private Button mBackButton;
    private Button mMediaRouteEmptyView;
    private Button mMediaRouteSkinButton;
    private MediaRouteButton mMediaRouteButton;
    private MediaRouter mMediaRouter;
    private MediaRouter.Callback mMediaRouterCallback;
    private MediaRouteSelector mediaRouteSelector;
    private Button mPlayRewindButton;
    private Button mPlayForwardBUtton;
    private Button mPlayBigButton;
    private Button mSeriesButton;
    private Button mFullMovieButton;
    private Button mMovieCropButton;
    private Button mVolumeButton;
    private SeekBar mVolumeSeekBar;
    private Button mScreenFIllButton;
    private Button mShareButton;
    private Button mScrapButton;
    private Button mProductButton;
    private Button mSettingButton;
    private Button mLockButton;
    private Button mUnLockButton;
    private Button mAiButton;
    private Button mHdButton;
    private Button mSdButton;
    private Button mFhdButton;
    private Button mQualityButton;

    private Button mProductAiEnableButton;
    private Button mProductAiDisableButton;

    private TextView mToolTipTextView;
    private Button mSpeedButton;
    private Button mScreenModeZoomButton;
    private Button mScreenModeFitButton;

    private int mBaseLine;

    private LinearLayout mBottomPanel;
    private LinearLayout mLayoutADPlayerPanel;
    private LinearLayout mCaptioneLay;
    private LinearLayout mSettingLay;
    private LinearLayout mSettingBlackLay;
    private LinearLayout mTrackingRootLay;

    private RecyclerView mBottomRecyclerView;

    private Button mSpeedButton1;
    private Button mSpeedButton2;
    private Button mSpeedButton3;
    private Button mSpeedButton4;
    private Button mSpeedButton5;
    private Button mSpeedButton6;
    private Button mSpeedButton7;

    private Button[] mSpeedControlButton;

    private RelativeLayout mSpeedLay;

    private RelativeLayout mMainPanel;

    private RelativeLayout mTopLay;
    private RelativeLayout mBottomLay;
    private CustomSeekBar mSeekBar;

    private CustomSceneView mCustomSceneView;

    private RelativeLayout mLevelLay;
    private CountDownProgress mCountDownProgress;
    private LinearLayout mLevelNumberLay;
    private ImageView mLevelThumbImageView;
    private TextView mLevelTextView;
    private TextView mLevelSubTextView;
    private ImageView mAttribute1ImageView;
    private ImageView mAttribute2ImageView;
    private ImageView mAttribute3ImageView;
    private ImageView mAttribute4ImageView;
    private ImageView mAttribute5ImageView;
    private ImageView mAttribute6ImageView;
    private ImageView mAttribute7ImageView;
    private FensterGestureListener mFensterGestureListener;
    private GestureDetector mGestureDetector;
    private TextView mGestureTextView;

    private Animation fade_in;
    private Animation fade_out;

    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManager mSessionManager;
    private SessionManagerListener<CastSession> mSessionManagerListener;

    private PlayOutput.NextPlayInfo mNextPlayInfo;
    private ArrayList<TrackingInfo.Actor> mActorList;

    private Drawable mExternalRouteEnabledDrawable;

    private ArrayList<TrackingInfo.ProductListItem> mProductList;

    private Button mActorInfoCloseButton;
    private Button mProductCloseButton;

    private Button mProductViewButton;
    private Button mPreviewBuyButton;
    private Button mPreviewCloseButton;

    private LinearLayout mViewLay;
    private RelativeLayout mActorInfoLay;
    private RelativeLayout mProductInfoLay;
    private RelativeLayout mPreviewBannerLay;
    private RelativeLayout mTooltipSettingLay;
    private RelativeLayout mTooltipCropLay;
    private RelativeLayout mTooltipProductLay;
    private RelativeLayout mTooltipLay;
    private ImageView mTooltipImageView;
    private ImageView mCropTooltipImageView;
    private TextView mCropTooltipTextView;

    private TextView mActorInfoTextView;
    private ScrollView mActorScrollView;
    private int mColorBlackScrollView;
    private int mColorTransScrollView;
    private TextView mProductNameTextView;
    private TextView mProductOrgTextView;
    private TextView mProductSaleTextView;
    private TextView mProductTitleTextView;
    private TextView mProductHintTextView;

    // ADType
    private final int AD_APlus;
    /**
     * Like AD_APlus above, these blank finals must be assigned once in every constructor before
     * they are read.
     */
    private final int AD_Dawin;
    private final int AD_AdMob;
    private final int AD_Perpl;
    private int mAdIndex;

    private int mAdType;

    //광고 노출 유무
    private boolean mShowBannerAdState;
    private boolean mShowPreRollAdState;

    private AdverManager mAdverManager;


    private PlayOutput.AdverBanner mAdverBanner;
    private ArrayList<String> mAdverList;
    /**
     * A ListIterator fails with ConcurrentModificationException if mAdverList is structurally
     * changed other than through the iterator. Create it again after the list is replaced or
     * edited.
     */
    private ListIterator<String> mAdverListIterator;

    private RelativeLayout mAdBannerLay;
    private TextView mADNoticeTextView;
    private Button mAdBannerButton;

    private LinearLayout mHouseAdLay;
    private TextView mHouseAdSkipButton;
    private Button mHouseAdInfoButton;

    private InterstitialAd mInterstitialAd;

    private int mScaleProgress;

    private int mVisibleMax;
    private float mVisiblePeek;
    private boolean mScreenLockFlag;

    private View decoView;

    private FirebaseAnalytics mFirebaseAnalytics;

    private long mStopTime;

    private RetrofitService mRetrofitAuthService;
    private RetrofitService mRetrofitApiService;

    private int mPlayType;
    private long mNextSeekToSec;

    private CustomDialogPlayerSetting mCustomDialogPlayerSetting;
    private CustomDialogDefault mUseBBTANDialog;

    private PlayOutput.PreViewImage mPreViewImage;
    private boolean mPreviewState;
    private boolean mStartPreviewShowDialog;
    private String mShort_url;
    private CustomDialogCircleProgressBar mDialogCircleProgress;

    private ArrayList<ThumbNail> mThumbNailArrayList;

    /**
     * Despite the upper-case names, these are mutable instance fields set at run time, not
     * constants.
     */
    private int WIDTH;
    private int HEIGHT;

    private boolean mTrackerState;

    private boolean mTrackerProductState;
    private boolean mSupportRealtimeAiProduct;
    private boolean mProductButtonSelectedState;

    private boolean mAnimationState;
    private Tracker mTracker;

    private ArrayList<AiView> mActorViewList;
    private ArrayList<AiView> mProductViewList;

    private TrackingInfo.Actor mSelectedActor;
    private TrackingInfo.ProductListItem mSelectedProductListItem;

    private ArrayList<BaseContentsItem> mMovieSubCategoryList;
    private ArrayList<SceneListItem> mSceneSubCategoryList;
    private ArrayList<MovieCropListItem>mMovieCropSubCategoryList;

    private boolean mMovieCropState;
    private long mMovieCropStartTime;
    private long mMovieCropEndTime;

    private int mCropPlayTime;
    private boolean mStartBannerdAdFlag;
    private String house_play_url;

    private boolean mHouseAdPlayingState;
    private boolean mHouseAdSkip;
    private int mHouseAdSkipTime;
    private boolean mStats5SecFlag;
    /**
     * Same rule as mTimer: once cancelled, this timer has to be recreated before the house-ad
     * countdown can be scheduled again.
     */
    private Timer mTimerHouseAd;
    private TimerTaskCustom mTimerTaskHouseAd;

    /**
     * A Retrofit Call can be executed or enqueued only once, and a second attempt throws
     * IllegalStateException. Each request needs a new Call or clone(). Keeping the reference lets
     * a pending request be cancelled.
     */
    private Call<String> mCallMovieCrop;

    private Call<String> mCallSceneScrap;
    private Call<String> mCallSceneScrapDelete;
    private Call<String> mCallSceneCheck;

    private Call<String> mCallStats;
    private Call<String> mCallPaymentLog;

    private Call<String> mCallScrapDelete;
    private Call<String> mCallPlayCheck;
    private Call<String> mCallUserScrap;
    private Call<String> mCallVideo;
    private Call<String> mCallPlayPreCheck;

    private Call<String> mCallMovieCropCheck;
    private Call<String> mCallPlayCashUse;
    private Call<String> mCallAdverInfo;
    private Call<String> mCallPlayStop;

    private Call<String> mCallTrackingInfo;
    private Call<String> mCallMovieCropSubList;
    private Call<String> mCallActorScene;
    private Call<String> mCallProductScene;

    private Call<String> mCallScenePlayStop;

    // Listeners and touch state
    private View.OnClickListener onClickSpeedButtonListener;
    private Runnable isLockGoneTopBottmRunnable;
    int ad_count;
    int afterTime;
    private Callback<String> callback;
    SeekBar.OnSeekBarChangeListener onPlaySeekBarChangeListener;
    SeekBar.OnSeekBarChangeListener onVolumeSeekBarChangeListener;
    AdListener mAdMobListener;
    float downX;
    float downY;
    float preMoveX;
    float preMoveY;
    float moveX;
    float moveY;
    boolean isHorizontalScrolling;
    boolean isVerticalScrolling;
    BottomRecyclerViewAdapter.OnItemClickListener onItemClickListenerBottomRecyclerViewAdapter;
    private View.OnClickListener onClickListenerActorImageView;
    private View.OnClickListener onClickListenerProductImageView;
    private View.OnClickListener onClickListenerDialogCircleProgress;
    private CustomDialogCircleProgressBar.OnCircleProgressListener onCircleProgressListener;
    View.OnClickListener houseAdOnClickListener;

}
