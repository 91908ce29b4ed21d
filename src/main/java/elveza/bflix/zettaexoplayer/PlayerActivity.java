/*
 * Runs the full-screen video player for three play types chosen by the "video_type" extra: a whole
 * movie, an actor scene, or a shared crop (a saved time range). initPlayer binds the views, reads
 * the extras and checks the Wi-Fi-only setting, then starts the matching server check (PlayCheck,
 * SceneCheck or MovieCropCheck). Every Retrofit response returns to the single callback field,
 * which tells requests apart by comparing the Call object with the field it was stored in. A
 * successful check fills the shared play fields, such as play_url, start_tm and running_tm, and
 * runs the ad chain (pre-roll, AdMob interstitial or house video), which ends in onShown and
 * preparePlayer. Once the player starts, a 100 ms timer drives the seek bar, subtitles, mid-roll
 * ads, AI overlays and the series countdown. Before a new item loads, the timer must be cancelled
 * and the player released, because releasePlayer decides which position to keep in playerPosition.
 */
package elveza.bflix.zettaexoplayer;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Timer;
import java.util.concurrent.ExecutionException;

import kr.co.branozo.countdownprogresslib.CountDownProgress;
import quarifen.utility.UI.UIConvertUtils;
import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.date.DateUtil;
import quarifen.utility.media.MediaUtils;
import quarifen.utility.network.NetworkUtils;
import quarifen.utility.thread.TimerTaskCustom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.BottomRecyclerViewAdapter;
import elveza.bflix.Adver.AdverInterface;
import elveza.bflix.Adver.AdverManager;
import elveza.bflix.BFlixUtils.PlayerUtils;
import elveza.bflix.BFlixUtils.SharedPreferencesUtilsNew;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.BFlixUtils.Utils;
import elveza.bflix.Cast.CastManager;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonAppSetting;
import elveza.bflix.Common.CommonDomain;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.AiView;
import elveza.bflix.CustomView.CustomDialogCircleProgressBar;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.CustomDialogWebView;
import elveza.bflix.CustomView.CustomSceneView;
import elveza.bflix.CustomView.CustomSeekBar;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.ActorProductScene;
import elveza.bflix.JSONData.AdverInfo;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.HouseVideo;
import elveza.bflix.JSONData.MovieCrop;
import elveza.bflix.JSONData.MovieCropCheck;
import elveza.bflix.JSONData.MovieCropListItem;
import elveza.bflix.JSONData.MovieCropSubList;
import elveza.bflix.JSONData.PlayCashUse;
import elveza.bflix.JSONData.PlayCheck;
import elveza.bflix.JSONData.PlayOutput;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.JSONData.PlayStop;
import elveza.bflix.JSONData.Scene.SceneListItem;
import elveza.bflix.JSONData.SceneCheck;
import elveza.bflix.JSONData.ScenePlayStop;
import elveza.bflix.JSONData.SceneScrap;
import elveza.bflix.JSONData.SceneScrapDelete;
import elveza.bflix.JSONData.ScrapDelete;
import elveza.bflix.JSONData.Stats;
import elveza.bflix.JSONData.TrackingInfo;
import elveza.bflix.JSONData.UserScrap;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.RecyclerView.PlayerBottomItemDecoration;
import elveza.bflix.Tracking.Tracker;
import elveza.bflix.activity.PremiumNewActivity;
import elveza.bflix.expandedcontrols.ExpandedControlsActivity;
import elveza.bflix.zettaexoplayer.Gesture.FensterGestureListener;

// Video Player Activity Class
/**
 * The activity itself is the click, touch, setting-dialog, cast-state and player-event listener,
 * so every one of these callbacks runs on this single instance and shares its fields.
 *
 * Player screen. mPlayType selects among full-movie, scene and crop playback. The screen handles
 * pre-checks, bookmarks, ads, tracking overlays, scraps and auto-next. Every server response
 * returns through the single callback built in the constructor.
 *
 * Full-screen player for three play types: movie (0), scene (1) and shared crop (2). It also
 * handles house and interstitial ads, the Wi-Fi-only setting and casting.
 *
 * Full-screen player screen that handles every control tap in onClick. mPlayType selects the
 * branches: 0 uses the player's own duration and movie scraps, 1 uses running_tm and scene scraps,
 * and 2 uses running_tm with no scrap action.
 *
 * Most controls send clicks to this activity's onClick, which must tell them apart by view. The
 * speed-rate buttons and the house-ad buttons are the exception: each group has its own listener
 * field, assigned to it in initPlayer.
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
     * Firebase event name logged by setEventLog, with the movie number appended, when a
     * PlayPreCheck body cannot be parsed; the constructor assigns it.
     */
    private final String EVENT_JSONEXCEPTION;
    // Intent extra
    public static final String CONTENT_ID_EXTRA =   "content_id";
    /**
     * The content id and provider extras are read only in onShown, once for each player start,
     * into contentId and provider.
     */
    public static final String PROVIDER_EXTRA =     "provider";
    public static final String CONTENT_TYPE_EXTRA = "content_type";
    private static final String CONTENT_EXT_EXTRA =  "type";

    /**
     * Passed to loadProfileImage so that the image callback picks addActorProfileImage or
     * addProductProfileImage; the switch there compares against these same strings.
     */
    public static final String TRACKING_TYPE_ACTOR = "1";
    public static final String TRACKING_TYPE_SHOP = "2";
    /**
     * Compared with tracking_flag and product_flag from the server. The PlayCheck handler turns a
     * null flag into TRACKING_FLAG_NO so that later equals calls have a value.
     */
    public static final String TRACKING_FLAG_YES = "1";
    public static final String TRACKING_FLAG_NO = "0";

    /*
    서브카테고리 타입
     */
    public static final int TYPE_SUBCATEGORY_MOVIE = 0;
    /**
     * The adapter type passed to setAdapterSubcategory and returned in onItemClick. PRODUCT reuses
     * mSceneSubCategoryList, so SCENE and PRODUCT read the same list and differ only in how the
     * adapter binds it and what a tap does (a scene check against a seek).
     */
    public static final int TYPE_SUBCATEGORY_SCENE = 1;
    public static final int TYPE_SUBCATEGORY_CROP = 2;
    public static final int TYPE_SUBCATEGORY_PRODUCT = 3;

    // 플레이 타입 (mPlayType)
    public static final int TYPE_PLAY_MOVIE = 0;
    /**
     * Values of mPlayType, read from the "video_type" extra with -1 as the default. -1 matches
     * none of these, so loadPlay and setUi take no type-specific branch for a missing extra.
     */
    public static final int TYPE_PLAY_SCENE = 1;
    public static final int TYPE_PLAY_CROP = 2;

    public static final int TYPE_AD_BANNER = 0;
    public static final int TYPE_AD_FULL = 1;


    // 광고동작을 위해서 구분하기 위함
    // 광고 동작 할때만 체크하기 위함
    private boolean bActivate=true;
    /**
     * Set only by the banner close button during movie play. startBannerAD checks it and hides the
     * banner instead of showing an ad, so a closed banner stays closed for later items in this
     * activity.
     */
    private boolean mAdBannerCloseFlag;
    private ImageView mBannerHouseView;
    /**
     * Set in the AdMob onAdOpened callback. onResumeInit consumes it: if an interstitial opened,
     * coming back shows the premium skip dialog instead of starting playback directly.
     */
    private boolean mAdActivityFlag;   // 구글 광고 Wake되기 체크하기 위한 변수
    /**
     * True from adStartAdMob until endAdStartPlay or startHouseAd. While it is set, onPause skips
     * savePlayStop, because an interstitial pauses this activity before any real playback position
     * exists.
     */
    private boolean mAdCallFlag;        // 구글 광고 Wake가 아닌경우에 대해서 처리
                                        // 광고 액티비티 사용하면 자동으로 onPause에 들어오는데 이때 처리하기 위함
    private String mBbtan;

    /**
     * REQUEST_CODE starts the premium screen. The RESULT_CODE values go back to the caller through
     * setResult before finish(); SECTION, CATEGORY and CONTENT carry "section_no", "category_no"
     * or "movie_no" extras from house-ad inner links.
     */
    public static final int REQUEST_CODE = 1004;
    public static final int RESULT_CODE_LOGIN = 1005;
    public static final int RESULT_CODE_ADULT = 1006;
    public static final int RESULT_CODE_CONTENT = 1007;
    public static final int RESULT_CODE_PREMIUM = 1008;
    public static final int RESULT_CODE_SECTION = 1009;
    public static final int RESULT_CODE_CATEGORY = 1010;

    private static final boolean PAUSE = false;
    private static final boolean PLAY = true;
    /**
     * Compared with the rated value from PlayCheck in initUI to pick the grade icon and text. Any
     * other value leaves the grade views as they are.
     */
    private static final String RATED_ALL = "0";
    private static final String RATED_15 = "15";
    private static final String RATED_12 = "12";
    private static final String RATED_19 = "19";

    /**
     * RATED_LEVEL_Y together with RATED_19 makes adStart skip AdMob and request the house video
     * instead.
     */
    private static final String RATED_LEVEL_Y = "1";
    private static final String RATED_LEVEL_YL = "2";

    /**
     * A process-wide cookie store. initPlayer installs it as the default CookieHandler unless it
     * already is the default, so HTTP stacks that use CookieHandler share one jar accepting
     * cookies from the original server only.
     */
    private static final CookieManager defaultCookieManager;

    /**
     * Compared with mContentsType from PlayCheck. At STATE_ENDED a SHORT item closes the player
     * and a SERIES item starts the 10-second next-episode countdown; releasePlayer keeps the
     * current position only for these two types.
     */
    public static final int CONTENTS_TYPE_SHORT = 1;
    public static final int CONTENTS_TYPE_SERIES = 2;
    private String provider;

    static {
        // The policy is set once, when the class loads, before any instance can install the
        // manager.
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private PlayerView mExoPlayerView;
    /**
     * Created in preparePlayer and set to null by releasePlayer, so almost every use is guarded by
     * a null check; the update timer reads it from its own thread.
     */
    private SimpleExoPlayer mPlayer;
    private String contentId;
    private Uri contentUri;
    /**
     * preparePlayer sets it to true and back to false around prepare(); it does not persist
     * between calls.
     */
    private boolean playerNeedsPrepare;
    private boolean enableBackgroundAudio;

    /**
     * Playback position in milliseconds. A value of 0 tells PlayCheck to take the server bookmark.
     * 0 means start from the beginning; non-zero makes onResumeInit resume playback.
     */
    private long playerPosition;             // 이어보기 시간 값
    /**
     * Set from the "play_time_product" extra, which is in seconds. Example: "95" becomes 95000.
     * When it is above 0, preparePlayer seeks here instead of to playerPosition.
     */
    private long playerProductPosition;      // 쇼핑 이미지 갱신하기위한 변수로서 상품만 선택해서 재생시를 위해서 사용
    /**
     * Mirrors the volume seek bar progress, which is an AudioManager stream index from 0 up to
     * getStreamMaxVolume.
     */
    private int playerVolume;

    private String p_id;            // 장면 ID
    /**
     * The next_* fields come from the next scene or crop info in initMovieCheckPlayerSettings. A
     * next number of "0" marks the last item, which makes the end-of-video dialogs and the
     * auto-next listener finish the activity instead.
     */
    private String next_p_id;
    private String next_start_tm;
    private String next_title;
    private String next_scene_no;
    private String next_scene_actor;

    public String premium;
    /**
     * "1" shows the product button and enables product tracking. The PlayCheck handler turns a
     * null value into "0".
     */
    private String product_flag; // 상품 플래그
    /**
     * The SceneCheck handler forces it to "1", so scene playback always counts as trackable.
     */
    private String tracking_flag;
    public String movie_no;         // 동영상 ID
    public String movie_thumbnail;  // 동영상 섬네일 URL
    /**
     * Comes from PlayCheck. It goes into the scrap, PlayStop and crop requests and their MD5 keys,
     * so it must be loaded before those actions.
     */
    public String contents_no;
    public String crop_no;             // 공유 번호
    /**
     * Bookmark in seconds as a string. The PlayCheck handler multiplies it by 1000 into
     * playerPosition only when there is no preview and no position yet.
     */
    public String last_play_time;
    private String category_no;
    private String category_name;
    private String scene_no;           // 장면 번호
    /**
     * A null value or "0" is turned into "" by loadSceneCheck, together with scrap_order, before
     * hashing. initMovieCheckPlayerSettings replaces it with the next scene's next_key.
     */
    private String scrap_next;         // 장면 스크랩 카운트
    private String scrap_order;        // 장면 스크랩 오더용 문자열 처음 과 나중
    //로딩창 딜레이값
    private String exp_use; // 등급정보 사용유무. 1:사용함
    /**
     * Read as "mm:ss" by convertTimeType. It gives the forward-seek limit for scenes and crops,
     * because the player's own duration is used only for movies.
     */
    private String running_tm;
    private String rated;
    private String rated_level;
    public String title;
    /*
    다음 크롭 번호
     */
    public String next_crop_no;
    
    /**
     * Start of the scene or crop inside the full movie, in seconds. The update timer adds it, in
     * milliseconds, to subtitle lookups, and playFullMovie turns it into playerPosition.
     */
    private String start_tm;
    /**
     * Sent, and hashed, with every crop check. initMovieCheckPlayerSettings replaces it with the
     * next crop's key.
     */
    public String crop_next_key;
    /**
     * Parsed from PlayCheck contents_type. Only CONTENTS_TYPE_SHORT and CONTENTS_TYPE_SERIES
     * change end-of-video and release behaviour.
     */
    private int mContentsType;

    private AudioManager audioManager;
    /**
     * True while the finger is on the volume bar. Volume changes are written only then, and the
     * auto-hide runnable holds off while it is true.
     */
    private boolean mStartVolumeTracking = false;  //음량 조절바 터치 상태,
    /**
     * The 100 ms update timer. It is null whenever the timer is not running, and startUpdateTimer
     * returns early when it is not null, so at most one such timer runs at a time.
     */
    private Timer mTimer; // 메인영상 동작 타이머
    private TimerTaskCustom mTimerTask;

    /**
     * 0 shows the plain title and the crop button. Any other accepted code adds a preview suffix
     * to the title and hides the crop button.
     */
    private int mPlayCheckRetval;
    /**
     * True while the seek bar is being dragged. The timer then stops writing progress, so the drag
     * is not overwritten, and the auto-hide runnable holds off.
     */
    private boolean mTrackingStateFalg = false;  //seek bar ontouch 상태
    /**
     * Created fresh in onShown and cleared in pausePlayer. preparePlayer posts its delayed start
     * on it, so onShown must run before preparePlayer on each path.
     */
    private Handler mHandler;
    /**
     * True while a delayed hide of the top and bottom controls is pending. The hide runnable sets
     * it back to false.
     * True while the 5000 ms auto-hide of the controls is pending.
     */
    public boolean mHandlerFlag;
    /**
     * Set when a normal (non-house-ad) start finishes in preparePlayer.
     */
    public boolean mHandlerLevelVisibleEndFlag;

    // 재생 전 확인 결과
    private PlayPreCheck mPlayPreCheck;
    /**
     * The response from the house video request. It holds the play URL, skip time, skip type, link
     * data and the ad number that stats() reports.
     */
    private HouseVideo.Output mHouseVideoOutput; //광고

    public PlayOutput mOutput;
    public ArrayList<PlayOutput.CaptionItem> mCaptionItemArrayList;
    public ArrayList<PlayOutput.QualityItem> mQualityItemArrayList;

    private Gson mGson = new Gson();
    // 장면 연결 API시 필요한 추천번호
    public String rec_no = "";
    /**
     * Empty until a play, scene or crop check succeeds. onResumeInit restarts playback only when
     * this is set and playerPosition is non-zero.
     */
    public String play_url = "";
    /**
     * Captured from the player when the update timer starts, and sent to PlayStop as whole
     * seconds.
     */
    private long mDuration;
    /**
     * Counts update-timer ticks of 100 ms, so mPlayTime / 10 is roughly seconds watched. Example:
     * 1200 ticks send "120". The mid-roll check multiplies it by 100 to get milliseconds.
     */
    private long mPlayTime; // 실제 플레이 시간(로깅)

    /**
     * Set true by the caption loader thread only after the file is parsed, so displaySubtitle
     * never runs on a half-built list.
     */
    public boolean mSubtitleState; // 자막 On/OFF 상태
    public boolean mSubtitleAlready;

    /**
     * Replaced from a background thread in onChangeCaption. binarySearch expects entries sorted by
     * start time.
     */
    public ArrayList<SubtitleData> mSubtitleDataList;
    // 현재 선택된 자막
    public String mCaptionSelectedInfo = "";

    // UI
    private View shutterView;
    private SurfaceView surfaceView;
    private ImageView mChromeThumbImageView; // 크롬캐스트 썸네일 이미지 뷰
    private ImageView mLevelImageView; //등급 이미지뷰
    private ImageView mSeekBarImageView;
    private TextView mTimeTextView; // 영상 시간 Text view;
    private TextView mMaxTimeTextView;
    private TextView mCropPlayTimeTextView;
    private TextView mSubtitleTextView; //자막 TextView
    private TextView mCompanyTextView; //배급사
    private TextView mTitleTextView;
    private TextView mNumberTextView; //넘버
    private TextView mSceneTimeTextView; //장면시간
    private Button mSubtitleButton;
    private Button mPlayButton;
    private Button mBackButton;
    private Button mMediaRouteEmptyView;
    private Button mMediaRouteSkinButton;
    private MediaRouteButton mMediaRouteButton;
    private MediaRouter mMediaRouter;
    /**
     * Added in initCast and again in each onResume, and removed in onPause, so route scanning runs
     * only while the screen is in front.
     */
    private MediaRouter.Callback mMediaRouterCallback;
    private MediaRouteSelector mediaRouteSelector;
    private Button mPlayRewindButton;
    private Button mPlayForwardBUtton;
    private Button mPlayBigButton;
    private Button mSeriesButton;
    private Button mFullMovieButton; //전체영상보기
    private Button mMovieCropButton; // 구간 자르기 버튼
    private Button mVolumeButton;
    private SeekBar mVolumeSeekBar; // 볼륨 SeekBar
    private Button mScreenFIllButton;
    private Button mShareButton;
    private Button mScrapButton;
    private Button mProductButton; // 상품 버튼
    private Button mSettingButton;
    private Button mLockButton;
    private Button mUnLockButton;
    private Button mAiButton; //AI영역찾기 버튼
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

    /**
     * Release threshold for a vertical drag of the bottom panel, halfway between the peek and open
     * positions. Example: main panel 1080 px and bottom panel 300 px give mVisibleMax 780 and a
     * baseline of 930.
     */
    private int mBaseLine;

    private LinearLayout mBottomPanel; // BottomLay Top.Bottom Lay..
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

    /**
     * Seven speed buttons filled in initPlayer. Each button's tag is its speed text; index 3 is
     * shown as selected at start.
     */
    private Button[] mSpeedControlButton;

    private RelativeLayout mSpeedLay;

    /**
     * Touch target for taps and swipes. onTouch compares the view id with this panel's id to tell
     * a screen tap from a touch on the list.
     */
    private RelativeLayout mMainPanel;

    private RelativeLayout mTopLay;
    private RelativeLayout mBottomLay;
    /**
     * Also draws tracking markers after initData and clears them with clearData; its progress is
     * in milliseconds.
     */
    private CustomSeekBar mSeekBar; // SeekBar

    /**
     * Draws where the selected actor or product appears over the movie duration; it gets its data
     * from loadSceneView and loadProductSceneView.
     */
    private CustomSceneView mCustomSceneView;

    // Info영역
    private RelativeLayout mLevelLay; //등급정보 레이아웃
    // Countdown before the end of the movie
    private CountDownProgress mCountDownProgress;
    private LinearLayout mLevelNumberLay; //등급표시 layout
    private ImageView mLevelThumbImageView; //등급 썸네일 이미지
    private TextView mLevelTextView; //등급 텍스트
    private TextView mLevelSubTextView; //등급 텍스트
    //  조건부 이미지뷰 리스트
    private ImageView mAttribute1ImageView; //조건부 부적합 1
    private ImageView mAttribute2ImageView;
    private ImageView mAttribute3ImageView;
    private ImageView mAttribute4ImageView;
    private ImageView mAttribute5ImageView;
    private ImageView mAttribute6ImageView;
    private ImageView mAttribute7ImageView;
    private FensterGestureListener mFensterGestureListener;
    private GestureDetector mGestureDetector;
    /**
     * Shows the target time during a horizontal swipe and is hidden when the swipe is released.
     */
    private TextView mGestureTextView;

    //애니메이션 추가
    private Animation fade_in; // 등급정보 레이아웃 표시 애니메이션
    private Animation fade_out;

    /**
     * Stays null when the cast framework cannot start, so every use outside isStateCast is
     * guarded.
     */
    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManager mSessionManager;
    private SessionManagerListener<CastSession> mSessionManagerListener;

    //Next Series Play
    private PlayOutput.NextPlayInfo mNextPlayInfo; // Scene Series Data
    /**
     * From TrackingInfo. The update timer thread passes it to Tracker to mark which actors are on
     * screen at the current second.
     */
    private ArrayList<TrackingInfo.Actor> mActorList;

    private Drawable mExternalRouteEnabledDrawable;

    /**
     * From TrackingInfo when product_flag is "1". Tracker updates each item's state and the
     * product views follow it.
     */
    private ArrayList<TrackingInfo.ProductListItem> mProductList;

    private Button mActorInfoCloseButton;
    private Button mProductCloseButton;

    private Button mProductViewButton;
    private Button mPreviewBuyButton;
    private Button mPreviewCloseButton;

    /**
     * Container for the AiView overlays. It is cleared before each refill so actor and product
     * views never stack.
     */
    private LinearLayout mViewLay;
    private RelativeLayout mActorInfoLay;
    private RelativeLayout mProductInfoLay;
    /**
     * Bar with the buy button during preview. initPreviewBanner sets its text and target from the
     * pre-check code.
     */
    private RelativeLayout mPreviewBannerLay;
    /**
     * Tooltip layers open one after another on tap: tracking or full-movie, then crop-off, then
     * setting, then product. Each layer records a preference flag so it shows only once.
     */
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
     * Hold the same numbers that adStart's switch compares as literals; only AD_AdMob (3) starts
     * an ad there.
     */
    private final int AD_Dawin;
    private final int AD_AdMob;
    private final int AD_Perpl;
    /**
     * Position in CommonUserData.sAdverArrayList for the next ad attempt. releasePlayer and the
     * mid-roll trigger reset it to 0, and adStart advances it after each attempt.
     */
    private int mAdIndex;

    /**
     * First set from the list's first entry in onCreate (it stays 0 if the list is empty), then to
     * each entry adStart tries.
     */
    private int mAdType;

    //광고 노출 유무
    private boolean mShowBannerAdState;
    // 초기 인트로 광고 표시 유무
    private boolean mShowPreRollAdState;

    // 배너 광고
    private AdverManager mAdverManager;


    private PlayOutput.AdverBanner mAdverBanner;
    private ArrayList<String> mAdverList;
    /**
     * Handed to AdverManager, which walks the banner ad list through this iterator.
     */
    private ListIterator<String> mAdverListIterator;

    private RelativeLayout mAdBannerLay;
    private TextView mADNoticeTextView;
    /**
     * Closes the banner. Switching to a recommended movie also calls performClick on it, so the
     * banner hides the same way a user close does.
     */
    private Button mAdBannerButton;

    private LinearLayout mHouseAdLay;       // 하우스 광고 전용 레이아웃
    private TextView mHouseAdSkipButton; // 하우스 광고 스킵 버튼
    private Button mHouseAdInfoButton; // 하우스 광고 정보 버튼

    private InterstitialAd mInterstitialAd; // 광고 업데이트를 위해서 전역변수

    /**
     * Target position in ms computed during a horizontal swipe; ACTION_UP seeks to it.
     */
    private int mScaleProgress;

    /**
     * Y of the bottom panel when fully open, that is, the main panel height minus the bottom panel
     * height; measured in setBottomLayPosition.
     */
    private int mVisibleMax;
    /**
     * Y of the bottom panel when only 20 dp peek above the bottom edge.
     */
    private float mVisiblePeek;
    private boolean mScreenLockFlag = false; //화면 잠금 플래그 true 화면 잠김 상태.

    private View decoView;

    //Firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Updated on each timer tick. savePlayStop sends it in seconds; after a bbtan payment or a
     * quality change it becomes the resume position.
     */
    private long mStopTime; // 정지시점(밀리초 단위)

    /// Server 호출 때 사용되는 변수들
    private RetrofitService mRetrofitAuthService;
    /**
     * Replaced by most load methods. loadActorSubCategory, loadPlayPreCheck, the scrap actions and
     * the bbtan confirm reuse it, so one of the other loads must have created it first.
     */
    private RetrofitService mRetrofitApiService;

    //현재 플레이되는 영상의 용도를 저장한다.
    private int mPlayType; // Video Play type.. 0 : movie, 1 : scene, 2 : movie crop
    /**
     * Step for the forward and rewind buttons: 10000 ms, so each tap moves 10 seconds.
     */
    private long mNextSeekToSec = 10000L;

    private CustomDialogPlayerSetting mCustomDialogPlayerSetting;
    /**
     * Kept so that repeated STATE_BUFFERING calls don't stack a second bbtan dialog; STATE_ENDED
     * dismisses and rebuilds it.
     */
    private CustomDialogDefault mUseBBTANDialog;

    // Preview Variable..
    private PlayOutput.PreViewImage mPreViewImage;
    private boolean mPreviewState;             // 미리보기 재생상태인지 저장
    private boolean mStartPreviewShowDialog; // Preview Dialog Popup flag values
    /**
     * Shared as plain text by the share button; it comes from PlayCheck.
     */
    private String mShort_url;
    //원형 로딩바
    private CustomDialogCircleProgressBar mDialogCircleProgress;

    private ArrayList<ThumbNail> mThumbNailArrayList; // 썸네일 리스트

    //크기 설정 값.
    private int WIDTH;
    /**
     * WIDTH and HEIGHT are 70 dp in pixels, set in initDimensionData.
     */
    private int HEIGHT;

    /**
     * True while the actor face overlay runs. The timer thread reads it on each tick to update
     * actor visibility.
     */
    private boolean mTrackerState;

    /**
     * True while product overlays follow playback; startTrackingProduct and endTrackingProduct
     * switch it.
     */
    private boolean mTrackerProductState;
    private boolean mSupportRealtimeAiProduct = false;  //realtimeAI를 지원하는 제품 카테고리인지 유무판단.
    /**
     * Toggled by the product button: true shows every product view at once, false returns to
     * tracking or hides them.
     */
    private boolean mProductButtonSelectedState;

    /**
     * Guards animationFadeOutView so that only one fade-out runs at a time; the animation's end
     * callback clears it.
     */
    private boolean mAnimationState;
    private Tracker mTracker = new Tracker();

    /**
     * One AiView for each actor image loaded so far. Views are added in the order the images
     * arrive, and each image view's tag holds the actor's index in mActorList.
     */
    private ArrayList<AiView> mActorViewList;
    private ArrayList<AiView> mProductViewList;

    /**
     * The actor last tapped, or the last one whose image loaded. Scene taps in the bottom list
     * take p_id from it.
     */
    private TrackingInfo.Actor mSelectedActor;
    private TrackingInfo.ProductListItem mSelectedProductListItem;

    private ArrayList<BaseContentsItem> mMovieSubCategoryList;
    private ArrayList<SceneListItem> mSceneSubCategoryList;
    private ArrayList<MovieCropListItem>mMovieCropSubCategoryList;

    // MovieCrop
    private boolean mMovieCropState;
    /**
     * Crop start and end are whole seconds of player position, taken by setCropStartTime and
     * setCropPlayTime.
     */
    private long mMovieCropStartTime;
    private long mMovieCropEndTime;

    /**
     * Crop length in seconds (end minus start). The crop button accepts 10 to 600.
     */
    private int mCropPlayTime;
    /**
     * Makes startBannerAD run once per activity instance; later calls return at once.
     */
    private boolean mStartBannerdAdFlag;
    private String house_play_url;

    // House AD - Before Video
    private boolean mHouseAdPlayingState;    // 하우스 광고 체크
    /**
     * Set by clearHouseAdUi, which every releasePlayer calls, so a reload such as a quality change
     * or a cast reload skips the pre-roll. Switching to another movie or series episode resets it
     * to false to show ads again.
     */
    private boolean mHouseAdSkip;
    private int mHouseAdSkipTime; // 하우스 광고 스킵타임
    /**
     * Makes stats("2") report once per house ad, on the first tick after two seconds of play.
     */
    private boolean mStats5SecFlag;
    /**
     * The one-second house ad countdown timer. While it is not null the skip button only shows a
     * wait toast; the timer cancels itself when the skip time runs out.
     */
    private Timer mTimerHouseAd;
    private TimerTaskCustom mTimerTaskHouseAd;

    /**
     * Each request kind has its own Call field because the shared callback identifies a response
     * by comparing the call object with these fields. A new request of the same kind overwrites
     * the field, so only the latest one matches.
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
    //해당 클릭 listener는 스피드버튼만
    private View.OnClickListener onClickSpeedButtonListener;
    /**
     * Auto-hide runnable for the top and bottom controls, posted 5000 ms ahead by
     * handlerIsLockGoneTopBottom and removed on each interaction to restart the wait.
     */
    private Runnable isLockGoneTopBottmRunnable;
    /////////////////////////////////// 광고 카운트 ///////////////////////////////////////////////////////////////////////////
    int ad_count;
    int afterTime;	// 광고 시작까지 남은 시간(초)
    /**
     * The single Retrofit callback for every request in this activity. Since Retrofit on Android
     * delivers results on the main thread, the handlers may touch views directly.
     */
    private Callback<String> callback;
    /**
     * Seek bar listener: it shows the time and a preview thumbnail while dragging and seeks only
     * on release.
     */
    SeekBar.OnSeekBarChangeListener onPlaySeekBarChangeListener;
    SeekBar.OnSeekBarChangeListener onVolumeSeekBarChangeListener;
    AdListener mAdMobListener; // AdMob 광고 Listener
    // OnTouch 터치 처리 관련 변수
    float downX;
    /**
     * Touch coordinates use -1 as "not set"; ACTION_UP resets all of them and both scroll flags.
     */
    float downY;
    float preMoveX;
    float preMoveY;
    float moveX;
    float moveY;
    /**
     * Chosen once per gesture after 40 px of movement; horizontal and vertical scrolling exclude
     * each other until ACTION_UP.
     */
    boolean isHorizontalScrolling;
    boolean isVerticalScrolling;
    // Bottom RecyclerView 아이템 클릭 처리
    BottomRecyclerViewAdapter.OnItemClickListener onItemClickListenerBottomRecyclerViewAdapter;
    private View.OnClickListener onClickListenerActorImageView;
    private View.OnClickListener onClickListenerProductImageView;
    private View.OnClickListener onClickListenerDialogCircleProgress;
    /**
     * Called when the next-item progress ring in the end dialog completes; loads the next scene or
     * crop, or finishes at the last one.
     */
    private CustomDialogCircleProgressBar.OnCircleProgressListener onCircleProgressListener;
    View.OnClickListener houseAdOnClickListener;

    /**
     * Sets the field defaults and builds the anonymous listeners and the shared callback. They
     * capture this activity but touch views only when called, which happens after initPlayer has
     * bound them.
     */
    public PlayerActivity() {
        EVENT_JSONEXCEPTION = "json_exception";
        AD_APlus = 1;
        AD_Dawin = 2;
        AD_AdMob = 3;
        AD_Perpl = 5;
        mProductViewList = null;
        mSelectedActor = null;
        mSelectedProductListItem = null;
        mMovieSubCategoryList = null;
        mSceneSubCategoryList = null;
        mMovieCropSubCategoryList = null;
        mMovieCropState = false;
        mMovieCropStartTime = 0L;
        mMovieCropEndTime = 0L;
        mCropPlayTime = 0;
        mStartBannerdAdFlag = false;
        house_play_url = "";
        mHouseAdPlayingState = false;
        mHouseAdSkip = false;
        mHouseAdSkipTime = 0;
        mStats5SecFlag = false;
        mTimerHouseAd = null;
        mTimerTaskHouseAd = null;
        // Filled with the seven speed buttons in initPlayer; clearUiSpeedButton walks all seven.
        mSpeedControlButton = new Button[7];
        mNextPlayInfo = null;

        // Every speed button shares this listener. It resets all buttons, highlights the tapped
        // one, applies the speed from its tag and updates the speed icon.
        onClickSpeedButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearUiSpeedButton();
                Button targetButton = (Button)v;
                targetButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shape_for_circle_select_button), null, null);
                targetButton.setTextColor(Color.parseColor("#712BFF"));
                // The tag is the speed as text. Example: "1.25" parses to 1.25f and becomes new
                // PlaybackParameters(1.25f).
                String strSpeedValue = (String) targetButton.getTag();
                float speedValue = Float.parseFloat(strSpeedValue);
                PlaybackParameters parameters = new PlaybackParameters(speedValue);
                mPlayer.setPlaybackParameters(parameters);

                // The same tag text picks the icon; a tag not listed here leaves the icon
                // unchanged.
                switch (strSpeedValue){
                    case "0.25":
                        mSpeedButton.setBackgroundResource(R.drawable.player_x025);
                        break;
                    case "0.5":
                        mSpeedButton.setBackgroundResource(R.drawable.player_x05);
                        break;
                    case "0.75":
                        mSpeedButton.setBackgroundResource(R.drawable.player_x075);
                        break;
                    case "1":
                        mSpeedButton.setBackgroundResource(R.drawable.player_x10);
                        break;
                    case "1.25":
                        mSpeedButton.setBackgroundResource(R.drawable.player_x125);
                        break;
                    case "1.5":
                        mSpeedButton.setBackgroundResource(R.drawable.player_x15);
                        break;
                    case "1.75":
                        mSpeedButton.setBackgroundResource(R.drawable.player_x175);
                        break;
                }
                // The speed panel closes 2000 ms after a choice so the new highlight stays visible
                // briefly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSpeedLay.setVisibility(View.GONE);
                    }
                },2000);

            }
        };

        // Clears mHandlerFlag first so toggleTopBottomVisible sees no pending hide. It does not
        // hide while either bar is dragged; those listeners hide the controls on release.
        isLockGoneTopBottmRunnable = new Runnable() {
            @Override
            public void run() {
                mHandlerFlag = false;
                // If a drag is in progress, the controls stay up and the seek and volume release
                // handlers hide them later.
                if(!mStartVolumeTracking && !mTrackingStateFalg)
                {
                    setIsLockedGoneTopBottom();
                }
            }
        };

        // ad_count is the number of the next mid-roll. Starting at 1 puts the first one at
        // sAdverTerm minutes of play; endAdStartPlay treats a count above 1 as a mid-roll.
        ad_count = 1;
        // Starts at -1 so the first countdown second always differs and updates the notice text.
        afterTime = -1;

        callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i("PlayerActivity", "onResponse..");
                // A null response returns at once; every other branch parses the body as a string
                // with Gson into the class for its call.
                if(response == null){
                    return;
                }
                // The body string feeds the Gson parse in whichever branch matches the call.
                String body = response.body().toString();

                // PlayPreCheck decides whether playback may start, and whether as a full play or a
                // preview, before the real check runs.
                if(call == mCallPlayPreCheck){
                    try {
                        // A malformed body logs a Firebase event with the movie number and closes
                        // the player.
                        mPlayPreCheck = mGson.fromJson(body, PlayPreCheck.class);
                    } catch (JsonSyntaxException e) {
                        setEventLog(EVENT_JSONEXCEPTION + " " + movie_no);
                        finish();
                        return;
                    }
                    // The listed codes, 0 included, fall through to start playback (possibly as a
                    // preview); the four handled codes show messages and stop; any other code
                    // returns without playing.
                    int retval = Integer.parseInt(mPlayPreCheck.getRetval());
                    mPlayPreCheck.getOutput();
                    switch (retval){
                        case -127:
                        case -110:
                        case -117:
                        case -116:
                        case -115:
                        case 0:
                            break;
                        case -103:
                            // Logs the user out through the dialog's button but leaves the player
                            // open; the return stops the play start.
                            final CustomDialogDefault sessionCloseDialog = new CustomDialogDefault(PlayerActivity.this,R.style.custom_dialog_fullScreen);
                            sessionCloseDialog.setConfirmNotRollOverBackground();
                            sessionCloseDialog.setTitle("멀티 접속 안내");
                            sessionCloseDialog.setContent("동시 접속으로 세션이 종료되었습니다.\n다시 로그인 해주세요.");
                            sessionCloseDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                                @Override
                                public void onClickDefaultDialog(View v) {
                                    Log.i("PlayerActivity", "로그 아웃");
                                    CommonUserData.logout(PlayerActivity.this);
                                    CommonUserData.clearUserData();
                                    SharedPreferencesUtils.setBoolean(PlayerActivity.this, "autologin", false);
                                    sessionCloseDialog.dismiss();
                                }
                            });
                            sessionCloseDialog.show();
                            return;
                        case -71:
                            final CustomDialogDefault serviceStopContentsDialog = new CustomDialogDefault(PlayerActivity.this,R.style.custom_dialog_fullScreen);
                            serviceStopContentsDialog.setType(CustomDialogDefault.TYPE_CONFIRM_BUTTON);
                            serviceStopContentsDialog.setTitle("안내");
                            serviceStopContentsDialog.setContent("서비스가 중지 또는 삭제된 동영상입니다. 자세한 내용은 공지사항을 확인해 주세요.");
                            serviceStopContentsDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                                @Override
                                public void onClickDefaultDialog(View v) {
                                    serviceStopContentsDialog.dismiss();
                                }
                            });
                            serviceStopContentsDialog.show();
                            return;
                        // Finishes with RESULT_CODE_ADULT so the caller can route to age
                        // verification.
                        case -50:
                            Toast.makeText(PlayerActivity.this,"연령 확인이 필요한 동영상입니다.", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_CODE_ADULT);
                            finish();
                            return;
                        // Finishes with RESULT_CODE_LOGIN. The toast text depends on whether rated
                        // is "19세" or "19".
                        case -41:
                            Log.d("PlayerActivity", "-41 rated : " + rated);
                            if(!rated.equals("19세") && !rated.equals("19")){
                                Toast.makeText(PlayerActivity.this,"로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(PlayerActivity.this,"연령 확인이 필요한 동영상입니다.\n로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                            }
                            setResult(RESULT_CODE_LOGIN);
                            finish();
                            return;
                        default:
                            return;
                    }
                    // Movies go on to PlayCheck and recompute the preview state from the new
                    // pre-check. Scenes and crops open the preview dialog with 4, the value
                    // showPreviewDialog uses for the pre-check path.
                    if(mPlayType == 0){
                        loadPlayCheck(movie_no, "");
                        initPreviewState();
                    }else if(mPlayType == 1 || mPlayType == 2){
                        showPreviewDialog(4);
                    }
                }else if(call == mCallPlayCheck){
                    PlayCheck playCheck = null;
                    try {
                        playCheck = mGson.fromJson(body, PlayCheck.class);
                    } catch (JsonSyntaxException e) {
                        finish();
                        return;
                    }
                    mPlayCheckRetval = Integer.parseInt(playCheck.getRetval());
                    // 상태에 따라 아래 case의 안내 로그까지 이어서 출력한다.
                    switch (mPlayCheckRetval){
                        case -110:
                        case 0:
                            Log.d("PlayerActivity", "상품권 없음 - 미리보기 프리미엄 이용권 안내 메시지 출력");
                        case -115:
                            Log.d("PlayerActivity", "비비탄 부족 - 미리보기 비비탄 충전 안내 메시지 출력");
                        case -116:
                            Log.d("PlayerActivity", "비비탄 차감 후 감상 가능 - 미리보기 비비탄 차감 안내 메시지 출력");
                        case -117:
                            Log.d("PlayerActivity", "유효기간 만료 - 미리보기 비비탄 차감 안내 메시지 출력");
                        case -127:
                            break;
                        default:
                            return;
                    }
                    // A PlayCheck result always plays as a movie, so playFullMovie from a scene or
                    // crop switches mPlayType back to 0 here.
                    mPlayType = 0;
                    PlayOutput output = playCheck.getOutput();
                    Log.e("PlayerActivity", output.toString());
                    tracking_flag = output.getTracking_flag();
                    product_flag = output.getProduct_flag();
                    Log.d("PlayerActivity", "product_flag : " + product_flag);
                    mAdverBanner = output.getAdver_banner();
                    setAdverBanner();
                    contents_no = output.getContents_no();
                    // mContentsType decides the end-of-video behaviour and whether releasePlayer
                    // keeps the position.
                    mContentsType = Integer.parseInt(output.getContents_type());
                    last_play_time = output.getLast_play_time();
                    Log.d("PlayerActivity", "북마크 시간  : " + last_play_time);
                    // The server bookmark applies only for a full (non-preview) play with no
                    // position yet. Example: "125" gives 125000 ms, and preparePlayer seeks there
                    // 2000 ms after creating the player.
                    if(!mPreviewState && playerPosition == 0L){
                        playerPosition = Long.parseLong(last_play_time) * 1000L;
                        Log.d("PlayerActivity", "북마크 시간 저장 불러오기 : " + playerPosition);
                    }
                    String adver_flag = output.getAdver_flag();
                    // adver_flag "1" turns on both the pre-roll and the banner; any other value
                    // turns both off.
                    initShowAdverSate(adver_flag);
                    play_url = output.getPlay_url();
                    mShort_url = output.getShort_url();
                    mQualityItemArrayList = output.getResolution();
                    mCaptionItemArrayList = output.getCaption();
                    rated = output.getRated();
                    rated_level = output.getRated_level();
                    // initUI sets exp_use, which preparePlayer and endAdStartPlay read later, so
                    // it must run before playback starts.
                    initUI(output);
                    initUIQuality(mQualityItemArrayList);
                    initUICaption(mCaptionItemArrayList);
                    final PlayOutput.PreViewImage preViewImage = output.getPreview_img();
                    // Loads the preview sprite sheet as one bitmap. ThumbNailManager slices it
                    // into frames using the given width, height, count, count per line and
                    // interval, and the seek bar shows those frames while dragging.
                    Glide.with(PlayerActivity.this).asBitmap().load(preViewImage.getImg_url()).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            ThumbNailManager thumbNailManager = new ThumbNailManager(PlayerActivity.this, resource,
                                    preViewImage.getWidth(), preViewImage.getHeight(),
                                    preViewImage.getTotal_count(), preViewImage.getCount_per_line(),
                                    preViewImage.getInterval());
                            mThumbNailArrayList = thumbNailManager.getSliceImage();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                    PlayOutput.SubCategory sub_category = output.getSub_category();
                    category_no = sub_category.getCategory_no();
                    category_name = sub_category.getCategory_name();
                    mMovieSubCategoryList = sub_category.getContents_list();
                    // The type passed here must match the subCategoryType cases in onItemClick: 0
                    // is movies, 1 is actor scenes, 2 is crops, 3 is product scenes.
                    setAdapterSubcategory(TYPE_SUBCATEGORY_MOVIE);
                    // On a first load the ad chain (visibleMovieAd) runs and ends in onShown.
                    // After a release has set mHouseAdSkip, playback starts at once.
                    if(!mHouseAdSkip){
                        Log.d("PlayerActivity", "하우스 광고를 스킵한적이 없기 때문에 최초 로딩시 광고를 노출한다.");
                        visibleMovieAd();
                    }else{
                        Log.d("PlayerActivity", "하우스 광고를 스킵한적이 있기 때문에 최초 로딩시 광고를 노출하지 않는다.");
                        goneMovieAD();
                        onShown();
                    }
                    // Null flags become "0" here so that the equals checks below and in
                    // setTrackingButton have a value.
                    if(tracking_flag == null) tracking_flag = TRACKING_FLAG_NO;
                    if(product_flag == null) product_flag = TRACKING_FLAG_NO;
                    // Tracking info is loaded when either flag is "1"; its handler then builds the
                    // actor and product overlays.
                    if(tracking_flag.equals(TRACKING_FLAG_YES) || product_flag.equals(TRACKING_FLAG_YES)){
                        Log.d("PlayerActivity", "트래킹 정보가 존재합니다. tracking_flag : " + tracking_flag + "  product_flag : " + product_flag);
                        loadTrackingInfo(movie_no);
                    }
                    // Actor tracking restarts right away if it was on before this reload, for
                    // example after a quality change.
                    if(tracking_flag.equals(TRACKING_FLAG_YES)){
                        if(mTrackerState){
                            startTracking();
                        }
                        mAiButton.setVisibility(View.VISIBLE);
                    }else if(tracking_flag.equals(TRACKING_FLAG_NO)){
                        mAiButton.setVisibility(View.GONE);
                        Log.d("PlayerActivity", "트래킹 정보가 없습니다.");
                    }
                    // The series next-episode data is kept only when next_play_info_use is "1"; a
                    // null value hides the series button and makes the countdown end the player.
                    if(output.getNext_play_info_use().equals("1")){
                        mNextPlayInfo = output.getNext_play_info();
                    }else{
                        mNextPlayInfo = null;
                    }
                }else if(call == mCallPlayStop){
                    Log.d("PlayerActivity", "PlayStop API 통신처리 성공");
                    String retval = mGson.fromJson(body, PlayStop.class).getRetval();
                    if(retval.equals("0")){
                        Log.d("PlayerActivity", "일반 콘텐츠 영상 중단 지점 저장 성공");
                        // After a saved stop the local position is reset, so onResumeInit doesn't
                        // replay from it.
                        playerPosition = 0L;
                    }else{
                        Log.d("PlayerActivity", "일반 콘텐츠 영상 중단 지점 실패 " + retval);
                    }
                }else if(call == mCallScenePlayStop){
                    int retval = Integer.parseInt(mGson.fromJson(body, ScenePlayStop.class).getRetval());
                    if(retval == -23 || retval == -1){
                        Toast.makeText(PlayerActivity.this,"통신이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
                    }else if(retval == 0){
                        Log.d("PlayerActivity", "씬 영상 중단 지점 저장 성공");
                    }
                }else if(call == mCallAdverInfo){
                    Log.d("PlayerActivity", "AdverInfo 통신처리 성공");
                    int retval = Integer.parseInt(mGson.fromJson(body, AdverInfo.class).getRetval());
                    switch (retval){
                        case -23:
                            Log.d("PlayerActivity", "필수 파라미터 누락");
                            break;
                        case -1:
                            Log.d("PlayerActivity", "Auth 검증 실패");
                            break;
                        case 0:
                            Log.d("PlayerActivity", "AdverInfo 통신 성공");
                            break;
                        default:
                            Log.d("PlayerActivity", "Internal Error");
                            break;
                    }
                }else if(call == mCallUserScrap){
                    if(mGson.fromJson(body, UserScrap.class).getRetval().equals("0")){
                        Toast.makeText(PlayerActivity.this,"담기가 완료되었습니다.", Toast.LENGTH_SHORT).show();
                        setAlreadyScrap();
                        mScrapButton.setSelected(true);
                    }else{
                        Toast.makeText(PlayerActivity.this,"통신이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                }else if(call == mCallSceneScrap){
                    if(mGson.fromJson(body, SceneScrap.class).getRetval().equals("0")){
                        Toast.makeText(PlayerActivity.this,"담기가 완료되었습니다.", Toast.LENGTH_SHORT).show();
                        setAlreadyScrap();
                        mScrapButton.setSelected(true);
                    }
                }else if(call == mCallScrapDelete){
                    if(mGson.fromJson(body, ScrapDelete.class).getRetval().equals("0")){
                        Toast.makeText(PlayerActivity.this,"담기가 취소되었습니다.", Toast.LENGTH_SHORT).show();
                        setNoScrap();
                        mScrapButton.setSelected(false);
                    }else{
                        Toast.makeText(PlayerActivity.this,"통신이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                }else if(call == mCallSceneScrapDelete){
                    if(mGson.fromJson(body, SceneScrapDelete.class).getRetval().equals("0")){
                        Toast.makeText(PlayerActivity.this,"담기가 취소되었습니다.", Toast.LENGTH_SHORT).show();
                        setNoScrap();
                        mScrapButton.setSelected(false);
                    }else{
                        Toast.makeText(PlayerActivity.this,"통신이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                }else if(call == mCallPlayCashUse){
                    Log.d("PlayerActivity", "콘텐츠 재생 전 차감(비비탄 사용)");
                    PlayCashUse playCashUse = mGson.fromJson(body, PlayCashUse.class);
                    int retval = Integer.parseInt(playCashUse.getRetval());
                    PlayCashUse.Output output = playCashUse.getOutput();
                    // -115 opens the top-up dialog, -1 shows an error toast, and only 0 unlocks
                    // playback.
                    if(retval == -115){
                        showPreviewDialogNeedBbtan();
                    }else if(retval == -1){
                        Toast.makeText(PlayerActivity.this,"예기치 않은 오류가 발생하였습니다. " + retval, Toast.LENGTH_SHORT).show();
                    }else if(retval == 0){
                        // Logs the payment. The key is the MD5 of user codes, movie_no and rec_no
                        // joined with no separator, in the order the request sends them.
                        String movie_md5 = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sCandy + movie_no + rec_no);
                        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");
                        mCallPaymentLog = mRetrofitAuthService.paymentLog(CommonUserData.sSnack, CommonUserData.sCandy, movie_no, rec_no, movie_md5);
                        mCallPaymentLog.enqueue(callback);
                        output.getCash();
                        CommonUserData.sUserCash = output.getUser_cash();
                        mPreviewBannerLay.setVisibility(View.GONE);
                        mPreviewState = false;
                        // The preview stop time becomes the resume position, so the paid play
                        // continues where the preview stopped.
                        playerPosition = mStopTime;
                        cancelUpdateTimer();
                        releasePlayer();
                        // The reload goes through the same check as the current play type.
                        if(mPlayType == 0){
                            loadPlayCheck(movie_no, "");
                        }else if(mPlayType == 1){
                            loadSceneCheck(next_scene_no, next_p_id);
                        }else if(mPlayType == 2){
                            loadMovieCropCheck(crop_no);
                        }
                    }
                }else if(call == mCallTrackingInfo){
                    TrackingInfo trackingInfo = mGson.fromJson(body, TrackingInfo.class);
                    int retval = Integer.parseInt(trackingInfo.getRetval());
                    if(retval == 0){
                        TrackingInfo.Output output = trackingInfo.getOutput();
                        if(tracking_flag.equals(TRACKING_FLAG_YES)){
                            Log.d("PlayerActivity", "tracking_flag 인물 정보 있음.");
                            mActorList = output.getActor_list();
                            // The actor view list is emptied before reloading so views from a
                            // previous movie don't remain.
                            mViewLay.removeAllViews();
                            if(mActorViewList != null){
                                mActorViewList.clear();
                            }
                            loadTrackingActorProfileImage(mActorList);
                        }else{
                            Log.d("PlayerActivity", "tracking_flag 인물 정보 없음.");
                        }
                        if(product_flag.equals(TRACKING_FLAG_YES)){
                            Log.d("PlayerActivity", "product_flag 상품 정보 있음.");
                            mProductList = output.getProduct_list();
                            mViewLay.removeAllViews();
                            loadTrackingProductProfileImage(mProductList);
                            // Real-time product tracking runs only if at least one product is
                            // marked realtime "1".
                            mSupportRealtimeAiProduct = checkSupportRealTimeAiTrakingProduct(mProductList);
                        }else{
                            Log.d("PlayerActivity", "product_flag 상품 정보 없음.");
                        }
                    }
                }else if(call == mCallActorScene){
                    ActorProductScene actorScene = mGson.fromJson(body, ActorProductScene.class);
                    int retval = Integer.parseInt(actorScene.getRetval());
                    if(retval == 0){
                        ActorProductScene.Output output = actorScene.getOutput();
                        mSceneSubCategoryList = output.getScene_list();
                        setAdapterSubcategory(TYPE_SUBCATEGORY_SCENE);
                    }
                }else if(call == mCallProductScene){
                    ActorProductScene productScene = mGson.fromJson(body, ActorProductScene.class);
                    int retval = Integer.parseInt(productScene.getRetval());
                    if(retval == 0){
                        ActorProductScene.Output output = productScene.getOutput();
                        mSceneSubCategoryList = output.getScene_list();
                        setAdapterSubcategory(TYPE_SUBCATEGORY_PRODUCT);
                    }
                }else if(call == mCallSceneCheck){
                    Log.d("PlayerActivity", "callSceneCheck..");
                    SceneCheck sceneCheck = mGson.fromJson(body, SceneCheck.class);
                    int retval = Integer.parseInt(sceneCheck.getRetval());
                    PlayOutput output = sceneCheck.getOutput();
                    switch (retval){
                        case 0:
                            mPlayType = 1;
                            // Scenes always count as trackable, whatever the server sends.
                            tracking_flag = "1";
                            mAdverBanner = output.getAdver_banner();
                            setAdverBanner();
                            PlayOutput.AdverInfo adver_info = output.getAdver_info();
                            initShowAdverSate(adver_info);
                            // This step also releases the current player and starts the pre-roll
                            // chain for the scene.
                            initMovieCheckPlayerSettings(output);
                            break;
                        case -110:
                        case -117:
                        case -116:
                        case -115:
                            // These codes pause playback and go back to PlayPreCheck for the
                            // scene's movie, which then offers bbtan or premium.
                            errBuyBbtan(output);
                            break;
                        default:
                            break;
                    }
                }else if(call == mCallMovieCropCheck){
                    MovieCropCheck movieCropCheck = mGson.fromJson(body, MovieCropCheck.class);
                    int retval = Integer.parseInt(movieCropCheck.getRetval());
                    PlayOutput output = movieCropCheck.getOutput();
                    switch (retval){
                        case 0:
                            mPlayType = 2;
                            mAdverBanner = output.getAdver_banner();
                            setAdverBanner();
                            PlayOutput.AdverInfo adver_info = output.getAdver_info();
                            initShowAdverSate(adver_info);
                            initMovieCheckPlayerSettings(output);
                            break;
                        case -110:
                        case -117:
                        case -116:
                        case -115:
                            errBuyBbtan(output);
                            break;
                        default:
                            break;
                    }
                }else if(call == mCallMovieCrop){
                    int retval = Integer.parseInt(mGson.fromJson(body, MovieCrop.class).getRetval());
                    // -301 and -124 show their own messages; only 0 clears the stored crop times
                    // and length.
                    if(retval == -301){
                        Toast.makeText(PlayerActivity.this,"이미 담기한 동영상 구간입니다.", Toast.LENGTH_SHORT).show();
                        mMovieCropButton.setBackgroundResource(R.drawable.player_icon_clip_off);
                    }else if(retval == -124){
                        Toast.makeText(PlayerActivity.this,"구간 영상은 10초에서 10분 이내로 해주세요.", Toast.LENGTH_SHORT).show();
                    }else if(retval == 0){
                        String secToHMS = MediaUtils.getSecToHMS(mCropPlayTime);
                        Toast.makeText(PlayerActivity.this,"구간 담기(" + secToHMS + ")가 완료되었습니다.", Toast.LENGTH_SHORT).show();
                        mMovieCropButton.setBackgroundResource(R.drawable.player_icon_clip_off);
                        mCropPlayTimeTextView.setVisibility(View.GONE);
                        mMovieCropStartTime = 0L;
                        mMovieCropEndTime = 0L;
                        mCropPlayTime = 0;
                    }else{
                        Toast.makeText(PlayerActivity.this,"네트워크 오류가 발생하였습니다 " + retval, Toast.LENGTH_SHORT).show();
                        mMovieCropButton.setBackgroundResource(R.drawable.player_icon_clip_off);
                    }
                }else if(call == mCallMovieCropSubList){
                    MovieCropSubList movieCropSubList = mGson.fromJson(body, MovieCropSubList.class);
                    int retval = Integer.parseInt(movieCropSubList.getRetval());
                    if(retval == 0){
                        MovieCropSubList.Output output = movieCropSubList.getOutput();
                        mMovieCropSubCategoryList = output.getMovie_crop_sub_list();
                        setAdapterSubcategory(TYPE_SUBCATEGORY_CROP);
                    }
                }else if(call == mCallVideo){
                    HouseVideo video = mGson.fromJson(body, HouseVideo.class);
                    String retval = video.getRetval();
                    Log.d("PlayerActivityAd", "housead retval " + retval);
                    // "0" plays the house ad. The four listed codes skip straight to content. Any
                    // other code does neither, and playback waits.
                    switch (retval){
                        case "0":
                            mHouseVideoOutput = video.getOutput();
                            startHouseAd();
                            break;
                        case "-1":
                        case "-3":
                        case "-23":
                        case "-103":
                            endAdStartPlay();
                            break;
                        default:
                            break;
                    }
                }else if(call == mCallStats){
                    String retval = mGson.fromJson(body, Stats.class).getRetval();
                    Log.d("PlayerActivityAd", "stats retval : " + retval);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A Retrofit call can be executed only once, so a retry needs a clone. The clone
                // is written back into the field so that its response still matches the identity
                // checks in onResponse. Only PlayStop and the play, scene and crop checks are
                // retried this way. Every other failure still shows the error dialog, but with no
                // call to retry.
                // The loading dialog of the failed request (scene or crop check, PlayStop) is closed.
                LoadingDialog.hideLoadingDialog();
                // A retry replaces the field with the clone so that the clone's response still
                // passes the identity checks in onResponse.
                Call<String> retryCall;
                if(mCallPlayStop == call){
                    mCallPlayStop = call.clone();
                    retryCall = mCallPlayStop;
                }else if(mCallPlayCheck == call){
                    mCallPlayCheck = call.clone();
                    retryCall = mCallPlayCheck;
                }else if(mCallSceneCheck == call){
                    mCallSceneCheck = call.clone();
                    retryCall = mCallSceneCheck;
                }else if(mCallMovieCropCheck == call){
                    mCallMovieCropCheck = call.clone();
                    retryCall = mCallMovieCropCheck;
                }else{
                    retryCall = null;
                }
                // A null retryCall still shows the network error dialog, but with nothing to
                // retry.
                NetworkException.showExceptionNetworkErrorDialog(PlayerActivity.this, retryCall, callback);
            }
        };

        // onProgressChanged fires both for drags and for the timer's setProgress calls, so the
        // time text always follows the bar.
        onPlaySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTimeTextView.setText(MediaUtils.getMillSecToHMS(progress));
                // Thumbnails appear only during a drag of a movie; scenes hide the image view.
                if(mTrackingStateFalg){
                    if(mPlayType == TYPE_PLAY_MOVIE){
                        mSeekBarImageView.setVisibility(View.VISIBLE);
                        if(mSeekBarImageView != null){
                            mSeekBarImageView.setImageBitmap(null);
                        }
                        int thumbWidth = UIConvertUtils.convertDimenToDp(R.dimen.player_thumb_width, PlayerActivity.this);
                        int thumbHeight = UIConvertUtils.convertDimenToDp(R.dimen.player_thumb_height, PlayerActivity.this);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
                        params.addRule(RelativeLayout.ABOVE, mBottomLay.getId());
                        Rect bounds = mSeekBar.getThumb().getBounds();
                        int left = mSeekBar.getLeft();
                        // Centres the thumbnail over the thumb. Example: thumb centre 400,
                        // thumbnail width 160, seek bar left 40, thumb width 30 give a left margin
                        // of 400 - 80 + 40 + 10 = 370.
                        params.setMargins(bounds.centerX() - thumbWidth / 2 + left + bounds.width() / 3, 0, 0, 0);
                        if(mSeekBarImageView != null){
                            mSeekBarImageView.setLayoutParams(params);
                        }
                        // 썸네일은 10초 간격으로 잘려 있다.
                        int thumbIndex = progress / 10000;
                        // Frames are 10 s apart, so progress / 10000 picks the frame. Example:
                        // 95000 ms gives frame 9. A missing list returns with the image already
                        // cleared.
                        if(mThumbNailArrayList == null){
                            return;
                        }
                        // A drag past the last frame keeps the blank image instead of indexing out
                        // of range.
                        if(thumbIndex >= mThumbNailArrayList.size()){
                            return;
                        }
                        ThumbNail thumbNail = mThumbNailArrayList.get(thumbIndex);
                        if(thumbNail != null && mSeekBarImageView != null){
                            mSeekBarImageView.setImageBitmap(thumbNail.getBitmap());
                        }
                    }else if(mPlayType == TYPE_PLAY_SCENE){
                        mSeekBarImageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag cancels a running series countdown, so dragging back from the
                // end doesn't auto-advance.
                mTrackingStateFalg = true;
                mSeekBarImageView.setVisibility(View.VISIBLE);
                Log.d("PlayerActivity", "트래킹 시작 " + mTrackingStateFalg);
                // getCurrentState() 0 is the idle countdown state that the other countdown checks
                // also test for.
                if(mCountDownProgress.getCurrentState() != 0){
                    mCountDownProgress.onCancel();
                    mCountDownProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTrackingStateFalg = false;
                // The player seeks only on release. Progress is already in ms because setMax uses
                // the duration.
                long progress = seekBar.getProgress();
                try {
                    if(mPlayer != null){
                        mPlayer.seekTo(progress);
                    }
                } catch (Exception e) {
                }
                mSeekBarImageView.setImageBitmap(null);
                mSeekBarImageView.setVisibility(View.GONE);
                // With no auto-hide pending, the controls hide as soon as the drag ends.
                if(!mHandlerFlag){
                    setIsLockedGoneTopBottom();
                }
            }
        };

        // The volume bar writes to STREAM_MUSIC only while the user drags it, so setVolume's
        // setProgress doesn't write back.
        onVolumeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("PlayerActivity", "볼륨 조절 값 : " + progress);
                playerVolume = progress;
                // Without this guard, each programmatic setProgress would also set the system
                // volume.
                if(mStartVolumeTracking){
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, playerVolume, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartVolumeTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mStartVolumeTracking = false;
                if(!mHandlerFlag){
                    setIsLockedGoneTopBottom();
                }
            }
        };

        // AdMob interstitial flow: the ad shows as soon as it loads. A load failure falls back to
        // the house video. Opening and closing the ad pause and resume the activity, where
        // onResumeInit continues playback.
        mAdMobListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("PlayerActivityAd", "onAdLoaded");
                mInterstitialAd.show();
            }

            // A failed interstitial goes on to the house video instead of ending the ad chain.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("PlayerActivityAd", "onAdFailedToLoad " + errorCode);
                houseVideo();
            }

            @Override
            public void onAdOpened() {
                Log.d("PlayerActivityAd", "onAdOpened");
                // Code to be executed when the ad is displayed.
                mAdActivityFlag = true;

                LoadingDialog.hideLoadingDialog();
            }


            @Override
            public void onAdLeftApplication() {
                Log.d("PlayerActivityAd", "onAdLeftApplication");
                // Code to be executed when the user has left the app.
            }

            // A closed interstitial reports through adverInfo; playback resumes in onResumeInit,
            // which the return to the activity triggers.
            @Override
            public void onAdClosed() {
                Log.d("PlayerActivityAd", "onAdClosed");
                // Code to be executed when when the interstitial ad is closed.
                adverInfo(movie_no);
            }
        };

        // -1 marks every touch coordinate as unset before the first gesture.
        downX = -1;
        downY = -1;
        preMoveX = -1;
        preMoveY = -1;
        moveX = -1;
        moveY = -1;
        isHorizontalScrolling = false;
        isVerticalScrolling = false;

        // Bottom list taps arrive here with the raw event and the adapter's type.
        onItemClickListenerBottomRecyclerViewAdapter = new BottomRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, MotionEvent event, int position, int subCategoryType) {
                // A tap counts only on ACTION_UP with no horizontal or vertical scroll in the same
                // gesture.
                if(event.getAction() == MotionEvent.ACTION_UP && !isHorizontalScrolling && !isVerticalScrolling){
                    // Items act only when the panel is fully open (Y equals mVisibleMax); a tap on
                    // the peeking panel is ignored.
                    if (mBottomPanel.getY() == mVisibleMax){
                        switch (subCategoryType){
                            case TYPE_SUBCATEGORY_MOVIE:
                                BaseContentsItem movieSubCategoryItem = mMovieSubCategoryList.get(position);

                                // A null blind value does nothing. "1" finishes with a login or
                                // adult result depending on login state. Anything else switches
                                // movies.
                                String blind = movieSubCategoryItem.getBlind();
                                if(blind != null){
                                    if(blind.equals("1")){
                                        if(CommonUserData.sLoginState == false){
                                            Log.d("PlayerActivity", "추천영상 로그인 필요..");
                                            Toast.makeText(PlayerActivity.this,"연령 확인이 필요한 동영상입니다.\n로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                                            setResult(RESULT_CODE_LOGIN);
                                            finish();
                                        }else{
                                            Log.d("PlayerActivity", "추천영상 성인인증 필요..");
                                            Toast.makeText(PlayerActivity.this,"연령 확인이 필요한 동영상입니다.\n성인인증 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                                            setResult(RESULT_CODE_ADULT);
                                            finish();
                                        }
                                    }else{
                                        // The stop point is saved under the old movie_no before
                                        // the field changes to the new movie.
                                        savePlayStop(movie_no);
                                        movie_no = movieSubCategoryItem.getMovie_no();
                                        // Closes the banner the same way a user close does, so it
                                        // stays hidden for the new movie.
                                        mAdBannerButton.performClick();
                                        cancelUpdateTimer();
                                        releasePlayer();
                                        // Clearing the skip flag makes the new movie's PlayCheck
                                        // run the pre-roll ad chain again.
                                        mHouseAdSkip = false;
                                        loadPlayPreCheck(movie_no);
                                    }
                                }


                                break;
                            case TYPE_SUBCATEGORY_SCENE:
                                SceneListItem sceneListItem = mSceneSubCategoryList.get(position);
                                scene_no = sceneListItem.getScene_no();

                                // The scene is checked for the selected actor if there is one;
                                // otherwise the previous p_id stays.
                                if(mSelectedActor != null){
                                    p_id = mSelectedActor.getProfile().getP_id();
                                }
                                savePlayStop(movie_no);
                                loadSceneCheck(scene_no, p_id);
                                break;
                            case TYPE_SUBCATEGORY_CROP:
                                MovieCropListItem movieCropListItem = mMovieCropSubCategoryList.get(position);
                                crop_no = movieCropListItem.getCrop_no();
                                savePlayStop(movie_no);
                                loadMovieCropCheck(crop_no);
                                break;
                            case TYPE_SUBCATEGORY_PRODUCT:
                                SceneListItem sceneListItem1 = mSceneSubCategoryList.get(position);
                                String start_time = sceneListItem1.getStart_tm();
                                // start_tm is in seconds. Example: "90" gives 90000 ms; the
                                // product scene plays inside the current movie without a new
                                // request.
                                long start_time_ms = Integer.parseInt(start_time) * 1000;
                                mPlayer.seekTo(start_time_ms);
                                break;
                        }
                        // Any handled tap restarts the 5-second auto-hide.
                        if(mHandler != null){
                            mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
                            handlerIsLockGoneTopBottom();
                        }
                    }
                }
                // Every event is also passed to onTouch so list gestures can open or close the
                // panel and set the scroll flags.
                onTouch(v,event);
            }
        };

        onClickListenerActorImageView = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllActorViewRoundBorder(mActorViewList);
                setActorViewRoundBorder(v);
                // The tag is the actor's index in mActorList, set in addActorProfileImage, so it
                // is valid even if the images loaded out of order.
                int actorListPosition = (int)v.getTag();
                mSelectedActor = mActorList.get(actorListPosition);

                TrackingInfo.Profile profile = mSelectedActor.getProfile();
                setActorInfo(profile);
                String actor_no = profile.getP_id();
                loadActorSubCategory(movie_no, actor_no);
                loadSceneView(actorListPosition);
            }
        };

        // Product taps show the product card and its scenes. The view button's listener is rebound
        // on each tap, so it always opens the last product tapped.
        onClickListenerProductImageView = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllActorViewRoundBorder(mProductViewList);
                setActorViewRoundBorder(v);
                int productListPosition = (int)v.getTag();
                mSelectedProductListItem = mProductList.get(productListPosition);
                final TrackingInfo.Product product = mSelectedProductListItem.getProduct();
                setProduct(product);

                // login_flag "0" opens the product link as is; any other value needs a login and
                // wraps the link in a login URL built from the user's data.
                mProductViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String login_flag = product.getLogin_flag();
                        String link = product.getLink();

                        // Logged-out users get a toast and the player finishes with
                        // RESULT_CODE_LOGIN.
                        if(login_flag.equals("0")){

                            Utils.callChromeBrowser(PlayerActivity.this,link);

                        }else{
                            if(CommonUserData.sLoginState){
                                String ssn = CommonUserData.sSnack;
                                String accountType = CommonUserData.sAccountType;
                                String profileImagePath = CommonUserData.sProfileImagePath;
                                String inLinkUrl = CommonDomain.getWebPageLoginUrl(ssn,accountType,profileImagePath,link);
                                Utils.callChromeBrowser(PlayerActivity.this,inLinkUrl);
                            }else{
                                Toast.makeText(PlayerActivity.this,"로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_CODE_LOGIN);
                                finish();
                            }
                        }
                    }
                });
                String product_no = product.getProduct_no();

                loadProductSubCategory(movie_no, product_no);
                loadProductSceneView(productListPosition);
            }
        };

        // Buttons in the end-of-scene or end-of-crop dialog: cancel closes the player, play loads
        // the next item, replay seeks to 0.
        onClickListenerDialogCircleProgress = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.dialog_circleProgressBar_cancel_button:
                        finish();
                        break;
                    case R.id.dialog_circleProgressBar_play_button:
                        switch (mPlayType){
                            case TYPE_PLAY_SCENE:
                                loadSceneCheck(next_scene_no, next_p_id);
                                break;
                            case TYPE_PLAY_CROP:
                                loadMovieCropCheck(next_crop_no);
                                break;
                        }
                        break;
                    // Replay seeks to 0 with no new request.
                    case R.id.dialog_circleProgressBar_rePlay_button:
                        mPlayer.seekTo(0L);
                        break;
                }
            }
        };

        // After the progress ring completes, the next item loads, or the player closes at the last
        // one.
        onCircleProgressListener = new CustomDialogCircleProgressBar.OnCircleProgressListener() {
            @Override
            public void onCirCleProgressLoadingComplete() {
                Log.d("PlayerActivity", "onCircleProgressLoadingComplete....");
                if (mDialogCircleProgress != null){
                    mDialogCircleProgress.dismiss();
                }
                switch (mPlayType){
                    case TYPE_PLAY_SCENE:
                        // A next number of "0" means the last scene.
                        if(next_scene_no.equals("0")) {//마지막 장면일 때 자동 다음 재생은 엑티비티 종료.
                            finish();
                        }else{
                            // The load is posted to the main looper so the request and loading
                            // dialog start from the main thread, whatever thread the ring's
                            // listener runs on.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    loadSceneCheck(next_scene_no, next_p_id);
                                }
                            });
                        }
                        break;
                    case TYPE_PLAY_CROP:
                        if(next_crop_no.equals("0")) {//마지막 구간 동영상일 때 자동 다음 재생은 엑티비티 종료.
                            finish();
                        }else{
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    loadMovieCropCheck(next_crop_no);
                                }
                            });
                        }
                        break;
                }
            }
        };

        // House ad buttons: skip and info. Info reports a click and then follows the ad's link
        // type.
        houseAdOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.exoplayer_housead_skip_button:

                        // The skip timer is still counting, so the skip is refused until the timer
                        // cancels itself.
                        if(mTimerHouseAd != null){
                            Toast.makeText(PlayerActivity.this,"잠시만 기다려주세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("PlayerActivity","영상 등급 광고 스킵..");
                        releasePlayer();
                        endAdStartPlay();
                        break;

                    case R.id.exoplayer_housead_info_button:
                        // Type "3" reports a click on the ad info button.
                        stats("3");
                        mHouseVideoOutput.getAdver_no();
                        mHouseVideoOutput.getTitle();
                        mHouseVideoOutput.getSkip_type();
                        mHouseVideoOutput.getSkip_time();
                        //광고 링크 타입 (0: 링크 없음, 1:외부 링크, 2:내부 링크)
                        String link_type = mHouseVideoOutput.getLink_type();
                        //외부 링크 종류 (1 : 웹브라우저, 2 : 인앱 브라우저)
                        String link_out_type = mHouseVideoOutput.getLink_out_type();
                        mHouseVideoOutput.getLink_out_url();
                        String link_in_type = mHouseVideoOutput.getLink_in_type();
                        String link_in_no= mHouseVideoOutput.getLink_in_no();
                        String link_in_section = mHouseVideoOutput.getLink_in_section();

                        // link_type is mapped to 0, 1 or 2 first; an unknown value keeps -1, which
                        // matches no case, so nothing happens.
                        int houseAdMoveUrl = -1;

                        switch (link_type){
                            case "0": //0: 링크 없음
                                houseAdMoveUrl = 0;
                                break;
                            case "1": //1:외부 링크
                                houseAdMoveUrl = 1;
                                break;
                            case "2": //2:내부 링크
                                houseAdMoveUrl = 2;
                                break;
                        }
                        switch (houseAdMoveUrl){
                            case 0:
                                Toast.makeText(PlayerActivity.this,"링크가 없습니다.", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                // link_out_type "1" opens the external browser and "2" an in-app
                                // web dialog.
                                int linkOutTypeMoveToInAppBrowser = -1;

                                switch (link_out_type){
                                    case "1":
                                        linkOutTypeMoveToInAppBrowser = 0;
                                        break;
                                    case "2":
                                        linkOutTypeMoveToInAppBrowser = 1;
                                        break;
                                }
                                switch (linkOutTypeMoveToInAppBrowser){
                                    case 0:
                                        Utils.callChromeBrowser(PlayerActivity.this,"http://www.naver.com");
                                        break;
                                    case 1:
                                        // Pauses the ad before the web dialog; closing the dialog
                                        // ends the ad and starts content.
                                        togglePlayTimer();

                                        final CustomDialogWebView dialog = new CustomDialogWebView(PlayerActivity.this,R.style.custom_dialog_fullScreen);

                                        dialog.setConfirmListener("닫기", new CustomDialogWebView.OnWebViewButtonListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                endAdStartPlay();
                                            }
                                        });
                                        dialog.setConfirmNotRollOverBackground();
                                        dialog.loadEventPage("http://www.naver.com");
                                        dialog.show();
                                        break;
                                }
                                break;

                            case 2:
                                Log.d("PlayerActivityAd", "내부 링크");
                                // Inner link types "1" to "5" map to section, category, content,
                                // and premium tabs "1" and "2".
                                int inLink = -1;

                                switch (link_in_type){
                                    case "1":
                                        inLink = 0;
                                        break;
                                    case "2":
                                        inLink = 1;
                                        break;
                                    case "3":
                                        inLink = 2;
                                        break;
                                    case "4":
                                        inLink = 3;
                                        break;
                                    case "5":
                                        inLink = 4;
                                        break;

                                }
                                switch (inLink){
                                    case 0:
                                        Log.d("PlayerActivityAd","내부 링크 섹션 : " + link_in_section);
                                        Intent sectionIntent = new Intent();
                                        sectionIntent.putExtra("section_no",link_in_section);
                                        setResult(RESULT_CODE_SECTION,sectionIntent);
                                        finish();
                                        break;
                                    case 1:
                                        Log.d("PlayerActivityAd","내부 카테고리 : " + link_in_no);
                                        Intent categoryIntent = new Intent();
                                        categoryIntent.putExtra("category_no",link_in_no);
                                        setResult(RESULT_CODE_CATEGORY,categoryIntent);
                                        finish();

                                        break;
                                    case 2:
                                        Log.d("PlayerActivityAd","내부 컨텐츠 : " + link_in_no);
                                        Intent contentIntent = new Intent();
                                        contentIntent.putExtra("movie_no",link_in_no);
                                        setResult(RESULT_CODE_CONTENT,contentIntent);
                                        finish();
                                        break;
                                    case 3:
                                        // Premium tabs open on top of the player, which stays open
                                        // for types 3 and 4.
                                        startPremiumActivity("1");
                                        break;
                                    case 4:
                                        startPremiumActivity("2");
                                        break;
                                }

                                break;
                        }
                        break;

                }
            }
        };
    }

    /**
     * Gets the cast session manager, applies the theme, binds the layout, then runs initPlayer,
     * which starts the first server check, and initCountDown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate. Without a cast framework this throws, and mSessionManager
        // stays null, which onResume checks.
        try {
            mSessionManager = CastContext.getSharedInstance(PlayerActivity.this).getSessionManager();
        } catch (RuntimeException e) {
            // Without Google Play services' cast module there is no CastContext: no cast then.
            Log.d("PlayerActivity", "no cast : " + e);
        }
        super.onCreate(savedInstanceState);
        // Animations load and the theme is set before setContentView so that theme attributes used
        // in the layout resolve.
        setAnimation();
        setCustomTheme();
        setSoftKeyInvisible();
        setContentView(R.layout.player_activity);

        initDimensionData();
        //Firebase Init
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The first configured ad type; an empty list only logs, and mAdType keeps 0.
        try {
            mAdType = Integer.parseInt(CommonUserData.sAdverArrayList.get(0));
        } catch (IndexOutOfBoundsException e){
            Log.d("PlayerActivity", e.toString() + "\n Adver Index의 값이 비정상입니다..");
        }
        // Sets a shared flag in CommonUserData on each create.
        CommonUserData.s3dAdViewFlag = true;

        // initPlayer binds mCountDownProgress's neighbours but not the countdown itself, which
        // initCountDown binds; the first server reply comes later, so the countdown is bound
        // before releasePlayer can use it.
        initPlayer();
        initCountDown();
    }

    /**
     * The countdown and a tap on it both move to the next series episode, or end the player when
     * there is no next episode.
     */
    private void initCountDown(){
        mCountDownProgress = findViewById(R.id.layout_custom_countdown);
        mCountDownProgress.setOnCountDownFinishEvent(new CountDownProgress.CountDownFinishListener() {
            @Override
            public void onFinished() {
                mCountDownProgress.setVisibility(View.GONE);
                Log.d("PlayerActivity", "countdown onFinished..");
                // A null mNextPlayInfo means the last episode: a toast, then endPlayer.
                if (mNextPlayInfo != null){
                    nextPlaySeriesMovie();
                } else {
                    Toast.makeText(PlayerActivity.this, "시리즈 영상의 마지막이므로 플레이어를 종료합니다.", Toast.LENGTH_SHORT).show();
                    endPlayer();
                }
            }

            @Override
            public void onPaused(long millisLeft, long millisTotal) {
                Log.d("PlayerActivity", "countdown onPaused..");
            }
        });
        // Tapping the countdown skips the wait.
        mCountDownProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCountDownProgress.setVisibility(View.GONE);
                if (mNextPlayInfo != null){
                    nextPlaySeriesMovie();
                } else {
                    endPlayer();
                }
            }
        });
    }

    /**
     * Order matters: the stop is saved with the old movie_no, the timer stops before release so it
     * doesn't read a released player, then the new movie goes through PlayPreCheck with ads
     * re-enabled.
     */
    private void nextPlaySeriesMovie(){
        savePlayStop(movie_no);
        cancelUpdateTimer();
        releasePlayer();
        mHouseAdSkip = false;
        movie_no = mNextPlayInfo.getMovie_no();
        loadPlayPreCheck(movie_no);
    }

    /**
     * 70 dp in pixels for the overlay size fields, plus the two scroll-view backgrounds: 60% black
     * when overlays show, transparent otherwise.
     */
    private void initDimensionData(){

        WIDTH = (int)UIUtils.convertDpToPixel(70, this);
        HEIGHT = (int)UIUtils.convertDpToPixel(70, this);
        mColorBlackScrollView = Color.parseColor("#99000000");
        mColorTransScrollView = Color.parseColor("#00000000");
    }

    /**
     * Any key hides the volume bar; super still handles the key, so hardware volume keys keep
     * working.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mVolumeSeekBar.setVisibility(View.GONE);

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Heights are only known after layout, so the bottom panel positions are measured 2000 ms
     * after each focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("PlayerActivity", "onWindowFocusChanged : " + hasFocus);

        // 2s Delay
        new Handler().postDelayed(this::setBottomLayPosition, 2000);
    }

    // 동일한 ACTIVITY가 이미 실행중인 경우 새롭게 만들지 않고 실행시키고자 하는
    // ACTIVITY 보다 위에 있는 ACTIVITY 들을 제거합니다
    // 즉 이렇게 되면 MAIN - HOME - SERVICE - DOWNLOAD - PLAYER 이렇게 stack이 있다면
    // PLAYER에 있는 intent 값을 전달하면서 PLAYER 이전의 stack들은 제거되게 두면서도
    // PLAYER의 PLAY를 처리합니다
    @Override
    public void onNewIntent(Intent intent) {
        // Re-entry with a new intent releases the current player and forgets the position.
        super.onNewIntent(intent);
        Log.e("PlayerActivity", "onNewIntent...");
        // 미니플레이어에서 플레이어액티비티로 들어오기위해서 준비
        releasePlayer();
        playerPosition = 0;
        // setIntent makes later getIntent calls, such as onShown's extras read, see the new
        // intent.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        Log.e("PlayerActivity", "onStart...");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.e("PlayerActivity", "onResume...");
        Log.d("PlayerActivity", "PreviewState : " + mPreviewState);

        // 캐스트 코드 - onResume (no CastContext without the cast module: cast off)
        if (mSessionManager != null) mCastSession = mSessionManager.getCurrentCastSession();
        if (mCastContext != null) mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        // The route scan stops in onPause and starts again here (adding the callback that initCast
        // already added changes nothing).
        if (mMediaRouter != null) mMediaRouter.addCallback(mediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);

        // Cast listeners and route scanning are added before super and removed in onPause.
        super.onResume();

        // Refreshes the lock and product settings, takes audio focus, then resumes playback if
        // there is something to resume.
        setSettingStateButton();
        musicOff();

        onResumeInit();

    }

    /**
     * Resumes after a return to the activity. Playback restarts when a position and a URL exist;
     * after a pause it also finishes any ad that was running.
     */
    private void onResumeInit() {
        // 이어보기 값이 있다면 무조건 값으로 보낸다.
        if ((playerPosition != 0) && !play_url.equals("")) {
            Log.d("PlayerActivity", "onResume onShown..");
            onShown();
        }

        // pausePlayer sets bActivate to false, so this branch runs only on a return after onPause.
        if (!bActivate) {
            Log.d("PlayerActivityAd", "엑티비티를 나갔다가 들어온 경우");

            // 하우스 광고가 붙었을때는 광고 종료 후 재생
            if (mHouseAdPlayingState) {

                Log.d("PlayerActivityAd", "onPause 하우스 광고");
                // A house ad interrupted by a pause is ended, and content starts.
                endAdStartPlay();
            } else {
                Log.d("PlayerActivityAd", "onPause 하우스 광고 아님");

                // 구글 광고가 있고 다른 액티비티까지 불렸다가 온 경우만!!!
                if (mInterstitialAd != null) {
                    Log.d("PlayerActivityAd", "onPause 구글 광고 mAdActivityFlag : " + mAdActivityFlag);

                    // An interstitial was opened: instead of playing at once, the premium skip
                    // dialog may show first.
                    if (mAdActivityFlag) {
                        mAdActivityFlag = false;

                        checkShowSkipDialog();

                    } else {
                        // 광고 송출후 다른 액티비티 갔다가 들어와서 onShown()실행함
                        onShown();
                    }
                } else {
                    Log.d("PlayerActivityAd", "onPause 구글 광고 아님");
                    // 광고가 없는경우는 그냥 보여줌
                    Log.d("PlayerActivity", "광고 체크 후 onShown..");
                    onShown();
                }

            }

        }
    }

    /**
     * Builds the cast button, session listener and route scan. Cast stays off quietly when the
     * framework is missing.
     */
    private void initCast() {
        // 캐스트 코드 - initCast() 1/6
        mChromeThumbImageView = findViewById(R.id.exoplayer_chromecast_thumb_imageView);

        // 캐스트 코드 - initCast 2/6
        try {
            // Throws without a cast framework; mCastContext then stays null and every guarded use
            // skips cast.
            mCastContext = CastContext.getSharedInstance(PlayerActivity.this);
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        } catch (RuntimeException e) {
            // No cast module: mCastContext stays null and cast stays off.
            Log.d("PlayerActivity", "no cast : " + e);
        }
        setupCastListener();

        // 캐스트 코드 - initCast 3/6
        // MediaRouteButton -> MuiteView 종류 때문에 적용하면 크게 나오므로 수동으로 버튼을 만듬
        mMediaRouteButton = (MediaRouteButton) findViewById(R.id.player_media_route_button);
        // The visible cast control is a custom skin button that forwards taps to the real
        // MediaRouteButton.
        mMediaRouteSkinButton = (Button) findViewById(R.id.media_route_skin_button);

        mMediaRouteSkinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMediaRouteButton.performClick();// Call button's onclick() method.
            }
        });

        // 캐스트 코드 - initCast 4/6
        mMediaRouter = MediaRouter.getInstance(PlayerActivity.this);
        // Most route callbacks only log; onProviderChanged shows or hides the cast skin button by
        // route count.
        mMediaRouterCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                super.onRouteSelected(router, route, reason);
                Log.d("PlayerActivity", "onRouteSelected...");
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                super.onRouteUnselected(router, route, reason);
                Log.d("PlayerActivity", "onRouteUnselected...");
            }

            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteAdded(router, route);
                Log.d("PlayerActivity", "onRouteAdded...");
            }

            @Override
            public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteChanged(router, route);
                Log.d("PlayerActivity", "onRouteChanged...");
            }

            @Override
            public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRoutePresentationDisplayChanged(router, route);
                Log.d("PlayerActivity", "onRoutePresentationDisplayChanged...");
            }

            // 연결 가능한 기기가 있을 때만 캐스트 버튼 노출
            @Override
            public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
                super.onProviderChanged(router, provider);

                int size = provider.getRoutes().size();

                Log.d("PlayerActivity", "onProviderChanged... size : " + size);

                // With routes available, only the skin button shows; the real route button keeps
                // its own visibility and receives the forwarded taps.
                if (size > 0) {
                    mMediaRouteSkinButton.setVisibility(View.VISIBLE);
                } else {
                    mMediaRouteButton.setVisibility(View.GONE);
                    mMediaRouteSkinButton.setVisibility(View.GONE);
                }
            }

        };

        // 캐스트 코드 - initCast 5/6
        mediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent
                        .categoryForCast(getString(R.string.app_id_cast)))
                .build();

        // 캐스트 코드 - initCast 6/6
        mMediaRouteButton.setRouteSelector(mediaRouteSelector);
        // Active scanning makes the router look for devices while this callback is registered
        // (from here until onPause, then again from each onResume).
        mMediaRouter.addCallback(mediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);

        // 캐스트 코드 - initCast
        CastButtonFactory.setUpMediaRouteButton(PlayerActivity.this, mMediaRouteButton);
    }

    /**
     * SECTION_TYPE "2" picks theme A and any other value theme B; theme attributes then resolve
     * the play, pause and crop icons.
     */
    public void setCustomTheme() {
        if (CommonUserData.SECTION_TYPE.equals("2")) {
            // 섹션 A 케이스타입(2)
            setTheme(R.style.SectionA_Theme);
        } else {
            // 섹션 B
            setTheme(R.style.SectionB_Theme);
        }
    }

    /**
     * Loads the fade animations used by the grade panel.
     */
    private void setAnimation() {
        //애니메이션 설정
        fade_in = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fade_out = AnimationUtils.loadAnimation(this, R.anim.fadeout);
    }

    /**
     * Every speed button goes back to the plain circle and white text before one is highlighted.
     */
    private void clearUiSpeedButton() {
        Drawable circleButton = getResources().getDrawable(R.drawable.shape_for_circle_button);
        for (Button speedButton : mSpeedControlButton) {
            speedButton.setCompoundDrawablesWithIntrinsicBounds(null, circleButton, null, null);
            speedButton.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Reads the extras for the play type from the intent. Fields for the other types keep their
     * old values.
     */
    private void getIntentExtraData() {
        // video_type 0 동영상과 지금 동영상(화면)중에서 관련 동영상 재생일때
        // video_type 1 장면 재생일때
        // video_type 2 공유 재생일때

        Intent intent = getIntent();
        // -1 when the extra is missing, which matches none of the branches below.
        mPlayType = intent.getIntExtra("video_type", -1);

        if (mPlayType == TYPE_PLAY_MOVIE) {

            movie_no = intent.getStringExtra("movie_no");
            rec_no = intent.getStringExtra("rec_no");
            Log.d("PlayerActivity", "getIntentExtraData rec_no : " + rec_no);

            if (rec_no == null) {
                rec_no = "";
            }

            movie_thumbnail = intent.getStringExtra("movie_thumbnail");
            // The movie start position in ms; 0 lets PlayCheck apply the server bookmark.
            playerPosition = intent.getLongExtra("play_time", 0);

            // 쇼핑 상품 미리보기 갱신을 위해서 추가
            String playTimeProduct = intent.getStringExtra("play_time_product");
            if (playTimeProduct != null) {
                if (!playTimeProduct.equals("")) {
                    // 초단위로 넘어오기때문에 밀리초 단위로 변경
                    playerProductPosition = Long.parseLong(playTimeProduct) * 1000;
                    Log.d("PlayerActivity", "playerProductPosition : " + playerProductPosition);
                } else {
                    Log.d("PlayerActivity", "playerProductPosition is empty...");
                }
            }

            premium = intent.getStringExtra("premium");

            // The caller's pre-check result; initPreviewState reads it to decide on preview mode.
            mPlayPreCheck = (PlayPreCheck) intent.getSerializableExtra("playPreCheck");

        } else if (mPlayType == TYPE_PLAY_SCENE) {
            scene_no = intent.getStringExtra("scene_no");
            movie_thumbnail = intent.getStringExtra("movie_thumbnail");
            p_id = intent.getStringExtra("p_id");
            scrap_next = intent.getStringExtra("scrap_next");
            scrap_order = intent.getStringExtra("scrap_order");

            Log.d("PlayerActivity", "scrap_next : " + scrap_next + " scrap_order " + scrap_order + "p_id : " + p_id);

        } else if (mPlayType == TYPE_PLAY_CROP) {
            // A crop starts from the "next_crop_no" extra, and the crop key from "crop_next_key".
            crop_no = intent.getStringExtra("next_crop_no");
            crop_next_key = intent.getStringExtra("crop_next_key");

            Log.d("PlayerActivity", "next_crop_no : " + crop_no + " crop_next_key : " + crop_next_key);

        }

    } // getIntentExtraData End

    /**
     * Shows or hides the scrap and crop buttons by play type, and hides crop and product during
     * preview.
     */
    private void setUi() {

        // 공유 재생인경우 공유하기, 스크랩 버튼 안보이게 처리
        if (mPlayType == TYPE_PLAY_CROP) {
            mScrapButton.setVisibility(View.GONE);
            mMovieCropButton.setVisibility(View.GONE);
        } else if (mPlayType == TYPE_PLAY_SCENE) {
            // 장면에서 들어온것
            // 공유하기 버튼만 안보이게 처리해야한다.

            mScrapButton.setVisibility(View.VISIBLE);
            mMovieCropButton.setVisibility(View.GONE);

        } else {
            mScrapButton.setVisibility(View.VISIBLE);
            mMovieCropButton.setVisibility(View.VISIBLE);
        }

        // 미리보기 상태라면 공유하기, 상품 버튼 숨김
        if (mPreviewState) {
            mMovieCropButton.setVisibility(View.GONE);
            mProductButton.setVisibility(View.GONE);

        }
    }

    /**
     * PlayerUtils.checkPreview decides from the pre-check; a preview always starts at 0.
     */
    private void initPreviewState() {
        mPreviewState = PlayerUtils.checkPreview(mPlayPreCheck);
        // 미리보기는 처음부터 재생
        if (mPreviewState) {
            playerPosition = 0;
        }
    }

    /**
     * With the Wi-Fi-only setting on, the network type decides: 0 asks to allow mobile data, 1
     * plays, anything else shows an offline error.
     */
    private void checkNetwork() {
        boolean wifiOnly = SharedPreferencesUtils.getBoolean(this, "wifi");

        int networkStatus = NetworkUtils.getCurrNetworkType(this);

        if (wifiOnly == true) {
            // 고정된 와이파이 상태일때 체크
            switch (networkStatus) {
                case 0:
                    // mobile
                    CustomDialogDefault networkMobileDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
                    networkMobileDialog.setTitle("재생 안내");
                    networkMobileDialog.setContent("현재 동영상이 WI-FI 환경에서만\n재생되도록 설정되어 있습니다.\n설정을 해제하고 이용하시겠습니까?\n해제 시 데이터 요금이 발생할 수 있습니다.");

                    networkMobileDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
                        @Override
                        public void onClickDefaultDialog(View view) {
                            networkMobileDialog.dismiss();
                            finish();
                        }
                    });

                    networkMobileDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                        @Override
                        public void onClickDefaultDialog(View view) {
                            networkMobileDialog.dismiss();

                            // Accepting turns the Wi-Fi-only setting off for good and goes
                            // straight to loadPlayCheck for movie_no.
                            SharedPreferencesUtils.setBoolean(PlayerActivity.this, "wifi", false);
                            loadPlayCheck(movie_no, "");
                        }
                    });

                    networkMobileDialog.show();
                    break;
                case 1:
                    // wifi
                    loadPlay();

                    break;
                default:
                    // offline
                    NetworkException.showExceptionNetworkErrorDialog(PlayerActivity.this);
                    break;
            }

        } else {
            loadPlay();
        }

    }

    /**
     * Starts the player for the current URL: the house ad URL while one is active, otherwise
     * play_url.
     */
    private void onShown() {
        Log.i("PlayerActivity", "onShown...");

        // A new Handler on each start; preparePlayer posts its delayed start on it, and
        // pausePlayer clears it.
        mHandler = new Handler();

        Intent intent = getIntent();

        if (mHouseAdPlayingState) {
            // 하우스 광고가 있는경우 재생주소 변경 및 노출 처리
            contentUri = Uri.parse(house_play_url);
            mHouseAdLay.setVisibility(View.VISIBLE);

            Log.d("PlayerActivity", "하우스 재생 URL 정보 : " + house_play_url);

        } else {
            contentUri = Uri.parse(play_url);
            Log.d("PlayerActivity", "일반 재생 URL 정보 : " + play_url);
        }

        // The extras are read again on each start, so a new intent takes effect.
        contentId = intent.getStringExtra(CONTENT_ID_EXTRA);
        provider = intent.getStringExtra(PROVIDER_EXTRA);

        preparePlayer(true);

    }

    /**
     * Removes cast listeners, saves the stop point, then pauses playback and timers.
     */
    @Override
    public void onPause() {
        Log.e("PlayerActivity", "onPause..");

        // 캐스트 코드 - onPause
        if (mCastContext != null) mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        if (mMediaRouter != null) mMediaRouter.removeCallback(mMediaRouterCallback);
        LoadingDialog.hideLoadingDialog();

        Log.d("PlayerActivity", "하우스 광고 송출 상태 : " + mHouseAdPlayingState);
        // During a house ad no stop point is saved, since the position belongs to the ad.
        if (!mHouseAdPlayingState) {
            Log.d("PlayerActivity", "하우스 송출 상태 아님");

            if (mPlayType == TYPE_PLAY_MOVIE) {
                // A movie saves its stop point only outside preview and outside an AdMob load;
                // scenes always save theirs.
                if (!mPreviewState && !mAdCallFlag) {
                    savePlayStop(movie_no);
                }
            } else if (mPlayType == TYPE_PLAY_SCENE) {
                saveScenePlayStop(scene_no);
            }
        }

        // pausePlayer runs after super.onPause and pauses only if the update timer is running.
        super.onPause();

        pausePlayer();
    }

    /**
     * 플레이어 발생시킨 모든 이벤트 종료
     */
    private void pausePlayer() {
        // Pausing through togglePlayTimer also cancels the update timer, so nothing reads the
        // player while away.
        if (mTimerTask != null && mTimerTask.isRunningTask()) {
            // 타이머가 동작하고 있었다면
            Log.d("PlayerActivity", "타이머 동작 중지 및 UI 초기화");
            togglePlayTimer();
            updatePlayButtonUI();
            setGoneTopBottom();
            mHandlerFlag = false;
        }

        // Marks the activity as left; onResumeInit uses this to finish any pending ad.
        bActivate = false;

        if (mHandler != null) {
            // Drops every pending runnable on the handler, including preparePlayer's delayed start
            // and the auto-hide.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // The cast thumbnail and the next-item ring are closed while away.
        mChromeThumbImageView.setVisibility(View.GONE);
        if (mDialogCircleProgress != null) {
            mDialogCircleProgress.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        Log.e("PlayerActivity", "onDestory..");

        LoadingDialog.hideLoadingDialog();

        // The player is released after super.onDestroy; the thumbnails are dropped to free their
        // bitmaps.
        super.onDestroy();
        // 플레이어 해제
        releasePlayer();
        mThumbNailArrayList = null;

        // 재생중 원형 로딩바 종료..
        if (mDialogCircleProgress != null) {
            mDialogCircleProgress.dismiss();
        }

    } // onDestroy()

    /**
     * Starts playback when the first permission is granted; otherwise shows a toast and closes the
     * player.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            preparePlayer(true);
        } else {
            Toast.makeText(getApplicationContext(), R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
            finish();
        }
    }

  /**
   * Binds every view and listener, applies saved settings, then reads the extras and starts
   * loading. Views must be bound before getIntentExtraData and checkNetwork because the first
   * reply touches them.
   */
  private void initPlayer() {
    mExoPlayerView = findViewById(R.id.exoPlayerView);

    mMainPanel = (RelativeLayout) findViewById(R.id.lay_main_panel);
    // Taps and swipes on the main panel go to onTouch.
    mMainPanel.setOnTouchListener(this);

    mBottomPanel = (LinearLayout) findViewById(R.id.lay_bottom_panel);
    mBottomRecyclerView = (RecyclerView) findViewById(R.id.bottom_recyclerview);
    // The related list stays invisible until setBottomLayPosition has measured the panel.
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

    // Restores the saved resize mode; only the three AspectRatioFrameLayout modes highlight a
    // button, but any value is passed to the player view.
    final int screenMode = SharedPreferencesUtilsNew.getInt(this, "screen_mode");
    Log.d("PlayerActivity", "screenMode : " + screenMode);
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
    // The speed button toggles the speed panel and hides the bottom panel while the speed panel is
    // open.
    mSpeedButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        if(mSpeedLay.getVisibility() == View.VISIBLE){
          mSpeedLay.setVisibility(View.GONE);
        }
        else{
          mSpeedLay.setVisibility(View.VISIBLE);
          mBottomPanel.setVisibility(View.GONE);
        }
      }
    });

    // Seven speed buttons; the shared listener reads each one's tag for its speed.
    mSpeedControlButton[0] = findViewById(R.id.player_speed_button1);
    mSpeedControlButton[1] = findViewById(R.id.player_speed_button2);
    mSpeedControlButton[2] = findViewById(R.id.player_speed_button3);
    mSpeedControlButton[3] = findViewById(R.id.player_speed_button4);
    mSpeedControlButton[4] = findViewById(R.id.player_speed_button5);
    mSpeedControlButton[5] = findViewById(R.id.player_speed_button6);
    mSpeedControlButton[6] = findViewById(R.id.player_speed_button7);

    for(Button button : mSpeedControlButton) {
      button.setOnClickListener(onClickSpeedButtonListener);
    }

    // 기본 재생 속도(1.0x) 버튼을 선택 상태로 표시
    Drawable drawable = getResources().getDrawable(R.drawable.shape_for_circle_select_button);
    mSpeedControlButton[3].setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    mSpeedControlButton[3].setTextColor(Color.parseColor("#712BFF"));

    // Controls start hidden; the first start shows them through toggleTopBottomVisible.
    setGoneTopBottom();

    // Section "2" uses variant A seek-bar drawables for both bars.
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
    // The mid-roll notice starts hidden and shows only in the 10 s before a mid-roll.
    mADNoticeTextView.setVisibility(View.GONE);

    mAdBannerLay = findViewById(R.id.exoplayer_ad_banner_lay);
    mBannerHouseView = findViewById(R.id.bannerView_house);

    // Product Info View
    mProductTitleTextView = findViewById(R.id.exoplayer_product_title_textView);
    mProductNameTextView = findViewById(R.id.exoplayer_product_name_textView);
    mProductOrgTextView = findViewById(R.id.exoplayer_product_org_textView);
    mProductSaleTextView = findViewById(R.id.exoplayer_product_sale_textView);
    mProductHintTextView = findViewById(R.id.exoplayer_product_hint_textView);
    mProductHintTextView.setMovementMethod(new ScrollingMovementMethod());
    mProductViewButton = findViewById(R.id.exoplayer_product_view_button);
    mProductCloseButton = findViewById(R.id.exoplayer_product_info_close_button);


    mPlayBigButton.setOnClickListener(this);
    mPlayRewindButton.setOnClickListener(this);
    mPlayForwardBUtton.setOnClickListener(this);
    mSeriesButton.setOnClickListener(this);
    mPlayButton.setOnClickListener(this);
    mVolumeButton.setOnClickListener(this);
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

    // Installs the shared cookie manager as the JVM default unless it already is.
    if (CookieHandler.getDefault() != defaultCookieManager) {
      CookieHandler.setDefault(defaultCookieManager);
    }

    // Aritst info view
    mTrackingRootLay = findViewById(R.id.exoplayer_actor_root_lay);
    mViewLay = findViewById(R.id.exoplayer_actor_lay);
    mActorInfoLay = findViewById(R.id.exoplayer_actor_info_lay);
    mProductInfoLay = findViewById(R.id.exoplayer_product_info_lay);
    mActorInfoTextView = findViewById(R.id.exoplayer_actor_info_textView);
    mActorInfoTextView.setMovementMethod(new ScrollingMovementMethod());
    mActorScrollView = findViewById(R.id.exoplayer_actor_lay_scrollView);
    mActorInfoCloseButton = findViewById(R.id.exoplayer_actor_info_close_button);

    // The product view button starts with the activity as its listener; each product tap replaces
    // it.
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
    // The two house-ad buttons share one listener that tells them apart by id.
    mHouseAdSkipButton.setOnClickListener(houseAdOnClickListener);
    mHouseAdInfoButton.setOnClickListener(houseAdOnClickListener);

    // Order matters: extras set mPlayType and mPlayPreCheck, which setUi and initPreviewState
    // read; checkNetwork then starts the first request; cast comes last.
    setVolume();
    getIntentExtraData();
    setUi();
    initPreviewState();
    checkNetwork();
    initCast();
  }

    /**
     * Creates the player if none exists and starts it after a delay. With a player already present
     * it only toggles play or pause.
     */
    private void preparePlayer(boolean playWhenReady)
    {
        Log.i("PlayerActivity", "preparePlayer.. playWhenReady : " + playWhenReady);
        if (mPlayer == null)
        {
            // An initial bandwidth estimate of Integer.MAX_VALUE makes adaptive selection start
            // with the highest track.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).setInitialBitrateEstimate(Integer.MAX_VALUE).build();
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
            mPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
            // The update timer reads the position on its own thread, which ExoPlayer 2.14 refuses by default.
            mPlayer.setThrowsWhenUsingWrongThread(false);
            mPlayer.addListener(this);
            mExoPlayerView.setPlayer(mPlayer);

            Log.d("PlayerActivity", "하우스 광고와 상관없이 원래 북마크 포지션 값 : " + playerPosition);
            // A house ad plays from 0; content seeks 2000 ms later to the product position or the
            // bookmark.
            if (mHouseAdPlayingState)
            {
                Log.d("PlayerActivity", "하우스 광고 송출상태이므로 position 값은 0이다.");
                mPlayer.seekTo(0);
            }
            else
            {
                Log.d("PlayerActivity", "하우스 광고 송출상태가 아니므로 position 값은 " + playerPosition + "이다.");

                // A product start position wins over the bookmark.
                if (playerProductPosition > 0)
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mPlayer != null)
                                mPlayer.seekTo(playerProductPosition);
                        }
                    }, 2000);
                }
                else
                {
                    Log.d("PlayerActivity", "북마크 처리");
                    // The seek is delayed 2000 ms after prepare; a player released in between is
                    // skipped by the null check.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mPlayer != null)
                                mPlayer.seekTo(playerPosition);
                        }
                    }, 2000);
                }
            }

            // The media item is set and prepare runs immediately, so the flag never stays true.
            playerNeedsPrepare = true;
            MediaItem mediaItem = MediaItem.fromUri(contentUri);
            mPlayer.setMediaItem(mediaItem);
            if (playerNeedsPrepare)
            {
                mPlayer.prepare();
                playerNeedsPrepare = false;
            }//end if

            if (exp_use == null)
                exp_use = "0";

            // 5000 ms when the grade panel shows (exp_use "1") so it stays readable, otherwise 500
            // ms.
            long updateLatency = exp_use.equals("1") ? 5000 : 500;
            // Needs mHandler from onShown; the delayed start also hides the loading dialog and
            // starts either the house ad timer or the content timers.
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mPlayer != null)
                    {
                        LoadingDialog.hideLoadingDialog();
                        mPlayer.setPlayWhenReady(playWhenReady); //동영상 로드후 플레이
                        // A house ad only starts its skip timer; content starts cast, banner,
                        // update timer, controls and tooltips.
                        if (mHouseAdPlayingState == true)
                        {
                            String houseAttr = mHouseVideoOutput.getSkip_type();
                            startHouseAdTimer(houseAttr);
                        }
                        else
                        {
                            // A connected cast session takes over: loadMedia opens the cast screen
                            // and finishes this activity.
                            startCast();
                            startBannerAD();
                            startUpdateTimer();
                            updatePlayButtonUI();
                            toggleTopBottomVisible();
                            if (!mPreviewState)
                            {
                                showTooltip();
                            }
                            // Marks that the grade panel phase has ended.
                            mHandlerLevelVisibleEndFlag = true;
                        }
                        // The grade panel fades out only when it was used; otherwise the loading
                        // dialog shows while the stream buffers.
                        if (exp_use.equals("1"))
                        {
                            mLevelLay.setAnimation(fade_out);
                            mLevelLay.setVisibility(View.GONE);
                        }
                        else
                        {
                            // Only while the stream still buffers; its STATE_READY hides it again.
                            if (mPlayer.getPlaybackState() == Player.STATE_BUFFERING)
                                LoadingDialog.showLoadingDialog(PlayerActivity.this, R.style.custom_dialog_fullScreen, null);
                            mLevelLay.setVisibility(View.GONE);
                        }
                    }//end if
                    else
                    {
                        // A player released before the delayed start closes the activity.
                        finish();
                    }
                }
            }, updateLatency);
        }//end if
        else
        {
            // An existing player only toggles play, updates the icons and shows the controls.
            togglePlayTimer();
            updatePlayButtonUI();
            toggleTopBottomVisible();
            LoadingDialog.hideLoadingDialog();
        }
    }//end of preparePlayer()

    /**
     * 캐스트 연결 상태 여부 체크
     */
    private boolean isStateCast()
    {
        // Needs mCastContext to exist; startCast checks that before reading the state.
        return (mCastContext.getCastState() == CastState.CONNECTED);
    }

    /**
     * 캐스트로 전송하기
     */
    private void startCast()
    {
        // Sends to cast only when connected and not in preview or a house ad.
        Log.d("PlayerActivity", "startCast...");
        if (mCastContext != null && mCastContext.getCastState() == CastState.CONNECTED)
        {
            Log.d("PlayerActivity", "startCast Connected..");
            // Previews and house ads always play locally.
            if (mPreviewState == true || mHouseAdPlayingState == true)
            {
                Log.d("PlayerActivity", "startCast 크롬캐스트로 송신하지 않음... mPreViewState : " + mPreviewState + " houseAdPlayingState : " + mHouseAdPlayingState);
            }
            else
            {
                Log.d("PlayerActivity", "startCast 크롬캐스트로 송신..");
                loadMedia();
            }
        }
        else
            Log.d("PlayerActivity", "startCast not Connected..");
    }

    /**
     * 플레이어 리소스 해제
     */
    private void releasePlayer()
    {
        // Saves the position by play state, releases the player and clears all overlays and
        // timers.
        if (mPlayer != null)
        {
            Log.d("PlayerActivity", "releasePlayer " + "mHouseAdplayingState : " + mHouseAdPlayingState + "Type : " + mPlayType + "ContentType : " + mContentsType);

            // 하우스 광고 중에는 포지션을 유지
            if (!mHouseAdPlayingState)
            {
                // Movies of type SHORT or SERIES keep the current position. Example: a series
                // episode at 754000 ms resumes there. Other movies and all scenes and crops reset
                // to 0.
                if (mPlayType == TYPE_PLAY_MOVIE)
                {
                    if (mContentsType == CONTENTS_TYPE_SHORT || mContentsType == CONTENTS_TYPE_SERIES)
                    {
                        Log.d("PlayerActivity", "releasePlayer playerPosition : " + playerPosition);
                        playerPosition = mPlayer.getCurrentPosition();
                    }
                    else
                    {
                        Log.d("PlayerActivity", "releasePlayer playerPosition을 0으로 세팅");
                        playerPosition = 0;
                    }
                }
                else
                {
                    Log.d("PlayerActivity", "releasePlayer 플레이어 타입 무비가 아님 " + playerPosition);
                    playerPosition = 0;
                }
            }

            Log.d("PlayerActivity", "releasePlayer 플레이어 position " + playerPosition);

            // After release the field is null, which every player use checks.
            mPlayer.release();
            mPlayer = null;
        }//end if

        // The cleanup runs even without a player: it resets the ad index, clears subtitles, hides
        // controls and overlays, clears house-ad state and cancels timers.
        mAdIndex = 0;
        mSubtitleTextView.setText("");
        if (mHandler != null)
            mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
        setGoneTopBottom();
        hideTrackingLay();
        clearBannerAd();
        clearHouseAdUi();
        cancelHouseAdTimer();
        // A running series countdown is cancelled so it doesn't fire for a released player.
        mCountDownProgress.onCancel();
    }//end of releasePlayer()

    /**
     * 플레이어 컨트롤러 이벤트
     */
    @Override
    public void onClick(View v) {
        // Most controls send their clicks here and are told apart by view id; speed and house-ad
        // buttons use their own listeners.
        switch (v.getId()) {
            // The setting button refreshes the lock and product highlights before toggling the
            // panel.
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

            // Unlocking restores the full controls.
            case R.id.exoplayer_setting_unlock_Button:
                mScreenLockFlag = false;
                setVisibleTopBottom();
                setSettingStateButton();
                mSettingLay.setVisibility(View.GONE);
                mSettingBlackLay.setVisibility(View.GONE);
                break;

            // Locking leaves only the setting button, so the lock can be undone.
            case R.id.exoplayer_setting_lock_Button:
                mScreenLockFlag = true;
                setGoneTopBottom();
                setSettingStateButton();
                mSettingLay.setVisibility(View.GONE);
                mSettingBlackLay.setVisibility(View.GONE);
                mCropPlayTimeTextView.setVisibility(View.GONE);
                break;

            // Toggles play and the timer together, then updates both play icons.
            case R.id.exoplayer_play_Button:
                togglePlayTimer();
                updatePlayButtonUI();
                break;

            case R.id.exoplayer_forward_Button:
                Log.d("PlayerActivity", "앞으로 감기");

                // Without a player the forward button closes the screen after a toast.
                if (mPlayer == null) {
                    Toast.makeText(this, "네트워크가 불안정합니다.", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // The target is clamped to the end. Example: 95000 + 10000 = 105000; a scene with
                // running_tm "01:40" limits it to 100000.
                long forwardTime = mPlayer.getCurrentPosition() + mNextSeekToSec;
                long finishTime = -1;

                // If the end time can't be computed, the unclamped target is used.
                try {
                    if (mPlayType == TYPE_PLAY_MOVIE) {

                        finishTime = mPlayer.getDuration();
                    } else if (mPlayType == TYPE_PLAY_SCENE
                            || mPlayType == TYPE_PLAY_CROP) {
                        finishTime = convertTimeType(running_tm);
                    }
                    if (forwardTime > finishTime) {
                        forwardTime = finishTime;
                    }
                } catch (Exception e) {
                    // 종료 시간을 구하지 못하면 그대로 이동합니다.
                }

                mPlayer.seekTo(forwardTime);
                mTimeTextView.setText(MediaUtils.getMillSecToHMS((int) forwardTime));
                mSeekBar.setProgress((int) forwardTime);

                if (mHandler != null) {
                    mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
                    handlerIsLockGoneTopBottom();
                }
                break;

            case R.id.exoplayer_rewind_Button:
                Log.d("PlayerActivity", "뒤로 감기");

                if (mPlayer == null)
                    return;

                // Rewind clamps at 0. Example: 4000 - 10000 gives 0.
                long rewindTime = mPlayer.getCurrentPosition() - mNextSeekToSec;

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

            // The timer stops before release so it doesn't read a released player.
            case R.id.exoplayer_back_Button:
                cancelUpdateTimer();
                releasePlayer();
                finish();
                break;
            case R.id.exoplayer_setting_quality_hd_Button:

                // Only movies may change quality.
                if (!checkPossibleChangeQuality())
                    return;

                // The button tag holds whether the quality is enabled; disabled qualities open the
                // premium dialog instead.
                if (getQualityButtonState(mHdButton)) {
                    setDisableResourceButton(mQualityItemArrayList);
                    mHdButton.setBackgroundResource(R.drawable.movie_setting_text_bg);
                    onChangeQuality((PlayOutput.QualityItem) mHdButton.getTag());
                } else {
                    showQualityDialog();
                }

                break;

            case R.id.exoplayer_setting_quality_fhd_Button:

                if (!checkPossibleChangeQuality())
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

                if (!checkPossibleChangeQuality())
                    return;

                if (getQualityButtonState(mSdButton)) {
                    setDisableResourceButton(mQualityItemArrayList);
                    mSdButton.setBackgroundResource(R.drawable.movie_setting_text_bg);
                    onChangeQuality((PlayOutput.QualityItem) mSdButton.getTag());
                } else {
                    showQualityDialog();
                }

                break;

            // Re-reads the system volume before showing the bar so that it matches.
            case R.id.exoplayer_volume_Button:
                Log.d("PlayerActivity", "볼륨 버튼 이벤트");
                setVolume();
                if (mVolumeSeekBar.getVisibility() == View.VISIBLE) {
                    mVolumeSeekBar.setVisibility(View.GONE);
                } else {
                    mVolumeSeekBar.setVisibility(View.VISIBLE);
                }
                break;

            // The AI button switches actor face tracking, but not during a crop.
            case R.id.exoplayer_ai_Button:
                if (mMovieCropState) {
                    Toast.makeText(this, "구간 담기 중에는 얼굴인식 탐색이 불가합니다.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // A second tap ends tracking and restores the movie list.
                    if (mTrackerState) {
                        Toast.makeText(this, "AI 얼굴인식 탐색을 종료합니다.", Toast.LENGTH_SHORT).show();
                        endTracking();
                        setAdapterSubcategory(TYPE_SUBCATEGORY_MOVIE);
                        break;
                    }
                    // Product tracking stops before actor tracking starts; the two overlays share
                    // mViewLay.
                    if (mTrackerProductState) {
                        Toast.makeText(this, "AI 제품인식 탐색을 중지합니다.", Toast.LENGTH_SHORT).show();
                        endTrackingProduct();
                    } else {
                        hideTrackingLay();
                    }
                    Toast.makeText(this, "AI 얼굴인식 탐색을 시작합니다.", Toast.LENGTH_SHORT).show();
                    mProductButton.setBackgroundResource(R.drawable.player_prod);
                    mProductButtonSelectedState = false;
                    // The actor views replace whatever is in the overlay container.
                    allAddAiViewRootLayout(mActorViewList);
                    startTracking();
                }
                break;

            case R.id.exoplayer_scrap_Button:
                Log.d("PlayerActivity", "onClick saveButton..");

                // Scraps need a login.
                if (!CommonUserData.sLoginState) {
                    Toast.makeText(this, "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                switch (mPlayType) {
                    case TYPE_PLAY_SCENE:

                        // The selected state decides between delete and add. Scene keys hash
                        // scene_no; movie keys hash contents, movie and rec numbers.
                        if (mScrapButton.isSelected()) {
                            Log.d("PlayerActivity", "이미 담은 씬이므로 담은 동영상 삭제 통신을 처리합니다.");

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

                    case TYPE_PLAY_MOVIE:

                        if (mScrapButton.isSelected()) {

                            Log.d("PlayerActivity", "이미 담은 동영상이므로 담은 동영상 삭제 통신을 처리합니다.");
                            String key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movie_no);
                            mCallScrapDelete = mRetrofitApiService.scrapDelete(CommonUserData.sSnack, movie_no, key);
                            mCallScrapDelete.enqueue(callback);
                        } else {
                            Log.d("PlayerActivity", "담지 않은 동영상입니다.");

                            // rec_no may be null from the intent; "" keeps the hash and the
                            // request consistent.
                            if (rec_no == null) rec_no = "";
                            String key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sCandy + contents_no + movie_no + rec_no);

                            mCallUserScrap = mRetrofitApiService.scrap(CommonUserData.sSnack, CommonUserData.sCandy, contents_no, movie_no, rec_no, key);
                            mCallUserScrap.enqueue(callback);
                        }
                        break;

                    default:
                        break;
                }

                break;

            // Shares the short URL as plain text through the system chooser.
            case R.id.exoplayer_share_Button:
                Log.d("PlayerActivity", "short_url : " + mShort_url);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, mShort_url);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "공유하기"));
                break;

            // Both close buttons share this branch.
            case R.id.exoplayer_actor_info_close_button:

            case R.id.exoplayer_product_info_close_button:

                clearSeekBarData();
                mActorInfoLay.setVisibility(View.GONE);
                mProductInfoLay.setVisibility(View.GONE);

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

                // Only movies remember the close, through mAdBannerCloseFlag.
                if (mPlayType == TYPE_PLAY_MOVIE) {
                    mAdBannerCloseFlag = true;
                }
                break;

            // The first tooltip in the chain. Scenes and crops record "FullMovieTip"; movies
            // record "AiTooltip" and go on to the crop tooltip.
            case R.id.exoplayer_tracking_tooltip_layer:
                Log.d("PlayerActivity", "tooltip layer click...");

                switch (mPlayType) {
                    case TYPE_PLAY_MOVIE:
                        SharedPreferencesUtils.setBoolean(this, "AiTooltip", true);
                        break;

                    case TYPE_PLAY_SCENE:
                        SharedPreferencesUtils.setBoolean(this, "FullMovieTip", true);
                        break;

                    case TYPE_PLAY_CROP:
                        SharedPreferencesUtils.setBoolean(this, "FullMovieTip", true);
                        break;
                }

                mTooltipLay.setVisibility(View.GONE);

                // Movies continue the chain with the crop tooltip, or hide the controls once it
                // has been seen.
                if (mPlayType == TYPE_PLAY_MOVIE) {
                    if (!SharedPreferencesUtils.getBoolean(this, "CropOffTooltip")) {
                        showCropOffTooltip();
                    } else {
                        setIsLockedGoneTopBottom();
                    }
                }
                break;

            // Switches between showing every product at once and the tracking or hidden mode.
            case R.id.exoplayer_product_Button:
                if (mProductButtonSelectedState) {
                    mProductButton.setBackgroundResource(R.drawable.player_prod);
                    allChangeProductVisibleState(View.GONE);

                    // When showing all products is turned off, tracking resumes if enabled in
                    // settings; otherwise the product views are placed hidden.
                    if (getSettingProductAiTracking()) {
                        startTrackingProduct();
                    } else {
                        hideTrackingLay();
                        allAddAiViewRootLayout(mProductViewList);
                    }

                    mProductButtonSelectedState = false;
                } else {
                    mProductButton.setBackgroundResource(R.drawable.player_prod_on);

                    if (mTrackerState) {
                        endTracking();
                        setAdapterSubcategory(TYPE_SUBCATEGORY_MOVIE);
                    }

                    if (mTrackerProductState) {
                        endTrackingProduct();
                    }

                    // The product views show 500 ms later, after any tracking has been turned off.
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

                setAdapterSubcategory(TYPE_SUBCATEGORY_MOVIE);
                break;

            case R.id.exoplayer_setting_tooltip_layer:
                SharedPreferencesUtils.setBoolean(this, "SettingTooltip", true);
                mTooltipSettingLay.setVisibility(View.GONE);

                // After the setting tooltip the product tooltip follows only for product movies.
                if (product_flag.equals(TRACKING_FLAG_YES)) {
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

            // Each resize button applies its mode and saves it for the next start.
            case R.id.exoplayer_setting_size1_Button:
                clearSettingScreenButton();
                setSettingScreenButton(v);
                mExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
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

            // Enabling saves the setting and starts product tracking at once for product movies.
            case R.id.exoplayer_setting_productEnable_Button:
                SharedPreferencesUtilsNew.setBoolean(this, "TrackingProduct", true);
                if (!mTrackerProductState) {
                    if (product_flag.equals(TRACKING_FLAG_YES)) {
                        startTrackingProduct();
                    }
                    setSettingStateButton();
                }
                break;

            case R.id.exoplayer_setting_productDisable_Button:
                SharedPreferencesUtilsNew.setBoolean(this, "TrackingProduct", false);
                if (mTrackerProductState) {
                    endTrackingProduct();
                }
                setSettingStateButton();
                break;

            // Opens the caption list and hides the controls under it.
            case R.id.exoplayer_subtitle_Button:
                mCaptioneLay.setVisibility(View.VISIBLE);
                setGoneTopBottom();
                break;

            // Moves on to the next series episode when one exists.
            case R.id.exoplayer_series_Button:
                if (mNextPlayInfo != null) {
                    nextPlaySeriesMovie();
                }
                break;

            case R.id.exoplayer_fullMovie_Button:
                playFullMovie();
                break;

            // The first tap marks the crop start; the second validates the length and saves the
            // range.
            case R.id.exoplayer_movieCrop_Button:

                Log.d("PlayerActivity", "onClick saveButton..");

                if (!CommonUserData.sLoginState) {
                    Toast.makeText(this, "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Crops are refused while face tracking runs.
                if (mTrackerState) {
                    Toast.makeText(this, "얼굴인식 탐색 중에는 구간 담기가 불가합니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mMovieCropState) {

                    // The length must be 10 to 600 s. Example: start 120, end 125 gives 5 and is
                    // rejected. A rejected length returns before the toggle, so the crop stays
                    // active and can end later.
                    setCropPlayTime();
                    // 구간 길이는 10초 ~ 600초
                    if (mCropPlayTime < 10) {
                        mMovieCropEndTime = 0;
                        mCropPlayTime = 0;
                        Toast.makeText(this, "구간 영상은 10초에서 10분 이내로 해주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (mCropPlayTime > 600) {
                        mMovieCropEndTime = 0;
                        mCropPlayTime = 0;
                        Toast.makeText(this, "구간 영상은 10초에서 10분 이내로 해주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A valid range goes to the server; its reply resets the crop UI.
                    movieCrop();

                } else if (!mMovieCropState) {

                    // Before the first crop tooltip is seen, auto-hide is stopped so the tooltip
                    // stays visible.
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
                    // Needs a player, because the start is taken from its position.
                    setCropStartTime();
                    Log.d("PlayerActivity", "MovieCropStartTime : " + mMovieCropStartTime);

                    showCropOnTooltip();
                }
                // Reached only when the crop started or was saved.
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

            // Records which crop tooltip was seen by the current crop state, then shows the
            // setting tooltip.
            case R.id.exoplayer_crop_tooltip_layer:
                if (mMovieCropState) {
                    SharedPreferencesUtils.setBoolean(this, "CropOnTooltip", true);
                } else {
                    SharedPreferencesUtils.setBoolean(this, "CropOffTooltip", true);
                }
                mTooltipCropLay.setVisibility(View.GONE);
                showSettingTooltip();
        }
    }

    // converts "mm:ss" text to milliseconds
    private long convertTimeType(String time) {
        // Fields sit at fixed positions 0-1 and 3-4. Example: "01:30" gives (1 * 60 + 30) * 1000 =
        // 90000.
        return (Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5))) * 1000;
    }

    /**
     * Handles the player's buffering, ready and ended states.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Log.d("PlayerActivity", "playbackState : " + playbackState);

        switch (playbackState) {
            case Player.STATE_BUFFERING:
                // Once the preview dialog has shown, later buffering is ignored.
                if (mStartPreviewShowDialog) {
                    return;
                }

                // In preview, the buy banner and the bbtan dialog appear 4000 ms after buffering
                // starts, with state 2 (STATE_BUFFERING).
                if (mPreviewState) {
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
                    // Product tracking starts 3000 ms into buffering if enabled and the movie has
                    // products.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mHouseAdPlayingState && product_flag != null && getSettingProductAiTracking() && product_flag.equals(TRACKING_FLAG_YES)) {
                                startTrackingProduct();
                            }
                        }
                    }, 3000);
                }
                break;
            // READY sets the seek bar range to the duration in ms, which the timer's progress
            // values use.
            case Player.STATE_READY:
                if (mPreviewState) {
                    initPreviewBanner();
                }
                LoadingDialog.hideLoadingDialog();
                mSeekBar.setMax((int) mPlayer.getDuration());
                mMaxTimeTextView.setText(MediaUtils.getMillSecToHMS((int) mPlayer.getDuration()));
                break;
            case Player.STATE_ENDED:
                Log.d("PlayerActivity", "\uc601\uc0c1\uc774 \uc885\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
                // An end reached while paused is ignored.
                if (!mPlayer.getPlayWhenReady()) {
                    break;
                }

                // Checks run in a fixed order: scene, crop, preview, house ad, then the content
                // type.
                if (mPlayType == TYPE_PLAY_SCENE) {
                    Log.d("PlayerActivity", "\ucf58\ud150\uce20\uac00 \uc52c\uc601\uc0c1\uc774\ubbc0\ub85c \ud50c\ub808\uc774\uc5b4\ub97c \uc885\ub8cc\ud558\uc9c0 \uc54a\uace0 \ub2e4\uc74c \uc601\uc0c1 \uc7ac\uc0dd \ub2e4\uc774\uc5bc\ub85c\uadf8\ub97c \ucd9c\ub825\ud569\ub2c8\ub2e4.");
                    showNextSceneDialog();
                } else if (mPlayType == TYPE_PLAY_CROP) {
                    showNextCropDialog();
                } else if (mPreviewState) {
                    Log.d("PlayerActivity", "\ubbf8\ub9ac\ubcf4\uae30 \uc885\ub8cc..");
                    showPreviewDialog(playbackState);
                } else if (mHouseAdPlayingState) {
                    Log.d("PlayerActivity", "\ud558\uc6b0\uc2a4 \uad11\uace0 \uc885\ub8cc \uc601\uc0c1 \ud50c\ub808\uc774..");
                    endAdStartPlay();
                } else if (mContentsType == CONTENTS_TYPE_SHORT) {
                    Log.d("PlayerActivity", "\uc77c\ubc18 \uc601\ud654\uc758 \uacbd\uc6b0\uc5d0\ub294 \uc601\uc0c1\uc774 \uc885\ub8cc\ub418\uba74 \ud50c\ub808\uc774\uc5b4\ub97c \uc885\ub8cc\uc2dc\ud0a8\ub2e4.");
                    endPlayer();
                } else if (mContentsType == CONTENTS_TYPE_SERIES) {
                    Log.d("PlayerActivity", "\uc2dc\ub9ac\uc988\ubb3c\uc758 \uacbd\uc6b0\uc5d0\ub294 \ub2e4\uc74c \uc601\uc0c1\uc758 \uc7ac\uc0dd \uc774\ubca4\ud2b8\ub97c \ud504\ub85c\uadf8\ub798\uc2a4\ubc14\uc758 \ucf5c\ubc31\uc73c\ub85c \ucc98\ub9ac\ud55c\ub2e4.");
                    // A series end starts the 10-second countdown unless it is already running.
                    if (mCountDownProgress.getCurrentState() == 0) {
                        mCountDownProgress.setVisibility(View.VISIBLE);
                        mCountDownProgress.onStart(10000);
                    }
                }
                break;
        }
    }

    /**
     * Pauses, rewinds to 0 and closes the player.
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

    /**
     * Each load below signs its request with the MD5 of the user codes and its parameters joined
     * with no separator, in the same order as the request sends them.
     */
    private void loadTrackingInfo(String movie_no){
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");

        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movie_no);
        mCallTrackingInfo = mRetrofitApiService.trackingInfo(CommonUserData.sSnack, movie_no, api_key);
        mCallTrackingInfo.enqueue(callback);
    }

    /**
     * Needs mRetrofitApiService from an earlier load.
     */
    private void loadActorSubCategory(String movie_no, String actor_no) {

        // The hash uses "01000" while the request sends "0" and "1000" as separate values.
        String nextKeyLimit = "01000";
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movie_no + actor_no + nextKeyLimit);
        mCallActorScene = mRetrofitApiService.actorScene(CommonUserData.sSnack, movie_no, actor_no, "0", "1000", api_key);
        mCallActorScene.enqueue(callback);
    }

    private void loadProductSubCategory(String movie_no, String product_no) {
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movie_no + product_no);
        mCallProductScene = mRetrofitApiService.productScene(CommonUserData.sSnack, movie_no, product_no, api_key);
        mCallProductScene.enqueue(callback);
    }

    private void loadMovieCropSubList(String movie_no, String crop_no) {
        String nextKeyLimit = "01000";
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movie_no + crop_no + nextKeyLimit);
        mCallMovieCropSubList = mRetrofitApiService.movieCropSubList(CommonUserData.sSnack, movie_no, crop_no, "0", "1000", api_key);
        mCallMovieCropSubList.enqueue(callback);
    }


    /**
     * Reuses the existing API service.
     */
    private void loadPlayPreCheck(String contents_no) {

        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + contents_no);
        mCallPlayPreCheck = mRetrofitApiService.playPreCheck(CommonUserData.sSnack, contents_no, api_key);
        mCallPlayPreCheck.enqueue(callback);
    }

    /**
     * Picks the first server check from the play type; a type of -1 starts none.
     */
    private void loadPlay() {

        switch (mPlayType) {
            case TYPE_PLAY_MOVIE:
                loadPlayCheck(movie_no, "");
                break;
            case TYPE_PLAY_SCENE:
                loadSceneCheck(scene_no, p_id);
                break;
            case TYPE_PLAY_CROP:
                loadMovieCropCheck(crop_no);
                break;
        }
    }

    /**
     * isAdUseBoolean carries the chosen quality number on a quality change and "" otherwise; the
     * house ad state is cleared first.
     */
    private void loadPlayCheck(String contents_no, String isAdUseBoolean) {
        mHouseAdPlayingState = false;

        isFinishing();
        String snack_type = CommonUserData.SERVICE_TYPE;
        int star = 1000;

        // star is 1000 in the hash, and the request sends "1000".
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + contents_no + isAdUseBoolean + snack_type + star);
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        mCallPlayCheck = mRetrofitApiService.playCheck(CommonUserData.sSnack, contents_no, isAdUseBoolean, snack_type, "1000", api_key);
        mCallPlayCheck.enqueue(callback);
    }

    /**
     * Shows the loading dialog, which onFailure or the reply's later start hides.
     */
    private void loadSceneCheck(String scene_no, String p_id) {
        LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen, null);
        this.scene_no = scene_no;

        // 스크랩 정보 null처리
        if (this.scrap_next == null || this.scrap_order == null) {
            scrap_next = "";
            scrap_order = "";
        }

        // A scrap_next of "0" also clears both scrap values.
        if (scrap_next.equals("0")) {
            scrap_next = "";
            scrap_order = "";
        }

        // The hash leaves out the empty fourth request value.
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + scene_no + p_id + scrap_next + scrap_order);
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        mCallSceneCheck = mRetrofitApiService.sceneCheck(CommonUserData.sSnack, scene_no, p_id, "", scrap_next, scrap_order, api_key);
        mCallSceneCheck.enqueue(callback);
    }

    /**
     * Stores the crop number for the reply's sub-list request.
     */
    private void loadMovieCropCheck(String crop_no) {
        Log.d("PlayerActivity", "loadMovieCropCheck : " + this.crop_no + "  crop_next_key : " + crop_next_key);
        LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen, null);
        this.crop_no = crop_no;
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + crop_no + crop_next_key);
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        mCallMovieCropCheck = mRetrofitApiService.movieCropCheck(CommonUserData.sSnack, crop_no, "", crop_next_key, api_key);
        mCallMovieCropCheck.enqueue(callback);
    }

    /**
     * Reports ad info with the stored "pno" preference.
     */
    private void adverInfo(String movie_no) {
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        String pno = SharedPreferencesUtils.getString(this, "pno");
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movie_no + pno);
        mCallAdverInfo = mRetrofitApiService.adverInfo(CommonUserData.sSnack, movie_no, pno, api_key);
        mCallAdverInfo.enqueue(callback);
    }

    /**
     * Sends the stop point and time watched for the movie.
     */
    private void savePlayStop(String movie_no) {
        LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen, null);
        // Sets a shared flag in CommonAppSetting on each save.
        CommonAppSetting.sNewMyPlayedMovie = true;
        // sec is in seconds and tick is mPlayTime / 10; duration, in seconds, is sent but left out
        // of the hash.
        String sec = String.valueOf((int) mStopTime / 1000);
        // Example: mStopTime 754321 ms and mPlayTime 1200 ticks send sec "754" and tick "120".
        String tick = String.valueOf(mPlayTime / 10);

        String duration = String.valueOf(mDuration / 1000);
        Log.d("PlayerActivity", "durationSec : " + duration);
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");// Retrofit2 객체 생성..
        String pno = SharedPreferencesUtils.getString(this, "pno");
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sCandy + contents_no + movie_no + sec + tick + pno + rec_no);
        mCallPlayStop = mRetrofitApiService.playStop(CommonUserData.sSnack, CommonUserData.sCandy, contents_no, movie_no, sec, tick, pno, duration, rec_no, api_key);
        mCallPlayStop.enqueue(callback);
    }

    /**
     * Sends the crop bounds in seconds as strings.
     */
    private void movieCrop() {

        String movie_crop_start = String.valueOf(mMovieCropStartTime);
        String movie_crop_end = String.valueOf(mMovieCropEndTime);

        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");// Retrofit2 객체 생성..
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + contents_no + movie_no + movie_crop_start + movie_crop_end);
        mCallMovieCrop = mRetrofitApiService.movieCrop(CommonUserData.sSnack, contents_no, movie_no, movie_crop_start, movie_crop_end, api_key);
        mCallMovieCrop.enqueue(callback);
    }

    /**
     * Requests the house video for the current movie.
     */
    private void houseVideo() {
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");// Retrofit2 객체 생성..
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movie_no);
        mCallVideo = mRetrofitApiService.video(CommonUserData.sSnack, movie_no, api_key);
        mCallVideo.enqueue(callback);
    }

    /**
     * Reports a house ad event: "1" at start, "2" after two seconds of play, "3" on an info tap.
     */
    private void stats(String type) {
        Log.d("PlayerActivityAd", "stats type : " + type);
        String adver_no = mHouseVideoOutput.getAdver_no();
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");// Retrofit2 객체 생성..
        String api_key = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + adver_no + type);
        mCallStats = mRetrofitApiService.stats(CommonUserData.sSnack, adver_no, type, api_key);
        mCallStats.enqueue(callback);
    }

    /**
     * Reads the crop end from the player.
     */
    private void setCropPlayTime() {
        if (mPlayer != null) {
            // Example: position 130500 ms with start 120 gives end 130 and a length of 10.
            mMovieCropEndTime = (int) mPlayer.getCurrentPosition() / 1000;
            mCropPlayTime = (int) (mMovieCropEndTime - mMovieCropStartTime);
            Log.d("PlayerActivity", "mCropPlayTime : " + mCropPlayTime);
        } else {
            Log.d("PlayerActivity", "setCropPlayTime Player is Null...");
            mMovieCropButton.setBackgroundResource(R.drawable.player_icon_clip_off);
            mCropPlayTimeTextView.setVisibility(View.GONE);
            mMovieCropStartTime = 0;
            mMovieCropEndTime = 0;
            mCropPlayTime = 0;
        }
    }

    /**
     * Needs a non-null player.
     */
    private void setCropStartTime() {
        mMovieCropStartTime = (int) mPlayer.getCurrentPosition() / 1000;
    }

    /**
     * The scene play time is ticks / 10.
     */
    private void saveScenePlayStop(String scene_no) {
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
        // Shows the controls and, unless tooltips are still pending, toggles the 5-second
        // auto-hide.
        setVisibleTopBottom();

        // if preview stats or tooltip cancel state.. not use handler..
        if (!mPreviewState) {
            // While the tracking or crop tooltip hasn't been seen, the controls stay up with no
            // auto-hide.
            if (tracking_flag != null && tracking_flag.equals(TRACKING_FLAG_YES)) {
                if (!getTooltipState()) {
                    return;
                }
            }

            if (!SharedPreferencesUtils.getBoolean(this, "CropOffTooltip")) {
                return;
            }
        }

        // With no hide pending, one is scheduled; a second tap instead hides at once and cancels
        // it.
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
            // The controls hide 5000 ms later unless the wait is restarted.
            mHandler.postDelayed(isLockGoneTopBottmRunnable, 5000);
        }
    }

    private void setVisibleTopBottom() {
        // Locked shows only the setting button.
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

            // The series button shows only when a next episode exists.
            if (mNextPlayInfo != null) {
                mSeriesButton.setVisibility(View.VISIBLE);
            } else {
                mSeriesButton.setVisibility(View.GONE);
            }

            mTitleTextView.setVisibility(View.VISIBLE);
            mCropPlayTimeTextView.setVisibility(View.VISIBLE);
            mScrapButton.setVisibility(View.VISIBLE);

            mSettingButton.setVisibility(View.VISIBLE);
            mBottomLay.setVisibility(View.VISIBLE);

            // Scene and crop items show their start text.
            if (mPlayType == TYPE_PLAY_SCENE || mPlayType == TYPE_PLAY_CROP) {
                mSceneTimeTextView.setVisibility(View.VISIBLE);
            } else {
                mSceneTimeTextView.setVisibility(View.GONE);
            }

            if (mMovieCropState) {
                mCropPlayTimeTextView.setVisibility(View.VISIBLE);
            } else {
                mCropPlayTimeTextView.setVisibility(View.GONE);
            }

            // With the speed panel open, the bottom panel stays hidden.
            if (mSpeedLay.getVisibility() == View.GONE) {
                mBottomPanel.setVisibility(View.VISIBLE);
                mBottomPanel.setY(mVisiblePeek);
            } else {
                mBottomLay.setVisibility(View.GONE);
            }

            // setUi runs again to re-hide buttons that do not apply to the play type.
            setUi();
        }
        mTopLay.setVisibility(View.VISIBLE);
    }

    private void setGoneTopBottom() {
        mPlayBigButton.setVisibility(View.GONE);
        mPlayRewindButton.setVisibility(View.GONE);
        mPlayForwardBUtton.setVisibility(View.GONE);
        mSeriesButton.setVisibility(View.GONE);
        mSpeedButton.setVisibility(View.GONE);

        mTopLay.setVisibility(View.GONE);
        mBottomLay.setVisibility(View.GONE);

        mSceneTimeTextView.setVisibility(View.GONE);

        // While unlocked, the crop time stays visible during a crop even with the controls hidden.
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

        // INVISIBLE keeps the panel's layout, so its measured positions stay valid.
        mBottomPanel.setVisibility(View.INVISIBLE);
    }

    private void setIsLockedGoneTopBottom() {

        //잠금처리 되었을때는 하단 패널을 제거한다.
        setGoneTopBottom();
    }

    /**
     * Highlights the lock and product settings from the current state.
     */
    private void setSettingStateButton() {

        //잠금 설정 유무에 따라 설정UI를 반영한다.
        if (mScreenLockFlag) {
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
     * Clears all three resize buttons before one is highlighted.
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
        // Switches play or pause together with the update timer. Pausing also cancels the series
        // countdown.
        if (mPlayer != null) {

            if (mPlayer.getPlayWhenReady()) {
                Log.i("PlayerActivity","영상 재생중 상태이므로 영상 정지 전환 및 타이머를 중지");
                mPlayer.setPlayWhenReady(false);


                //타이머를 종료합니다.
                cancelUpdateTimer();
                // Pausing at the end stops the countdown from auto-advancing.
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

    /**
     * Sets both play icons from getPlayWhenReady; a missing player shows a toast and closes the
     * screen.
     */
    private void updatePlayButtonUI() {

        TypedValue outValue = new TypedValue();

        if (mPlayer != null) {
            if (mPlayer.getPlayWhenReady()) {
                Log.e("PlayerActivity", "Played");
                mPlayButton.setBackgroundResource(R.drawable.player_btn_stop_off);

                // The big button's icons come from theme attributes.
                getTheme().resolveAttribute(R.attr.player_pause_on, outValue, true);
                mPlayBigButton.setBackgroundResource(outValue.resourceId);

            } else {
                Log.e("PlayerActivity", "Not Played");
                mPlayButton.setBackgroundResource(R.drawable.player_btn_play_off);

                getTheme().resolveAttribute(R.attr.player_play_on, outValue, true);
                mPlayBigButton.setBackgroundResource(outValue.resourceId);
            }

        } else {
            Toast.makeText(this, "예기치 않은 오류로 플레이어가\n종료되었습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void setAdverBanner() {

        Log.d("advermanager","setAdverBanner..");

        // AdverManager walks the banner list through the iterator.
        mAdverList = mAdverBanner.getAdver_list();
        mAdverListIterator = mAdverList.listIterator();
        // Every callback here ends in emptyAD, which only logs.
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

    /**
     * Runs once per activity, after the first content start.
     */
    private void startBannerAD() {
        if(mStartBannerdAdFlag)return;
        mStartBannerdAdFlag = true;

        // A banner the user closed stays closed.
        if (mAdBannerCloseFlag) {
            goneBannerAD();
            return;
        }

        if(mShowBannerAdState){
            Log.d("PlayerActivity","mShowBannerAdState..");

            mAdverManager.showAD();
        }else{
            goneBannerAD();
        }
    }

    /**
     * Hides the banner, its close button and the house banner view.
     */
    private void goneBannerAD(){

        mAdBannerLay.setVisibility(View.GONE);
        mAdBannerButton.setVisibility(View.GONE);

        mBannerHouseView.setVisibility(View.GONE);


    }

    private void startBannerAdMobon() {

        Log.d("Mobon","startBannerAdMobon...");

        mAdBannerLay.setVisibility(View.VISIBLE);

        // A 320 x 50 dp banner size.
        int width = (int) UIUtils.convertDpToPixel(320f, this);
        int height = (int) UIUtils.convertDpToPixel(50f, this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * With pre-roll on, the ad chain runs behind a loading dialog; otherwise playback starts
     * directly.
     */
    private void visibleMovieAd() {

        Log.d("PlayerActivity", "visibleMovieAd...");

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

    /**
     * Movies switch both ad kinds with one flag.
     */
    private void initShowAdverSate(String adverFlag) {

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
     * Scenes and crops set the pre-roll and banner flags separately.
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
        // Shows the premium dialog unless the saved date is still in the future; if it is, the ad
        // ends and playback starts.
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

    /**
     * Both buttons store a date 7 days ahead, so the dialog stays away until then.
     */
    private void showSkipDialog() {

        String after7DayString;


        // The date strings use the "yyy.MM.dd" pattern for both storing and comparing.
        after7DayString = DateUtil.getParseDateToString(DateUtil.getAfterDay(DateUtil.getTodayDate("yyy.MM.dd"), 7, "yyy.MM.dd"), "yyy.MM.dd");
        CustomDialogDefault skipItemDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);

        skipItemDialog.setTitle("이용권 안내");
        skipItemDialog.setContent("이용권을 신청하면 국내 최저 가격으로\n프리미엄 동영상을 광고 없이 고화질로\n무제한 감상할 수 있습니다.");


        skipItemDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {

                // Cancel plays the content; the other button opens premium tab "1".
                SharedPreferencesUtils.setString(getBaseContext(), "PremiumAfter7Day", after7DayString);
                skipItemDialog.dismiss();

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
    private boolean checkPossibleChangeQuality() {

        // Scenes and crops refuse quality changes.
        if (mPlayType != TYPE_PLAY_MOVIE) {
            Toast.makeText(this, "구간 또는 출연씬 영상에서는 화질변경이 제한됩니다.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;

    }

    //화질 설정 변경 안내 다이얼로그를 호출한다.
    private void showQualityDialog() {
        // Offers premium for a disabled quality.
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




    /**
     * playType is a player state (2 buffering or 4 ended) or 4 from the pre-check path, which
     * matches STATE_ENDED's value; the pre-check code picks the dialog.
     */
    private void showPreviewDialog(int playType) {

        int playPreCheckRetval = Integer.parseInt(mPlayPreCheck.getRetval());

        PlayPreCheck.Output output = mPlayPreCheck.getOutput();

        String useBbtan = output.getBbtan();

        PlayPreCheck.ErrorMsg errorMsg = output.getError();

        // "|" in the server message becomes a line break.
        String dialogContent = errorMsg.getMsg().replaceAll("\\|","\n");
        String linkType = errorMsg.getLink_type();


        Log.d("PlayerActivity", "미리보기 관련 다이얼로그 출력 playPreCheckRetval : " + playPreCheckRetval+" useBbtan : "+useBbtan+" playState : "+playType);

        // -117 and -116 offer a bbtan spend.
        if(playType == 2 || playType ==4) {

            if ((playPreCheckRetval == -117 || playPreCheckRetval == -116)) {
                showPreviewDialogBuyBbtan(playType, useBbtan);
            }

        }

        // Only 4 opens the premium or top-up dialogs.
        if(playType == 4) {


            switch (playPreCheckRetval) {
                case -110:
                case -127:
                    showPreviewDialogNeedPremiumCommon("이용권 안내", dialogContent , linkType);
                    break;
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

        // Tab "1" always opens. Other tabs, when logged out, also finish the player with
        // RESULT_CODE_LOGIN while still starting the premium screen.
        Intent premimumIntent = new Intent(this, PremiumNewActivity.class);
        premimumIntent.putExtra(PremiumNewActivity.KEY_TYPE_INTENT, tabType);


        if(!tabType.equals("1")) {

            if (!CommonUserData.sLoginState) {
                Log.d("PlayerActivity", "비로그인 상태입니다.");
                setResult(RESULT_CODE_LOGIN);
                finish(); //플레이어를 중단시킵니다..

            }
        }

        startActivityForResult(premimumIntent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PlayerActivity","onActivityResult requestCode : "+requestCode+" resultCode : "+resultCode);

        // A login result from premium is passed on to this activity's caller.
        if (resultCode == RESULT_CODE_LOGIN) {
            setResult(RESULT_CODE_LOGIN);
        }

    }

	/**
	 * Asks to spend bbtan. Confirming calls playCashUse, whose reply reloads as a full play.
	 */
	private void showPreviewDialogBuyBbtan(final int playerState, String bbtanLack) {
	    // During buffering an existing dialog blocks a new one; at the end the old dialog is
	    // replaced.
	    switch (playerState) {
            case Player.STATE_BUFFERING:
                if (mUseBBTANDialog != null) return;
                break;
            case Player.STATE_ENDED:
                if (mUseBBTANDialog != null) {
                    mUseBBTANDialog.dismiss();
                    mUseBBTANDialog = null;
                }
                break;
        }
        mUseBBTANDialog = new CustomDialogDefault(PlayerActivity.this, R.style.custom_dialog_fullScreen);
        mUseBBTANDialog.setTitle("이용 안내");
        mUseBBTANDialog.setContent("비비탄 " + bbtanLack + "개가 차감됩니다.\n계속 진행하시겠습니까?");
        mUseBBTANDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                // Cancelling at the end closes the player; earlier, the preview keeps playing.
                if (playerState == Player.STATE_ENDED) {
                    mUseBBTANDialog.dismiss();
                    endPlayer();
                } else {
                    mUseBBTANDialog.dismiss();
                }
				LoadingDialog.hideLoadingDialog();
            }
        });
        mUseBBTANDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                Log.d("PlayerActivity", "비비탄 차감 통신 처리");
                mUseBBTANDialog.dismiss();

                String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movie_no);
                // Spends for movie_no with the existing API service.
                mCallPlayCashUse =mRetrofitApiService.playCashUse(CommonUserData.sSnack, movie_no, hash);
                mCallPlayCashUse.enqueue(callback);
            }
        });

        // A window already gone throws BadTokenException, which is only logged.
        try {
            if (!mUseBBTANDialog.isShowing()) {
				mUseBBTANDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            Log.d("PlayerActivity", "BbtanDialog " + "BadTokenException...");
        }
    }

	/**
	 * Cancel ends the player. "See more" also ends it and opens a premium tab by code.
	 */
	private void showPreviewDialogNeedPremium(final String title, final String content, final int retCode) {
		final CustomDialogDefault customDialogDefault = new CustomDialogDefault(PlayerActivity.this, R.style.custom_dialog_fullScreen);
		customDialogDefault.setTitle(title);
		customDialogDefault.setContent(content);
		customDialogDefault.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
			@Override
			public void onClickDefaultDialog(View v) {
				customDialogDefault.dismiss();
				endPlayer();
			}
		});
		customDialogDefault.setConfirmButton("자세히 보기", new CustomDialogDefault.OnClickDefaultDialogListener() {
			@Override
			public void onClickDefaultDialog(View v) {
				customDialogDefault.dismiss();
				endPlayer();
				if (retCode == -110) {
					startPremiumActivity("1");
				} else if (retCode == -127) {
					startPremiumActivity("3");
				}
			}
		});
		customDialogDefault.show();
	}

	/**
	 * type "2" changes the button text; "1" to "3" open the matching premium tab.
	 */
	private void showPreviewDialogNeedPremiumCommon(final String title, final String content, final String type) {
		final CustomDialogDefault customDialogDefault = new CustomDialogDefault(PlayerActivity.this, R.style.custom_dialog_fullScreen);
		customDialogDefault.setTitle(title);
		customDialogDefault.setContent(content);
        String confirmText = "자세히 보기";
        if (type.equals("2")) {
            confirmText = "비바탄 충전하기";
        }
		customDialogDefault.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
			@Override
			public void onClickDefaultDialog(View v) {
				customDialogDefault.dismiss();
				endPlayer();
			}
		});
		customDialogDefault.setConfirmButton(confirmText, new CustomDialogDefault.OnClickDefaultDialogListener() {
			@Override
			public void onClickDefaultDialog(View v) {
				customDialogDefault.dismiss();
				endPlayer();
				switch(type) {
					case "1":
						startPremiumActivity("1");
						break;
					case "2":
						startPremiumActivity("2");
						break;
					case "3":
						startPremiumActivity("3");
						break;
				}
			}
		});
		customDialogDefault.show();
	}

	/**
	 * Both choices end the player; top-up opens tab "2".
	 */
	private void showPreviewDialogNeedBbtan() {
        final CustomDialogDefault customDialogDefault = new CustomDialogDefault(PlayerActivity.this, R.style.custom_dialog_fullScreen);
        customDialogDefault.setTitle("비비탄 충전 안내");
        customDialogDefault.setContent("비비탄이 필요한 동영상으로\n현재 비비탄이 부족합니다.\n비비탄 충전 후 다시 시도해 주세요.");
        customDialogDefault.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                customDialogDefault.dismiss();
                endPlayer();
            }
        });
        customDialogDefault.setConfirmButton("비비탄 충전하기", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                customDialogDefault.dismiss();
				endPlayer();
                startPremiumActivity("2");
            }
        });
        customDialogDefault.show();
	}

	/**
	 * Sets the preview buy button from the pre-check code.
	 */
	private void initPreviewBanner() {
        // Once the banner has been closed it is not shown again.
        if (mPreviewCloseButton.isSelected()) {
            Log.d("PlayerActivity", "미리보기 배너 버튼을 닫은적이 있으므로 다시 노출하지 않습니다.");
            return;
        }
		int retCode = Integer.parseInt(mPlayPreCheck.getRetval());
		// 재생 확인 결과 코드에 따라 구매 버튼의 문구와 이동 화면을 정함
		switch (retCode) {
            case -127:
                mPreviewBuyButton.setText("이용권 신청");
                mPreviewBuyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPremiumActivity("3");
                        finish();
                    }
                });
                break;
            case -110:
                mPreviewBuyButton.setText("이용권 신청");
                mPreviewBuyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPremiumActivity("1");
                        finish();
                    }
                });
                break;
            case -115:
            case -116:
            case -117:
                mPreviewBuyButton.setText("비비탄 충전");
                mPreviewBuyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(PlayerActivity.this, "비비탄 충전 화면으로 이동합니다.", Toast.LENGTH_SHORT).show();
                        startPremiumActivity("2");
                        finish();
                    }
                });
                break;
		}
	}

	/**
	 * Ends any ad: clears the ad panel and then resumes content. A house ad restarts the player
	 * with content, because releasePlayer clears the house ad state before onShown.
	 */
	private void endAdStartPlay() {
        Log.d("PlayerActivity", "영상 등급 endAdStartPlay...");
		LoadingDialog.hideLoadingDialog();
		mLayoutADPlayerPanel.setVisibility(View.GONE);
		if (mLayoutADPlayerPanel.getChildCount() > 0) mLayoutADPlayerPanel.removeAllViews();
        // The AdMob flag clears so the next onPause saves progress again.
        mAdCallFlag = false;
        goneMovieAD();

        // A mid-roll resumes the paused content.
        if(ad_count > 1){  // 중간 광고
            Log.d("PlayerActivity", "영상 등급 중간광고");
            mLevelLay.setVisibility(View.GONE);
            if(mHouseAdPlayingState) {
                releasePlayer();
                onShown();
            } else {
                togglePlayTimer();
            }

        }else{  // 영상 시작 광고
            Log.d("PlayerActivity", "영상 등급 중간광고 아님");
            // The grade panel shows after a pre-roll only for movies with exp_use "1".
            if(mPlayType == TYPE_PLAY_MOVIE) {
                if (exp_use.equals("1")) {
                    Log.d("PlayerActivity", "영상 등급 활성화...광고 후 exp use : " + exp_use);
                    mLevelLay.setVisibility(View.VISIBLE);
                } else {
                    Log.d("PlayerActivity", "영상 등급 비활성화...광고 후 exp use : " + exp_use);
                    mLevelLay.setVisibility(View.GONE);
                }
            }else{
                mLevelLay.setVisibility(View.GONE);
            }

            // Both branches start content with onShown, the house ad path after a release.
            if(mHouseAdPlayingState) {
                Log.d("PlayerActivity", "영상 등급 하우스 광고 상태..");
                releasePlayer();
                onShown();
            }else{
                Log.d("PlayerActivity", "영상 등급 하우스 광고 상태 아님..");
                onShown();
            }

            LoadingDialog.hideLoadingDialog();
        }
	}

	/**
	 * Starts the 100 ms timer that drives the UI, ads, tracking and the countdown.
	 */
	private void startUpdateTimer() {
        Log.d("PlayerActivity", "자막 타이머 시작...");
        // Only one timer runs at a time.
        if (mTimer != null) return;
        // The duration is taken once, so the countdown uses the value at start.
        final long duration = mDuration = mPlayer.getDuration();
        mTimer = new Timer();
        mTimerTask = new TimerTaskCustom() {
            @Override
            public void run() {
                super.run();
                // View work is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long position = 0;
						try {
							if (mPlayer != null) {
								position = mPlayer.getCurrentPosition();
                                // 이어보기, 구간 재생은 시작 시간만큼 자막 위치를 보정
                                long subtitlePosition = ((mPlayType != TYPE_PLAY_SCENE) && (mPlayType != TYPE_PLAY_CROP)) ? position : (Integer.parseInt(start_tm) * 1000 + position);

								if (mSubtitleState) displaySubtitle(subtitlePosition);
							}
						} catch (Exception e) {
						}

                        // Set Tracking Data
                        if(!mTrackingStateFalg) {
                            getCurrentPositionUpdateToUI(position);
                        }

                        // 하우스 광고 송출시
                        if(mHouseAdPlayingState) {
                            Log.d("PlayerActivity", "하우스 동영상 광고 송출중...");
                        }
                    }
                });

                // 최초 광고 주기로 노출
				if (mShowPreRollAdState) {
                    // Mid-rolls run on the timer thread up to sAdverMaxCnt.
                    if(ad_count <= CommonUserData.sAdverMaxCnt) {
                        // Ticks times 100 gives ms played. Example: 2950 ticks give 295000.
                        int cTmp = (int) mPlayTime * 100;
                        // Mid-roll n falls at sAdverTerm * n minutes. Example: a term of 5 gives
                        // 300000 for the first.
                        int aTmp =  CommonUserData.sAdverTerm * 1000 * 60 * ad_count;

                        //광고 10초전 동작
                        if(aTmp - 10000 <= cTmp && cTmp < aTmp) {
                            // Seconds left: 300 - 295 = 5; the notice updates only when this
                            // changes.
                            int tTmp = aTmp / 1000 - cTmp / 1000;
                            if(tTmp != afterTime) {
                                afterTime = tTmp;

                                PlayerActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mADNoticeTextView.setVisibility(View.VISIBLE);
                                        mADNoticeTextView.setText("" + afterTime + "초 후 광고가 시작됩니다");
                                    }
                                });
                            }
                        }

                        //광고보여주기
                        if(aTmp <= cTmp) {
                            Log.e("PlayerActivityAd", "Start AD player.");

                            // The mid-roll pauses content and restarts the ad chain at index 0.
                            PlayerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mADNoticeTextView.setVisibility(View.GONE);
                                    togglePlayTimer();
                                    mAdIndex = 0;
                                    visibleMovieAd();
                                }
                            });

                            // Counted on the timer thread at once, so the next tick compares
                            // against the next mid-roll.
                            ad_count++;
                        }
                    }
				}

				// Set Tracker Data	//
				// Read once: the main thread may release the player while this tick runs.
				final SimpleExoPlayer player = mPlayer;
				// Tracker marks the actors on screen at the current second; the views then follow.
				if (mTrackerState && player != null) {
					if (mActorList != null) {
						long curPos = player.getCurrentPosition() / 1000;
						mTracker.searchActorTrackingInfo(mActorList, (int) curPos);
						setActorLay(mActorViewList);
						refreshActor();
					} else {
						Log.d("PlayerActivity", "Tracking ActorList is Null..");
					}
				}
				// Set Product Data	//
                if(mSupportRealtimeAiProduct) {
                    // Real-time product tracking works like the actor tracking.
                    if (mTrackerProductState && player != null) {
                        if (mProductList != null) {
                            long curPos = player.getCurrentPosition() / 1000;
                            mTracker.searchProductTrackingInfo(mProductList, (int) curPos);
                            setActorLay(mProductViewList);
                            refreshProduct();
                        } else {
                            Log.d("PlayerActivity", "Tracking ProductList is Null..");
                        }
                    }
                } else {
                    // Without real-time support only the backdrop is updated.
                    setActorLay(mProductViewList);
                }

                // Movie Crop Time & Progress
                if (mMovieCropState) {
                    // The crop length text updates every tick.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setCropPlayTime();
                            String strCropPlayTime = "구간 담기 중 " + MediaUtils.getSecToHMS(mCropPlayTime) + " (최대 10분)";
                            mCropPlayTimeTextView.setText(strCropPlayTime);
                        }
                    });
                }
				// preview play time
				if (!mPreviewState) {
					// Series episodes start the countdown at 10 s left.
					if (mContentsType == CONTENTS_TYPE_SERIES) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mPlayer == null) return;
								final long pos = mPlayer.getCurrentPosition();
								// Example: duration 1800000 and position 1790400 give 9.
								final int value = (int)((duration - pos) / 1000);
								// The value stays 10 for about ten ticks; the idle-state check
								// starts the countdown only once.
								if(value == 10 && mCountDownProgress.getCurrentState() == 0) {
									mCountDownProgress.setVisibility(View.VISIBLE);
									mCountDownProgress.onStart(10000L);
								}
							}
						});
					}
				}
            }
        };
        // The first run is immediate, then every 100 ms.
        mTimer.schedule(mTimerTask, 0, 100);	// Schedule every 100 millisecs
    }

	//초단위 하우스 광고 시간 변화 감지
	private void startHouseAdTimer(String skip_type){
		// One-second house ad timer; skip_type "1" offers a skip and anything else starts content.
		if(mTimerHouseAd != null){
			return;
		}else {
			mTimerHouseAd = new Timer();
			mTimerTaskHouseAd = new TimerTaskCustom() {
				public void run() {
					super.run();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Whole seconds of ad played.
							int time = (int) (mPlayer.getCurrentPosition() / 1000);
							Log.d("PlayerActivity", "하우스 광고 현재 커런트 타임 초단위 : "+ time);
							// After 2 s the buttons appear and the countdown starts.
							if (time > 2) {
								mHouseAdSkipButton.setVisibility(View.VISIBLE);
								mHouseAdInfoButton.setVisibility(View.VISIBLE);
								// At 0 the timer cancels itself, then offers skip or starts
								// content.
								if (mHouseAdSkipTime <= 0) {
									Log.d("PlayerActivity", "하우스 광고 스킵 버튼 노출");
									cancelHouseAdTimer();
									if (skip_type.equals("1")) {
										mHouseAdSkipButton.setClickable(true);
										mHouseAdSkipButton.setText("SKIP");
									} else {
										endAdStartPlay();
									}
								} else {
									Log.d("PlayerActivity", "하우스 광고 시간 감소");
									if (skip_type.equals("1")) {
										mHouseAdSkipButton.setText(mHouseAdSkipTime + "초 후 SKIP");
									} else {
										mHouseAdSkipButton.setText(mHouseAdSkipTime + "초 후 재생");
									}
									// Example: a skip time of 5 shows 5 through 1 on successive
									// ticks, and the sixth tick resolves.
									mHouseAdSkipTime--;
								}

								// Reports "2" only once.
								if(!mStats5SecFlag){
									stats("2");
									mStats5SecFlag = true;
								}
							}
						}
					});
					Log.d("PlayerActivity", "하우스 광고 타이머 동작중..");
				}
			};
			mTimerHouseAd.schedule(mTimerTaskHouseAd, 0, 1000);
		}
	}


	/**
	 * Each call counts a tick and stores the stop point.
	 */
	private void getCurrentPositionUpdateToUI(long currentPosition) {
		Log.d("PlayerActivity", "currentPosition : " + currentPosition);
		mPlayTime += 1;
		// The last known position in ms, used for saving and resuming.
		mStopTime = currentPosition;
		mTimeTextView.setText(MediaUtils.getMillSecToHMS((int) mStopTime));
		mSeekBar.setProgress((int) mStopTime);
	}

	//자막 보여주기
	private void displaySubtitle(long currentPosition) {
		// Runs only with a loaded list.
		if (mSubtitleDataList != null) {
			if (mSubtitleDataList.size() > 0) {
				mSubtitleTextView.setText("");
				if (mPlayer != null) {
					// Finds the latest subtitle starting at or before the time.
					SubtitleData curInfo = binarySearch(currentPosition);
					if (curInfo != null) {
						// Past the entry's end the text clears.
						if (currentPosition < curInfo.getmEndTime()) {
							mSubtitleTextView.setText(curInfo.getmText());
						} else {
							mSubtitleTextView.setText("");
						}
					}
				} else {
					mSubtitleTextView.setText("");
				}
			}
		}
	}

	/**
	 * Cancelling and nulling the timer lets startUpdateTimer create a new one.
	 */
	private void cancelUpdateTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
		}
	}

	private void cancelHouseAdTimer() {
		if (mTimerHouseAd != null) {
			mTimerHouseAd.cancel();
			mTimerHouseAd = null;
			mTimerTaskHouseAd = null;
			// The skip time resets with the timer.
			mHouseAdSkipTime = 0;
		}
	}

	/**
	 * 볼륨 컨트롤 bar 설정
	 */
	private void setVolume() {
		// Volume keys control the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The bar range matches the stream's steps.
		mVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/*==================================================================================
	 * 컨텐츠 정보 초기화
	 ==================================================================================*/

	/**
	 * 영화 관련 정보 초기화
	 */
	private void initUI(PlayOutput output) {
		// Fills the title, grade panel, scrap and tracking buttons from PlayCheck.
		String img_url; // 영화 이미지 주소
		String rated; // 영화 등급 정보
		String user_scrap; // 스크랩 여부
		String class_no; //등급번호
		ArrayList<PlayOutput.NewExpressionItem> exp_show;

		// user_scrap "1" selects the scrap button.
		user_scrap = output.getUser_scrap(); //스크랩 여부
		String adver_flag = output.getAdver_flag(); // 광고 플래그
		title = output.getTitle(); //영화 제목
		img_url = output.getImg_url(); //영화 썸네일
		rated = output.getRated(); //영화 등급
		class_no = output.getClass_no(); //영화 부적합 번호
		exp_show = output.getExp_show(); //등급표시(조건부/부적합)
		String company = output.getCompany(); //배급사
		// exp_use also decides preparePlayer's delay and the grade panel after ads.
		exp_use = output.getExp_use(); //등급정보 사용유무

		// A code other than 0 marks a preview in the title and hides crop.
		if(mPlayCheckRetval == 0) {
			mTitleTextView.setText(title);
			mMovieCropButton.setVisibility(View.VISIBLE);
		}else{
			mTitleTextView.setText(title+"(미리보기)");
			mMovieCropButton.setVisibility(View.GONE);
		}


		/*==============등급정보================*/
		try{
			// A bad URL is ignored.
			Glide.with(this).load(img_url).into(mLevelThumbImageView);
		}catch (IllegalArgumentException e){
			// 썸네일을 불러올 수 없으면 무시합니다.
		}

		// Other rated values leave the grade views as they are.
		if(rated.equals(RATED_ALL)){ //전체
			mLevelImageView.setImageResource(R.drawable.movie_level_icon_all);
			mLevelTextView.setText("전체관람가");
			mLevelTextView.setTextColor(Color.parseColor("#22cc00"));
			mLevelSubTextView.setText("모든 연령이 시청할 수 있습니다.");
		}else if(rated.equals(RATED_12)){ //12세
			mLevelImageView.setImageResource(R.drawable.movie_level_icon_12);
			mLevelTextView.setText("12세 이상 관람가");
			mLevelTextView.setTextColor(Color.parseColor("#00aeef"));
			mLevelSubTextView.setText("만 12세 이상은 누구나 시청할 수 있습니다.");
		}else if(rated.equals(RATED_15)){ //15세
			mLevelImageView.setImageResource(R.drawable.movie_level_icon_15);
			mLevelTextView.setText("15세 이상 관람가");
			mLevelTextView.setTextColor(Color.parseColor("#ffcc00"));
			mLevelSubTextView.setText("만 15세 이상은 누구나 시청할 수 있습니다.");
		}else if(rated.equals(RATED_19)){ //청소년관람불가
			mLevelImageView.setImageResource(R.drawable.movie_level_icon_19);
			mLevelTextView.setText("청소년관람불가");
			mLevelTextView.setTextColor(Color.parseColor("#ed1c24"));
			mLevelSubTextView.setText("만 18세 미만의 청소년은 시청할 수 없습니다.");
		}

		Log.d("PlayerActivity", "영상 등급 exp : " + exp_use);
		// 영상 등급 표시영역 표시 유무
		if(exp_use.equals("1")){ //등급정보 표시 사용
			// exp_show needs seven entries; entry i gives flag i.
			Log.d("PlayerActivity", "영상 등급 활성화...");
			//등급정보 표시
			if(class_no.equals("")) {
				//번호 없을 경우 레이아웃제거
				mLevelNumberLay.setVisibility(View.GONE);
			}
			//넘버 제시
			mNumberTextView.setText(class_no);
			//배급사
			mCompanyTextView.setText(company);
			//적합 업무 항목 표시(조건부/부적합)
			setExpVisible(exp_show.get(0).getExp1(), mAttribute1ImageView);
			setExpVisible(exp_show.get(1).getExp2(), mAttribute2ImageView);
			setExpVisible(exp_show.get(2).getExp3(), mAttribute3ImageView);
			setExpVisible(exp_show.get(3).getExp4(), mAttribute4ImageView);
			setExpVisible(exp_show.get(4).getExp5(), mAttribute5ImageView);
			setExpVisible(exp_show.get(5).getExp6(), mAttribute6ImageView);
			setExpVisible(exp_show.get(6).getExp7(), mAttribute7ImageView);
			//광고 등급 배너 제거
			if(adver_flag.equals("0")){
				// Without ads the grade panel fades in; with ads it shows after the ad.
				Log.d("PlayerActivity", "영상 등급 광고 없음.. adver_flag : " + adver_flag);
				mLevelLay.setVisibility(View.VISIBLE);
				mLevelLay.setAnimation(fade_in);
			}else{
				Log.d("PlayerActivity", "영상 등급 광고 있음.. adver_flag : " + adver_flag);
				mLevelLay.setVisibility(View.GONE);
			}
		}else{ //등급정보 표시 사용안함
			Log.d("PlayerActivity", "영상 등급 비활성화...");
		}

		// The scrap and tracking buttons follow last.
		setScrapButton(user_scrap);
		/*버튼초기화 트레킹버튼*/
		setTrackingButton();
	}

	//exp : 0-미사용 1-사용
	private void setExpVisible(String flag, ImageView imageView){
		// Only "0" and "1" change visibility.
		if(flag.equals("0")){
			imageView.setVisibility(View.GONE);
		}else if(flag.equals("1")){
			imageView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 장면 관련 정보 초기화
	 */
	private void initUiScene(PlayOutput output){
		// Sets the scene time text, scrap and tracking buttons.
		String start_tm = output.getStart_tm();
		String actor = output.getActor();
		String converSceneTime = getConvertSceneTimeString(start_tm, actor);
		mSceneTimeTextView.setText(converSceneTime);
		setScrapButton(output.getUser_scrap());
		/*버튼초기화 트레킹버튼*/
		setTrackingButton();
	}
	/**
	 * 구간 잘라보기 정보 초기화
	 */
	private void initUiCrop(PlayOutput output){
		// A null user_scrap leaves the scrap button alone.
		Log.d("PlayerActivity", "initUiCrop...");
		String start_tm = output.getStart_tm();
		String converSceneTime = getConvertCropTimeString(start_tm);
		mSceneTimeTextView.setText(converSceneTime);
		String user_scrap = output.getUser_scrap();
		if(user_scrap!=null){
			setScrapButton(user_scrap);
		}

		/*버튼초기화 트레킹버튼*/
		setTrackingButton();
	}

	/**
	 * MediaUtils formats the start seconds; the actor name goes in quotes before it.
	 */
	private String getConvertSceneTimeString(String timeSec, String actor){
		String converSceneTime = MediaUtils.getSecToHMS(Integer.parseInt(timeSec));
		converSceneTime = "\'"+actor+"\' 출연씬 "+ converSceneTime;
		return converSceneTime;
	}

	private String getConvertCropTimeString(String timeSec){
		String cropSceneTime = MediaUtils.getSecToHMS(Integer.parseInt(timeSec));
		cropSceneTime = "구간 영상 "+ cropSceneTime;
		return cropSceneTime;
	}





	/**
	 * 버튼 처리 method.
	 */
	private void setTrackingButton(){
		// Button visibility by play type; movies show product only with product_flag "1".
		switch(mPlayType){
			case TYPE_PLAY_MOVIE: // 기본값(DB에서 받아오는 정보 사용)
				mAiButton.setVisibility(View.VISIBLE);
				mFullMovieButton.setVisibility(View.INVISIBLE);
				// Needs a non-null product_flag, which PlayCheck guarantees.
				if(product_flag.equals(TRACKING_FLAG_YES)) {
					mProductButton.setVisibility(View.VISIBLE);
				}else{
					mProductButton.setVisibility(View.GONE);
				}
				break;
			case TYPE_PLAY_SCENE:
				mProductButton.setVisibility(View.GONE);
				mAiButton.setVisibility(View.INVISIBLE);
				mFullMovieButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_PLAY_CROP:
				mProductButton.setVisibility(View.GONE);
				mMovieCropButton.setVisibility(View.GONE);
				mFullMovieButton.setVisibility(View.VISIBLE);
				mAiButton.setVisibility(View.INVISIBLE);
				break;

		}
	}

	private void setScrapButton(String user_scrap){
		// Resets before applying the server value.
		mScrapButton.setSelected(false);
		setNoScrap();
		// 스크랩 버튼. 0: 체크하기 전 1: 체크함.
		if(user_scrap.equals("1")){
			mScrapButton.setSelected(true);
			setAlreadyScrap();
		}else{
			mScrapButton.setSelected(false);
			setNoScrap();
		}
	}

	/**
	 * Section "2" uses variant A.
	 */
	private void setAlreadyScrap(){
		if(CommonUserData.SECTION_TYPE.equals("2")){
			mScrapButton.setBackgroundResource(R.drawable.player_icon_save_on_a);
		}else {
			mScrapButton.setBackgroundResource(R.drawable.player_icon_save_on);
		}
	}

	private void setNoScrap(){
		mScrapButton.setBackgroundResource(R.drawable.player_icon_save_off);
	}

	/**
	 * 부적합, 조건부 한글로 변환합니다.
	 */
	private String getExp(String op) {
		// Maps 1 to 5 to level words; other values give "".
		String retval = "";
		int exp = Integer.parseInt(op);
		switch (exp) { // exp 1:낮음 2:보통 3:다소높음 4:높음 5:매우높음
			case 1:
				retval = "낮음";
				break;
			case 2:
				retval = "보통";
				break;
			case 3:
				retval = "다소높음";
				break;
			case 4:
				retval = "높음";
				break;
			case 5:
				retval = "매우높음";
				break;
		}
		return retval;
	}

	/**
	 * 품질 정보를 처리합니다.
	 */
	private void initUIQuality(ArrayList<PlayOutput.QualityItem> vlist) {
		// 1. 불가능한 품질 버튼을 비활성화합니다.
		setDisableResourceButton(vlist);
		// 2. 사용자 선택 default 품질을 설정합니다.
		setUserFlagResourceButton(vlist);
	}

	/**
	 * Builds the caption buttons.
	 */
	private void initUICaption(ArrayList<PlayOutput.CaptionItem> vlist) {
		// 1. caption을 선택합니다.
		setDisableCaptionButton(vlist);
	}

	/**
	 * Rebuilds the caption row. The first item is selected and loaded, so at least one caption
	 * item is required.
	 */
	private void setDisableCaptionButton(ArrayList<PlayOutput.CaptionItem> list) {
		LinearLayout captionLayout = (LinearLayout) findViewById(R.id.exoplayer_setting_caption_Lay);
		captionLayout.removeAllViews();

		// The dimensions are converted once for every button.
		int width = UIUtils.convertDimenToDp(this, R.dimen.player_caption_Button_width);
		int height = UIUtils.convertDimenToDp(this, R.dimen.player_caption_Button_height);
		int marginRight = UIUtils.convertDimenToDp(this, R.dimen.player_caption_Button_margin);
		float textSize = getResources().getDimension(R.dimen.player_caption_textSize);
		float DpSp = UIUtils.convertPixelsToDp(textSize, this);


		int captionSize = list.size();
		Log.d("PlayerActivity", "자막 사이즈 : "+captionSize);
		final Button[] captionButtonArray = new Button[captionSize];
		for (int i = 0; i < list.size(); i++) {
			captionButtonArray[i] = new Button(this);
			final PlayOutput.CaptionItem item = list.get(i);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
			// Every button except the last gets a right margin.
			if (i != (list.size() - 1)) {
				param.rightMargin = marginRight;
			}
			captionButtonArray[i].setPadding(0, 0, 0, 0);
			captionButtonArray[i].setText(item.getCaption_name());
			captionButtonArray[i].setTextColor(Color.parseColor("#333333"));
			captionButtonArray[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, DpSp);
			captionButtonArray[i].setBackgroundResource(R.drawable.player_select_bg_off);
			captionButtonArray[i].setLayoutParams(param);

			final int finalI = i;
			captionButtonArray[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String selectCaptionUrl = item.getCaption_url();
					// Tapping the current caption does nothing.
					if(mCaptionSelectedInfo.equals(selectCaptionUrl)){
						Log.d("PlayerActivity", "선택되었던 자막 URL : " + mCaptionSelectedInfo);
						Log.d("PlayerActivity", "현재 선택한 자막 URL :" + item.getCaption_url());
					}else{
						// An empty URL turns captions off.
						if(selectCaptionUrl.equals("")){ // 자막 꺼짐 선택시
							mCaptionSelectedInfo = "";
							mSubtitleState = false;
							mSubtitleTextView.setVisibility(View.INVISIBLE);
						}else{ // 자막 선택시
							Log.d("PlayerActivity","자막을 변경합니다.");
							mSubtitleState = false;
							onChangeCaption(selectCaptionUrl);
							mSubtitleTextView.setVisibility(View.VISIBLE);
						}

						// Only the tapped button stays highlighted.
						setSelectCaptionButton(captionButtonArray, captionButtonArray[finalI]);
					}
				}
			});
			captionLayout.addView(captionButtonArray[i]);
		}
		// The first caption loads at once.
		captionButtonArray[0].setBackgroundResource(R.drawable.movie_setting_text_bg);
		onChangeCaption(list.get(0).getCaption_url());
	}

	/**
	 * Highlights one button and clears the rest.
	 */
	private void setSelectCaptionButton(Button[] captionButtons, Button selectCaptionButton){
		for(Button item : captionButtons) {
			item.setBackground(null);
		}
		selectCaptionButton.setBackgroundResource(R.drawable.movie_setting_text_bg);
	}

	/**
	 * 품질 정보에 따라 비활성화 품질 버튼을 비활성화시킵니다.
	 */
	private void setDisableResourceButton(ArrayList<PlayOutput.QualityItem> vlist) {
		// Marks each quality button as enabled or greyed out by the disabled flag.
		int disableColor = Color.parseColor("#999999");
		int inputTextColor = Color.parseColor("#333333");
		for (PlayOutput.QualityItem item : vlist) {
			// "0" is enabled.
			boolean isValid = item.getDisabled().equals("0"); // 0 : 활성화, 1: 비활성화

			int quality_no = Integer.parseInt(item.getQuality_no());
			// quality_no 2, 3 and 4 map to SD, HD and FHD.
			Button btn = getQualityButton(quality_no);
			btn.setVisibility(View.VISIBLE);
			// The item and its state are stored as tags for the click handler.
			btn.setTag(item);
			// 0: 활성화, 1: 비활성화
			btn.setTag(R.id.exoplayer_quality_state_key, isValid);
			if (isValid) {
				btn.setBackground(null);
				btn.setTextColor(inputTextColor);
			} else {
				btn.setBackground(null);
				btn.setTextColor(disableColor);
			}
		}
	}

    /**
     * Needs the tag set by setDisableResourceButton.
     */
    private boolean getQualityButtonState(Button qualityButton) {
        return (Boolean) qualityButton.getTag(R.id.exoplayer_quality_state_key);

    }

    /**
     * Highlights the quality that is both enabled and in use, and sets the labels.
     */
    private void setUserFlagResourceButton(ArrayList<PlayOutput.QualityItem> vlist) {
        for (PlayOutput.QualityItem item : vlist) {
            boolean use, disabled;
            disabled = item.getDisabled().equals("0");
            use = item.getUse_flag().equals("1");
            int reso_no = Integer.parseInt(item.getQuality_no()); // 화질 번호
            String reso_name = item.getQuality_name();            // 화질 이름
            Button resoBtn = getQualityButton(reso_no); // 화질의 버튼
            // The local named disabled is true when the item is enabled ("0").
            if (disabled && use) {
                resoBtn.setBackgroundResource(R.drawable.movie_setting_text_bg);
                mQualityButton.setText(reso_name);
                setSettingButton(reso_no);
            }
        }
    }

    /**
     * Other numbers return null.
     */
    private Button getQualityButton(int reso_no) {
        Button resoBtn = null;
        switch (reso_no) {
            case 2:
                resoBtn = mSdButton;
                break;
            case 3:
                resoBtn = mHdButton;
                break;
            case 4:
                resoBtn = mFhdButton;
                break;
            default:
                break;
        }

        return resoBtn;
    }

    /**
     * The setting icon shows the active quality.
     */
    private void setSettingButton(int reso_no) {
        switch (reso_no) {
            case 2:
                mSettingButton.setBackgroundResource(R.drawable.player_icon_setting_sd);
                break;
            case 3:
                mSettingButton.setBackgroundResource(R.drawable.player_icon_setting_hd);
                break;
            case 4:
                mSettingButton.setBackgroundResource(R.drawable.player_icon_setting_fhd);
                break;
            default:
                break;
        }
    }

    /**
     * Re-applies immersive flags on each system UI change.
     */
    private void setSoftKeyInvisible() {
        Log.d("softkey", "setSoftKeyInvisible");
        decoView = getWindow().getDecorView();
        decoView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); // hide nav bar
            }
        });

    }

    private void hideSoftKeyboard() {
        decoView = getWindow().getDecorView();
        decoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    /**
     * Measures the panel positions; errors are logged.
     */
    private void setBottomLayPosition() {
        try {
            mVisibleMax = mMainPanel.getHeight() - mBottomPanel.getHeight();
            // 20 dp peek.
            mVisiblePeek = mMainPanel.getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()); // 20dp peek
            // Halfway between fully closed and fully open.
            mBaseLine = (mMainPanel.getHeight() + mVisibleMax) / 2;
            mBottomPanel.setY(mVisiblePeek);
            mBottomRecyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.d("PlayerActivity", "setBottomLayPosition exception : " + e.toString());
        }
    }

    /**
     * Takes audio focus so other apps stop.
     */
    private void musicOff() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    // 씬 액터 정보 가져오기
    private void loadSceneView(int index) {
        // Draws the actor's appearances on the scene view and the seek bar.
        ArrayList<TrackingInfo.Tracking> trackerList = mActorList.get(index).getTracking();
        mCustomSceneView.setVisibility(View.INVISIBLE);
        mCustomSceneView.setData(mPlayer.getDuration(), trackerList);
        mCustomSceneView.invalidate();
        setSeekbarData(trackerList);
    }

    // 상품 정보 가져오기
    private void loadProductSceneView(int index) {
        ArrayList<TrackingInfo.Tracking> trackerList = mProductList.get(index).getTracking();
        mCustomSceneView.setVisibility(View.INVISIBLE);
        mCustomSceneView.setData(mPlayer.getDuration(), trackerList);
        mCustomSceneView.invalidate();
        setSeekbarData(trackerList);
    }

    /**
     * Pauses and returns to PlayPreCheck for the movie.
     */
    private void errBuyBbtan(PlayOutput mPlayerout) {
        movie_no = mPlayerout.getMovie_no();
        SimpleExoPlayer mPlayer = this.mPlayer;
        if (mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(false);
            cancelUpdateTimer();
            updatePlayButtonUI();
        }

        // The pre-check reply offers bbtan or premium.
        loadPlayPreCheck(movie_no);
    }

    /**
     * Applies scene or crop play data, loads the related list, then releases and restarts through
     * the ad chain.
     */
    private void initMovieCheckPlayerSettings(PlayOutput output) {
        movie_no = output.getMovie_no();
        play_url = output.getPlay_url();
        rated = output.getRated();
        rated_level = output.getRated_level();
        title = output.getTitle();
        mTitleTextView.setText(title); //상단 Title
        mQualityItemArrayList = output.getResolution();//화질
        initUIQuality(mQualityItemArrayList);
        mCaptionItemArrayList = output.getCaption();//자막
        initUICaption(mCaptionItemArrayList);
        start_tm = output.getStart_tm();
        running_tm = output.getRunning_tm();

        // Scenes store the next scene data; crops the next crop data.
        switch (mPlayType) {
            case TYPE_PLAY_SCENE:
                PlayOutput.NextSceneInfo nextSceneInfo = output.getNext_scene_info();
                next_p_id = nextSceneInfo.getP_id();
                next_scene_no = nextSceneInfo.getScene_no();
                next_scene_actor = nextSceneInfo.getName();
                next_start_tm = nextSceneInfo.getStart_tm();
                // The next key replaces scrap_next.
                scrap_next = nextSceneInfo.getNext_key();
                Log.e("PlayerActivity", "next :: " + next_p_id + " / " + next_scene_no);
                loadActorSubCategory(movie_no, p_id);
                initUiScene(output);
                break;
            case TYPE_PLAY_CROP:
                PlayOutput.NextMovieCropInfo nextCropInfo = output.getNext_movie_crop_info();
                next_crop_no = nextCropInfo.getCrop_no();
                next_start_tm = nextCropInfo.getStart_tm();
                crop_next_key = nextCropInfo.getNext_key();
                next_title = nextCropInfo.getTitle();
                loadMovieCropSubList(movie_no, crop_no);
                initUiCrop(output);
                break;
            default:
                break;
        }
        // Release happens after endTracking and cancelUpdateTimer so that nothing reads the
        // player.
        mSeekBar.setProgress(0);
        endTracking();
        cancelUpdateTimer();
        releasePlayer();
        // The ad chain ends in onShown with the new URL.
        visibleMovieAd();
    }

    /**
     * Reloads PlayCheck with the chosen quality from the stop point.
     */
    @Override
    public void onChangeQuality(PlayOutput.QualityItem qualityItem) {
        String qualNum = qualityItem.getQuality_no();
        String qualityUse = qualityItem.getUse_flag();
        Log.d("PlayerActivity", "선택한 화질 정보 : " + qualNum + " 선택화질 유무 : " + qualityUse);
        // use_flag "0" is a different quality.
        if (qualityUse.equals("0")) {
            // The stop time in milliseconds, the unit seekTo takes.
            playerPosition = mStopTime;
            cancelUpdateTimer();
            releasePlayer();
            loadPlayCheck(movie_no, qualNum);
        } else {
            Log.d("PlayerActivity", "이미 선택한 화질이므로 통신처리를 하지않는다.");
        }
    }

    @Override
    public void onChangeCaption(final String caption) {
        // Loads captions on a thread; the state flips when parsing is done.
        Log.d("PlayerActivity", "자막 정보 변경 : " + caption);
        mCaptionSelectedInfo = caption;
        if (!caption.equals("")) {
            Thread thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // SubtitleUtils fetches and parses the caption URL.
                    mSubtitleDataList = SubtitleUtils.getSubtitleData(caption);
                    mSubtitleState = true;
                }
            });
            thread.start();
        } else {
            Log.d("PlayerActivity", "이미 선택한 자막이므로 자막처리를 하지않는다.");
            mSubtitleState = false;
        }
    }


    /**
     * Returns the last entry starting at or before the value. Example: starts 0, 2000, 5000 with
     * value 3000 give the 2000 entry.
     */
    public SubtitleData binarySearch(long value) {
        int lo = 0;
        int hi = mSubtitleDataList.size() - 1;
        // Narrows to the first start greater than the value.
        while (lo < hi) {
            int mi = (lo + hi) / 2;
            if (value < mSubtitleDataList.get(mi).getmStartTime()) {
                hi = mi;
            } else {
                lo = mi + 1;
            }
        }
        // Steps back one.
        if (value < mSubtitleDataList.get(lo).getmStartTime()) {
            lo--;
        }
        // A value before the first start gives null.
        if (lo < 0 || lo >= mSubtitleDataList.size()) {
            return null;
        }
        return mSubtitleDataList.get(lo);
    }


    /**
     * Tries the ad list from mAdIndex.
     */
    private void adStart() {
        mLayoutADPlayerPanel.setVisibility(View.VISIBLE);
        if (mLayoutADPlayerPanel.getChildCount() > 0)
            mLayoutADPlayerPanel.removeAllViews();

        Log.d("PlayerActivityAd", "해당 타입의 광고를 시작한다.");

        // The end of the list plays content.
        boolean getCheckUseAdver = checkUseAdver(); // 송출해야할 광고가 리스트에 있는지 확인
        Log.d("PlayerActivityAd", "Check UseAdver : " + getCheckUseAdver);

        if (!getCheckUseAdver) { // 광고 List가 없을 경우
            endAdStartPlay();
        } else {
            // Entries are numbers as strings.
            mAdType = Integer.parseInt(CommonUserData.sAdverArrayList.get(mAdIndex));
            Log.e("PlayerActivityAd", "AdType : " + mAdType);

            // Only 3 loads an ad; 1, 2 and 5 play content.
            switch (mAdType) {
                case 1: // A-Plus
                    Log.d("PlayerActivityAd", "A-Plus 광고 시작");
                    endAdStartPlay();
                    break;
                case 2:
                    endAdStartPlay();
                    break;
                case 3: // 구글 Ad
                    Log.d("PlayerActivityAd", "AdMob 전면 동영상 광고 시작");

                    // A 19-rated movie at level 1 uses the house video instead.
                    if (rated.equals(RATED_19) && rated_level.equals(RATED_LEVEL_Y)) { // 해당 영상이 19세 일 경우 구글 광고 건너뜀
                        Log.d("PlayerActivityAd", "19세 영상의 경우 구글광고 건너뜀");
                        houseVideo();
                    } else {
                        Log.d("PlayerActivityAd", "19세 영상이 아닌 경우 구글광고 송출");
                        adStartAdMob(); // 해당 타입의 광고 시작
                    }
                    break;
                case 5:
                    endAdStartPlay();
                    break;
                // Unknown types are skipped recursively.
                default:
                    mAdIndex += 1;
                    adStart();
                    return;
            }
            // The index advances after each attempt.
            mAdIndex += 1;
            Log.d("PlayerActivityAd", "광고 Index 증가 mAdIndex Size : " + mAdIndex);
        }
    }


    // 구글 Ad
    private void adStartAdMob() {
        // mAdCallFlag stops onPause from saving progress during the ad.
        Log.d("PlayerActivityAd", "AdMob 광고 시작");
        mAdCallFlag = true;

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The listener is attached after loadAd.
        mInterstitialAd.setAdListener(mAdMobListener);
    }

    // 송출해야 할 광고 리스트가 존재하는지 체크
    private boolean checkUseAdver() {

        // Out of entries gives false.
        if (mAdIndex > CommonUserData.sAdverArrayList.size() - 1) {
            Log.d("PlayerActivityAd", "더이상 송출할 광고가 리스트에 존재하지 않습니다.");
            return false;
        } else {
            Log.d("PlayerActivityAd", "송출할 광고 리스트가 남아 있습니다.");
            return true;
        }
    }

    //System font size
    private float getUserCaptionFontScaleV19() {
        // The system caption font scale.
        CaptioningManager captioningManager =
                (CaptioningManager) getSystemService(CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    @Override
    public void onAvailabilityState(boolean available) {
        Log.d("PlayerActivity", "onAvailabilityState.. " + available);
        CastManager.changeEmptyMediaRouteButtonPlayer(mMediaRouteEmptyView, available);
    }

    /**
     * A connect or disconnect reloads the play check.
     */
    @Override
    public void onConnected() {
        Log.d("TEST_Cast", "onConnected..");
        mMediaRouteEmptyView.setBackgroundResource(R.drawable.cast_connected_white);
        reloadMedia();
    }

    @Override
    public void onDisconnected() {
        Log.d("TEST_Cast", "onDisconnected..");
        mMediaRouteEmptyView.setBackgroundResource(R.drawable.cast_white);
        reloadMedia();
        mChromeThumbImageView.setVisibility(View.GONE);
    }

    /**
     * Turns a swipe into a target time.
     */
    private void updateSwipeProgressBar(float distanceX) {
        mScaleProgress = extractDeltaScale(mSeekBar.getWidth(), distanceX, mSeekBar);
        // Negative targets and a missing player abort.
        if (mScaleProgress < 0) return;
        if (mPlayer == null) return;

        long duration = mPlayer.getDuration();
        // Clamped to the duration.
        if (mScaleProgress > duration) mScaleProgress = (int) duration;
        String totalTimeStr = MediaUtils.getMillSecToHMS(mScaleProgress);
        if (mGestureTextView.getVisibility() != View.VISIBLE)
            mGestureTextView.setVisibility(View.VISIBLE);
        mGestureTextView.setText(totalTimeStr);
        Log.d("PlayerActivity", "ScaleProgress : " + mScaleProgress);
    }

    /**
     * The ratio cancels, so the result is progress + deltaX * 100. Example: 60000 and 50 px give
     * 65000.
     */
    private int extractDeltaScale(int pixel, float deltaX, SeekBar seekbar) {
        int offset = 100;
        float progress = seekbar.getProgress();
        // deltaX is cast to int first.
        int totalPixelOverall = (int) deltaX * offset;
        float totalPixel = totalPixelOverall;
        float currentPixel = seekbar.getMax();
        int newProgress = (int) (progress + (totalPixel / currentPixel) * currentPixel);
        if (totalPixelOverall < 0) Log.d("PlayerActivity", "back scroll..");
        else Log.d("PlayerActivity", "forward scroll..");
        return newProgress;
    }

    /**
     * No controls over the grade panel or an ad.
     */
    private boolean checkPossibleShowControllerView() {
        return !(mLevelLay == null || mLevelLay.getVisibility() == View.VISIBLE || mLayoutADPlayerPanel.getChildCount() != 0);
    }

    /**
     * Swipes are refused over the grade panel, an ad or visible controls.
     */
    private boolean checkPossibleGestureEvent() {
        if (mLevelLay != null) {
            try {
                return !(mLevelLay.getVisibility() == View.VISIBLE || mLayoutADPlayerPanel.getChildCount() != 0 || isShowController());
            } catch (NullPointerException e) {
                Toast.makeText(this, "광고를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Controls count as shown if either bar is visible.
     */
    private boolean isShowController() {
        return mTopLay.getVisibility() == View.VISIBLE || mBottomLay.getVisibility() == View.VISIBLE;
    }

    /**
     * Casts from the start.
     */
    private void loadMedia() {
        loadRemoteMedia(0, true);
    }

    /**
     * Updates the cast icon and loads media on connect.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                Log.d("TEST_Cast", "onSessionEnded...");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                Log.d("TEST_Cast", "onSessionResumed...");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                Log.d("TEST_Cast", "onSessionResumeFailed...");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                Log.d("TEST_Cast", "onSessionStarted...");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                Log.d("TEST_Cast", "onSessionStartFailed...");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            // Stores the session and starts casting.
            private void onApplicationConnected(CastSession castSession) {
                Log.d("TEST_Cast", "onApplicationConnected...");
                mMediaRouteSkinButton.setBackgroundResource(R.drawable.cast_connected_white);
                mCastSession = castSession;
                loadMedia();
            }

            private void onApplicationDisconnected() {
                mMediaRouteSkinButton.setBackgroundResource(R.drawable.cast_white);
            }
        };
    }

    /**
     * Opens the expanded cast controls, sends the media, then closes the player.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        if (mCastSession == null) {
            return;
        }
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        // Passes the movie and position.
        Intent intentChromeCasting = new Intent(PlayerActivity.this, ExpandedControlsActivity.class);
        intentChromeCasting.putExtra("movie_no", movie_no);
        intentChromeCasting.putExtra("last_time", String.valueOf(playerPosition));
        startActivity(intentChromeCasting);

        mChromeThumbImageView.setVisibility(View.VISIBLE);
        Glide.with(this).load(movie_thumbnail).into(mChromeThumbImageView);

        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(buildMediaInfo())
                .setAutoplay(autoPlay)
                .setCurrentTime(position).build());

        // Local playback ends.
        finish();
    }

    /**
     * Builds cast metadata for an HLS stream.
     */
    private MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.addImage(new WebImage(Uri.parse(movie_thumbnail)));
        movieMetadata.addImage(new WebImage(Uri.parse(movie_thumbnail)));


        return new MediaInfo.Builder(play_url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegurl")
                .setMetadata(movieMetadata)
                .setStreamDuration(0)
                .build();
    }


    /**
     * Reloads the movie after a cast change.
     */
    private void reloadMedia() {
        setGoneTopBottom();
        cancelUpdateTimer();
        releasePlayer();
        loadPlayCheck(movie_no, "");
    }



    /**
     * True if any product is realtime "1".
     */
    private boolean checkSupportRealTimeAiTrakingProduct(ArrayList<TrackingInfo.ProductListItem> list) {
        boolean isSupportedRealtimeProductState = false;
        for (TrackingInfo.ProductListItem item : mProductList) {
            if (item.getProduct().getRealtime().equals("1")) {
                isSupportedRealtimeProductState = true;
                break;
            }
        }
        return isSupportedRealtimeProductState;
    }

    /**
     * Defaults to on.
     */
    private boolean getSettingProductAiTracking() {
        return SharedPreferencesUtilsNew.getBoolean(PlayerActivity.this, "TrackingProduct", true);
    }

    /**
     * Stops actor tracking and hides overlays.
     */
    private void endTracking() {
        mTrackerState = false;
        mAiButton.setBackgroundResource(R.drawable.player_btn_ai_off);
        hideTrackingLay();
    }

    private void endTrackingProduct() {
        mTrackerProductState = false;
        hideTrackingLay();
    }

    /**
     * Starts actor tracking; the timer updates the views.
     */
    private void startTracking() {
        mTrackerState = true;
        if (CommonUserData.SECTION_TYPE.equals("2")) {
            mAiButton.setBackgroundResource(R.drawable.player_btn_ai_on_a);
        } else {
            mAiButton.setBackgroundResource(R.drawable.player_btn_ai_on);
        }
        showTrackingRootLay();
    }

    /**
     * Hides all products, then lets tracking show them.
     */
    private void startTrackingProduct() {
        mTrackerProductState = true;
        allChangeProductVisibleState(View.GONE);
        allAddAiViewRootLayout(mProductViewList);
        showTrackingRootLay();
    }

    private void showTrackingRootLay() {
        mTrackingRootLay.setVisibility(View.VISIBLE);
    }

    /**
     * Clears markers and hides overlays.
     */
    private void hideTrackingLay() {
        clearSeekBarData();
        mTrackingRootLay.setVisibility(View.INVISIBLE);
        mActorInfoLay.setVisibility(View.GONE);
        mProductInfoLay.setVisibility(View.GONE);
        mCustomSceneView.setVisibility(View.GONE);
    }

    /**
     * Loads each actor image on a background thread.
     */
    public void loadTrackingActorProfileImage(ArrayList<TrackingInfo.Actor> actor) {
        final ArrayList<TrackingInfo.Actor> list = actor;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int index = 0; index < list.size(); index++) {
                    TrackingInfo.Profile profile = list.get(index).getProfile();
                    String profileImageUrl = profile.getProfile_img();
                    Log.d("PlayerActivity", "profileImageUrl : " + profileImageUrl);
                    // Compares the profile object, not the URL, with "".
                    if (!profile.equals("")) {
                        loadProfileImage(profileImageUrl, index, TRACKING_TYPE_ACTOR);
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Skips products with an empty image URL.
     */
    public void loadTrackingProductProfileImage(ArrayList<TrackingInfo.ProductListItem> product) {
        final ArrayList<TrackingInfo.ProductListItem> list = product;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int index = 0; index < list.size(); index++) {
                    String profileImageUrl = list.get(index).getProduct().getImg_url();
                    if (!profileImageUrl.equals("")) {
                        loadProfileImage(profileImageUrl, index, TRACKING_TYPE_SHOP);
                    }
                }
            }
        });
        t.start();
    }

    /**
     * A blocking Glide load that must run off the main thread; a failure uses a placeholder.
     */
    private void loadProfileImage(String addr, final int index, final String type) {
        Bitmap bitmap = null;
        Log.d("PlayerActivity", "loadProfileImage : " + addr);
        try {
            bitmap = Glide.with(this)
                    .asBitmap()
                    .load(addr)
                    .submit()
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.d("PlayerActivity", "ExecutionException.. " + e.toString());
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ai_noprofile);
        }
        final Bitmap resultBitmap = bitmap;
        // Views are built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case TRACKING_TYPE_ACTOR:
                        addActorProfileImage(resultBitmap, index);
                        break;
                    case TRACKING_TYPE_SHOP:
                        addProductProfileImage(resultBitmap, index);
                        break;
                }
            }
        });
    }

    /**
     * Adds a hidden actor view tagged with its index.
     */
    private void addActorProfileImage(Bitmap bitmap, int index) {
        if (mActorViewList == null) {
            mActorViewList = new ArrayList<>();
        }
        TrackingInfo.Actor actor = mActorList.get(index);
        // The last loaded actor becomes selected.
        mSelectedActor = actor;
        TrackingInfo.Profile profile = actor.getProfile();
        AiView aiView = new AiView(this);
        aiView.setProfileImage(bitmap);
        aiView.setProfileName(profile.getName());
        aiView.setVisibility(View.GONE);
        aiView.getImageView().setTag(index);
        aiView.setOnClickActorImageViewListener(onClickListenerActorImageView);
        mActorViewList.add(aiView);
    }

    private void addProductProfileImage(Bitmap bitmap, int index) {
        if (mProductViewList == null) {
            mProductViewList = new ArrayList<>();
        }
        TrackingInfo.ProductListItem product = mProductList.get(index);
        mSelectedProductListItem = product;
        TrackingInfo.Product productItem = mSelectedProductListItem.getProduct();
        AiView aiView = new AiView(this);
        aiView.setProfileImage(bitmap);
        aiView.setProfileName(productItem.getProduct_name());
        aiView.setVisibility(View.GONE);
        aiView.getImageView().setTag(index);
        aiView.setOnClickActorImageViewListener(onClickListenerProductImageView);
        mProductViewList.add(aiView);
    }

    /**
     * Replaces the container's views.
     */
    private void allAddAiViewRootLayout(ArrayList<AiView> list) {
        mViewLay.removeAllViews();
        for (AiView aiView : list) {
            Log.d("PlayerActivity", "AiView VisibleState : " + aiView.getImageView().getVisibility());
            mViewLay.addView(aiView);
        }
    }

    /**
     * Sets item state and view visibility together.
     */
    private void allChangeProductVisibleState(int visibleState) {
        // 리스트 상태 변경
        for (TrackingInfo.ProductListItem product : mProductList) {
            if (visibleState == View.VISIBLE) {
                product.setState(true);
            } else {
                product.setState(false);
            }
        }
        // 뷰 상태 변경
        for (AiView aiView : mProductViewList) {
            aiView.setVisibility(visibleState);
        }
    }

    /**
     * Shows or hides each actor view by its state.
     */
    private void refreshActor() {

        if (mActorViewList == null) {
            return;
        }
        if (mActorViewList.size() <= 0) {
            return;
        }
        // Walks the views made so far; each view's image is tagged with its actor's index in
        // mActorList, so views still loading or skipped leave no gap.
        for (int index = 0; index < mActorViewList.size(); index++) {
            final TrackingInfo.Actor actor = mActorList.get((int) mActorViewList.get(index).getImageView().getTag());
            AiView actorView = mActorViewList.get(index);
            // 등장컷 보이기
            boolean isShow = actor.isState();
            runAnimation(actorView, isShow);
        }
    }

    /**
     * Shows or hides each product view by its state.
     */
    private void refreshProduct() {
        if(mProductViewList == null){
            return;
        }
        if (mProductViewList.size() <= 0) {
            return;
        }
        // Same rule as refreshActor: each view finds its product through the index in its tag, so
        // a product skipped for an empty image URL has no view and shifts nothing.
        for (int index = 0; index < mProductViewList.size(); index++) {
            final TrackingInfo.ProductListItem product = mProductList.get((int) mProductViewList.get(index).getImageView().getTag());
            AiView aiView = mProductViewList.get(index);
            // 등장컷 보이기
            boolean isShow = product.isState();
            Log.d("PlayerActivity", "aiview state : " + isShow);
            runAnimation(aiView, isShow);
        }
    }

    /**
     * The backdrop darkens when any view is visible.
     */
    private void setActorLay(ArrayList<AiView> list) {
        if (list == null) {
            return;
        }
        boolean isVisibleActorLay = false;
        for (AiView aiView : list) {
            if (aiView.getVisibility() == View.VISIBLE) {
                isVisibleActorLay = true;
                break;
            }
        }
        final boolean finalVisibleActorLay = isVisibleActorLay;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalVisibleActorLay) {
                    mActorScrollView.setBackgroundColor(mColorBlackScrollView);
                } else {
                    mActorScrollView.setBackgroundColor(mColorTransScrollView);
                }
            }
        });
    }

    /**
     * Visibility changes on the UI thread.
     */
    private void runAnimation(final AiView actorView, final boolean state) {
        Log.d("PlayerActivity", "runAnimation...");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state) {
                    actorView.setVisibility(View.VISIBLE);
                    Log.d("PlayerActivity", "runAnimation ActorVisible...");
                } else {
                    actorView.setVisibility(View.GONE);
                    Log.d("PlayerActivity", "runAnimation ActorGone...");
                }
            }
        });
    }

    private void setActorViewRoundBorder(View view) {
        view.setBackgroundResource(R.drawable.shape_round_border);
    }

    /**
     * Clears the borders.
     */
    private void clearAllActorViewRoundBorder(ArrayList<AiView> list) {
        if (list == null) {
            return;
        }
        for (AiView aiView : list) {
            aiView.getImageView().setBackground(null);
        }
    }

    /**
     * Builds the profile text.
     */
    private void setActorInfo(TrackingInfo.Profile profile) {
        String name = profile.getName();
        String birthday = profile.getBirthday();
        String deathday = profile.getDeathday();
        String height = profile.getHeight();
        String weight = profile.getWeight();
        String university = profile.getUniversity();
        String high_school = profile.getHigh_school();
        String middle_school = profile.getMiddle_school();
        String elementary_school = profile.getElementary_school();
        String detail_info = profile.getDetail_info();
        profile.getDetail_url();
        int itemCount = 0;
        StringBuilder stringBuilder = new StringBuilder();
        if (name != null) {
            stringBuilder.append("이름 : " + name);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (birthday != null) {
            stringBuilder.append("출생 : " + birthday);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (deathday != null) {
            stringBuilder.append("별세 : " + deathday);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (height != null) {
            stringBuilder.append("키 : " + height);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (weight != null) {
            stringBuilder.append("체중 : " + weight);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (university != null) {
            stringBuilder.append("대학교 : " + university);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (high_school != null) {
            stringBuilder.append("고등학교 : " + high_school);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (middle_school != null) {
            stringBuilder.append("중학교 : " + middle_school);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (elementary_school != null) {
            stringBuilder.append("초등학교 : " + elementary_school);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (detail_info != null) {
            stringBuilder.append("상세정보 : " + detail_info);
            stringBuilder.append("\n");
            itemCount++;
        }
        // A single field adds a placeholder line.
        if (itemCount <= 1) {
            stringBuilder.append("\n");
            stringBuilder.append("프로필 정보 준비 중 입니다.");
        }
        mActorInfoTextView.setText(stringBuilder.toString());
        mActorInfoLay.setVisibility(View.VISIBLE);
        mActorInfoTextView.setVisibility(View.VISIBLE);
    }

    private void setProduct(TrackingInfo.Product product) {
        String title = product.getProduct_type_text();
        String name = product.getProduct_name();
        String price_org = product.getNormal_price();
        String price_sale = product.getPrice();
        String hint = product.getProduct_info();
        Log.d("PlayerActivity", "product info title : " + title + "  name : " + name + " normal_price : " + price_org + " price : " + price_sale + " hint : " + hint);
        mProductTitleTextView.setText(title);
        mProductNameTextView.setText(name);
        mProductOrgTextView.setText(price_org);
        // Strikes through the original price.
        mProductOrgTextView.setPaintFlags(mProductOrgTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mProductSaleTextView.setText(price_sale);
        mProductHintTextView.setText(hint);
        mProductInfoLay.setVisibility(View.VISIBLE);
    }

    private void animationFadeInView(AiView aiView) {
        aiView.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.Tada)
                .duration(300)
                .repeat(0)
                .playOn(aiView);
    }

    private void animationFadeOutView(final AiView actorView) {
        // Only one fade-out at a time.
        if (mAnimationState) {
            return;
        }
        mAnimationState = true;
        YoYo.with(Techniques.FadeOutLeft)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        actorView.setVisibility(View.GONE);
                        mAnimationState = false;
                    }
                })
                .duration(300)
                .repeat(0)
                .playOn(actorView);
    }

    private void setSeekbarData(ArrayList<TrackingInfo.Tracking> trackingList) {
        mSeekBar.initData(trackingList);
        mSeekBar.invalidate();
    }

    private void clearSeekBarData() {
        mSeekBar.clearData();
        mSeekBar.invalidate();
    }


    /**
     * Builds the next-item dialog.
     */
    private void createCircleProgressDialog() {
        mDialogCircleProgress = new CustomDialogCircleProgressBar(this, R.style.custom_dialog_fullScreen);
        mDialogCircleProgress.setOnClickListener(onClickListenerDialogCircleProgress);
        mDialogCircleProgress.setOnCircleProgressListener(onCircleProgressListener);
    }


    /**
     * Shows the next-scene ring or closes.
     */
    private void showNextSceneDialog() {
        if (next_scene_no != null) {
            if (!next_scene_no.equals("0")) {
                setGoneTopBottom();
                createCircleProgressDialog();
                mDialogCircleProgress.setData(next_scene_actor, next_start_tm);
                mDialogCircleProgress.show();
                mDialogCircleProgress.startCircleProgressAnimation();
                return;
            }
        }
        finish();
    }

    private void showNextCropDialog() {
        if (next_crop_no != null) {
            if (!next_crop_no.equals("0")) {
                setGoneTopBottom();
                createCircleProgressDialog();
                mDialogCircleProgress.setDataCrop(next_title, next_start_tm);
                mDialogCircleProgress.show();
                mDialogCircleProgress.startCircleProgressAnimation();
                return;
            }
        }
        finish();
    }


    //--------------------------------------------------------------------------------------------------------------
    // full movie
    //--------------------------------------------------------------------------------------------------------------
    private void playFullMovie() {
        // Switches a scene or crop to the full movie at its start.
        cancelUpdateTimer();
        releasePlayer();

        // full movie의 시간값
        playerPosition = Long.parseLong(start_tm) * 1000L;
        Log.d("PlayerActivity", "playerPosition : "+playerPosition);

        // PlayCheck sets type 0.
        loadPlayCheck(movie_no, "");
    }

    /**
     * Seen state of the first tooltip.
     */
    private boolean getTooltipState() {
        boolean isVisible = false;
        switch (mPlayType) {
            case TYPE_PLAY_MOVIE:
                isVisible = SharedPreferencesUtils.getBoolean(PlayerActivity.this, "AiTooltip");
                break;
            case TYPE_PLAY_SCENE:
                isVisible = SharedPreferencesUtils.getBoolean(PlayerActivity.this, "FullMovieTip");
                break;
        }
        return isVisible;
    }

    private void showTooltip() {
        switch (mPlayType) {
            case TYPE_PLAY_MOVIE:
                showTrackingTooltip();
                break;
            case TYPE_PLAY_SCENE:
                showFullMovieTooltip();
                break;
            case TYPE_PLAY_CROP:
                showFullMovieTooltip();
                break;
        }
    }

    /**
     * Tracking movies show the AI tooltip; others show the crop tooltip.
     */
    private void showTrackingTooltip() {
        Log.d("PlayerActivity", "tracking_flag : " + tracking_flag);
        if (tracking_flag.equals(TRACKING_FLAG_YES)) { // 트래킹 가능 영상
            boolean aiTooltipState = SharedPreferencesUtils.getBoolean(PlayerActivity.this, "AiTooltip");
            Log.d("PlayerActivity", "aiTooltipState : " + aiTooltipState);
            if (aiTooltipState) {
                mTooltipLay.setVisibility(View.GONE);
            } else {
                setUiTrackingTooltip();
                mTooltipLay.setVisibility(View.VISIBLE);
                mTooltipLay.setOnClickListener(this);
            }
        } else { // 트래킹 불가능 영상
            if (!mPreviewState) {
                boolean cropOffState = SharedPreferencesUtils.getBoolean(PlayerActivity.this, "CropOffTooltip");
                if (!cropOffState) {
                    showCropOffTooltip();
                } else {
                    setIsLockedGoneTopBottom();
                }
            }
        }
    }

    /**
     * Shows the product tooltip once.
     */
    private void showProductTooltip() {
        if (mTooltipProductLay == null) {
            return;
        }
        boolean productTooltipState = SharedPreferencesUtils.getBoolean(PlayerActivity.this, "ProductTooltip");
        if (productTooltipState) {
            mTooltipProductLay.setVisibility(View.GONE);
        } else {
            mTooltipProductLay.setVisibility(View.VISIBLE);
            mTooltipProductLay.setOnClickListener(this);
        }
    }

    private void showSettingTooltip() {
        boolean isTooltip = SharedPreferencesUtils.getBoolean(this, "SettingTooltip");

        if (isTooltip) mTooltipSettingLay.setVisibility(View.GONE);
        else {
            mTooltipSettingLay.setVisibility(View.VISIBLE);
            mTooltipSettingLay.setOnClickListener(this);
        }
    }

    // Crop(Off 상태의) 초기 상태 Tooltip 박스 출력 처리 함수입니다.
    private void showCropOffTooltip() {
        // Shows the crop-off tooltip once.
        setUiCropOffTooltip();
        boolean isTooltip = SharedPreferencesUtils.getBoolean(this, "CropOffTooltip");

        if (isTooltip)
            mTooltipCropLay.setVisibility(View.GONE);
        else {
            mTooltipCropLay.setVisibility(View.VISIBLE);
            mTooltipCropLay.setOnClickListener(this);
        }
    }

    // Crop(On 상태의) 초기 상태 Tooltip 박스 출력 처리 함수입니다.
    private void showCropOnTooltip() {
        // Shows the crop-on tooltip once.
        setUiCropOnTooltip();
        boolean isTooltip = SharedPreferencesUtils.getBoolean(this, "CropOnTooltip");

        if (isTooltip)
            mTooltipCropLay.setVisibility(View.GONE);
        else {
            mTooltipCropLay.setVisibility(View.VISIBLE);
            mTooltipCropLay.setOnClickListener(this);
        }
    }

    // 트랙킹 모드 Tooltip 박스 UI 출력 함수
    private void setUiTrackingTooltip() {
        mTooltipImageView.setImageResource(R.drawable.ai_tooltip_icon);
        mToolTipTextView.setText("AI 얼굴인식 출연씬 기능을 이용해 보세요.\n얼굴 아이콘을 활성화하면 배우 정보와 출연\n구간을 손쉽게 확인할 수 있습니다.");
    }

    // 구간 담기 기능(Off)의 Tooltip Ui 출력 함수
    private void setUiCropOffTooltip() {
        mCropTooltipTextView.setText("구간 담기 기능이 새롭게 추가되었어요.\n버튼을 누르면 구간 담기가 시작되고, 다시 한 번 더 누르면 종료되어 구간 영상이 자동 저장됩니다. 구간 영상 길이는 10초에서 10분까지 가능합니다.");
        mCropTooltipImageView.setImageResource(R.drawable.player_tip_clip_off);
    }

    // 구간 담기 기능(On)의 Tooltip Ui 출력 함수
    private void setUiCropOnTooltip() {
        mCropTooltipTextView.setText("구간 담기가 진행 중입니다.\n다시 한 번 누르면 구간 영상이 저장되며,\n저장 전에 프로그래스바에서 구간 이동 후에도\n저장할 수 있습니다.");
        if (CommonUserData.SECTION_TYPE.equals("2"))
            mCropTooltipImageView.setImageResource(R.drawable.player_tip_clip_on_a);
        else
            mCropTooltipImageView.setImageResource(R.drawable.player_tip_clip_on);
    }

    /**
     * Shows the full movie tooltip once.
     */
    private void showFullMovieTooltip() {
        boolean isTooltip = SharedPreferencesUtils.getBoolean(this, "FullMovieTip");
        if (isTooltip) mTooltipLay.setVisibility(View.GONE);
        else {
            setUiFullMovieTooltip();
            mTooltipLay.setVisibility(View.VISIBLE);
            mTooltipLay.setOnClickListener(this);
        }
    }

    private void setUiFullMovieTooltip() {
        mTooltipImageView.setImageResource(R.drawable.full_tooltip);
        mToolTipTextView.setText("출연씬 또는 구간 영상 시청 중에 풀영상을\n시청하려면 하단의 풀영상 재생\n버튼을 탭해 주세요.");
    }

    // Bottom 레이아웃 타입별 Adapter(RecyclerView) 생성 및 화면 출력
    private void setAdapterSubcategory(int type) {
        // Builds a new adapter for the type.
        BottomRecyclerViewAdapter subRecyclerviewAdapter = new BottomRecyclerViewAdapter(this);

        switch (type) {
            case TYPE_SUBCATEGORY_MOVIE:
                subRecyclerviewAdapter.setMovieListData(mMovieSubCategoryList);
                break;
            case TYPE_SUBCATEGORY_SCENE:
                subRecyclerviewAdapter.setSceneListData(mSceneSubCategoryList);
                break;
            case TYPE_SUBCATEGORY_PRODUCT:
                subRecyclerviewAdapter.setProductSceneListData(mSceneSubCategoryList);
                break;
            case TYPE_SUBCATEGORY_CROP: // 크롭 진행 중일 시
                Log.d("PlayerActivity", "setAdapterSubcategory Crop");
                subRecyclerviewAdapter.setMovieCropListData(mMovieCropSubCategoryList);
                break;
        }
        subRecyclerviewAdapter.setOnItemClickListener(onItemClickListenerBottomRecyclerViewAdapter);

        mBottomRecyclerView.setAdapter(subRecyclerviewAdapter);
        mBottomRecyclerView.setOnTouchListener(PlayerActivity.this);
        // The list stays frozen until the panel opens.
        mBottomRecyclerView.setLayoutFrozen(true);
    }

    private void goneMovieAD(){

    }

    private void visibleMovieAD(){

    }

    /**
     * Taps toggle controls, horizontal swipes seek and vertical swipes move the panel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // Touches are ignored during a house ad.
                if (mHouseAdPlayingState) return true;
                if (!isHorizontalScrolling && !isVerticalScrolling) {   // 가로스크롤링, 세로스크롤링 모두 false 일때 아래의 코드 실행.
                    if ((v.getId() == R.id.lay_main_panel)) {
                        if (checkPossibleShowControllerView()) {
                            toggleTopBottomVisible();
                        }
                    }
                } else if (isHorizontalScrolling) {
                    // Release seeks to the swipe target.
                    if (checkPossibleGestureEvent()) {
                        try {
                            mGestureTextView.setVisibility(View.GONE);
                            mSeekBar.setProgress(mScaleProgress);
                            mPlayer.seekTo(mScaleProgress);
                        } catch (NullPointerException e) {
                            Toast.makeText(this, "처리 중 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else if (isVerticalScrolling) {
                    // 기준선 아래면 접고, 위면 펼침
                    if (mBottomPanel.getY() > mBaseLine) {
                        // Below the baseline closes; above it opens.
                        mBottomPanel.setY(mVisiblePeek);
                        mBottomRecyclerView.setLayoutFrozen(true);
                    } else {
                        mBottomPanel.setY(mVisibleMax);
                        mBottomRecyclerView.setLayoutFrozen(false);
                    }
                }

                // Resets for the next gesture.
                downX = -1f;
                downY = -1f;

                preMoveX = -1f;
                preMoveY = -1f;

                moveX = -1f;
                moveY = -1f;

                isHorizontalScrolling = false;
                isVerticalScrolling = false;

                return false;

            case MotionEvent.ACTION_MOVE:
                if (!isHorizontalScrolling && !isVerticalScrolling) {
                    // 40 px picks the scroll axis.
                    if (Math.abs(event.getRawX() - downX) > 40) isHorizontalScrolling = true;
                    else if (Math.abs(event.getRawY() - downY) > 40) isVerticalScrolling = true;
                    else break;
                } else if (isHorizontalScrolling) {
                    if (v.getId() == R.id.lay_main_panel) {
                        moveX = event.getRawX();

                        if (checkPossibleGestureEvent()) {
                            updateSwipeProgressBar(moveX - downX);
                            return false;
                        }

                    } else if (v.getId() == R.id.bottom_recyclerview) {
                        // Keeps the controls while the list scrolls.
                        if (mBottomPanel.getY() == mVisibleMax) {
                            if (mHandler != null) {
                                mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
                                handlerIsLockGoneTopBottom();
                            }

                            return false;
                        }
                    }

                } else if (isVerticalScrolling) {
                    // The first move measures from the down point.
                    if (preMoveY == -1f) preMoveY = downY;
                    else preMoveY = moveY;

                    moveY = event.getRawY();

                    float deltaY = moveY - preMoveY;

                    float moveToY = mBottomPanel.getY() + deltaY;

                    // Clamped between open and peek. Example: 700 becomes 780.
                    if (moveToY < mVisibleMax) moveToY = mVisibleMax;
                    else if (moveToY > mVisiblePeek) moveToY = mVisiblePeek;

                    mBottomPanel.setY(moveToY);

                    if (mHandler != null) {
                        mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
                        handlerIsLockGoneTopBottom();
                    }

                }
        }
        return true;
    }

    // Firebase Analytics select_content 이벤트 전송
    private void setEventLog(String screenName) {
        // Logs a select_content event.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle bundle = new Bundle();
            bundle.putString("content", screenName);


            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("select_content", bundle);
            } else {
                Log.d("PlayerActivity", "FirebaseAnalytics is Null..");
            }
        }catch (Exception e){
            Log.d("PlayerActivity", "Exception : " + e.toString());
        }
    }

    /**
     * Reports the start and plays the house ad.
     */
    private void startHouseAd(){
        Log.d("PlayerActivity", "하우스 광고 url 세팅");

        stats("1");
        releasePlayer();
        mHouseAdPlayingState = true;
        mStats5SecFlag = false;

        house_play_url = mHouseVideoOutput.getPlay_url();
        // The skip time comes from the ad.
        mHouseAdSkipTime = Integer.parseInt(mHouseVideoOutput.getSkip_time());
        mHouseAdSkipButton.setText(mHouseAdSkipTime + "초 후 SKIP");
        mHouseAdSkipButton.setVisibility(View.GONE);
        mHouseAdInfoButton.setVisibility(View.GONE);

        mLayoutADPlayerPanel.setVisibility(View.GONE);

        if(mLayoutADPlayerPanel.getChildCount() > 0) mLayoutADPlayerPanel.removeAllViews();

        LoadingDialog.hideLoadingDialog();

        mAdCallFlag = false;
        goneMovieAD();

        onShown();
    }

    /**
     * Clears house ad state and marks it as skipped.
     */
    private void clearHouseAdUi(){
        mHouseAdPlayingState = false;
        mHouseAdSkip = true;
        mHouseAdLay.setVisibility(View.GONE);
    }

    private void adStartDawin(){

    }

    private void adStartAPlus(){

    }

    private void adStartPerpl(){

    }

    // MediaController에 미디어 키(빨리 감기/되감기) 처리를 추가함
    private static final class KeyCompatibleMediaController extends MediaController {

        /**
         * Stored to handle seeks.
         */
        private MediaPlayerControl playerControl;

        public KeyCompatibleMediaController(Context context) {
            super(context);
        }

        @Override
        public void setMediaPlayer(MediaPlayerControl playerControl) {
            super.setMediaPlayer(playerControl);
            this.playerControl = playerControl;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            int keyCode = event.getKeyCode();
            if (playerControl.canSeekForward() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Fast-forward moves 15 s ahead.
                    playerControl.seekTo(playerControl.getCurrentPosition() + 15000);
                    show();
                }
                return true;
            } else if (playerControl.canSeekBackward() && keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Rewind moves 5 s back.
                    playerControl.seekTo(playerControl.getCurrentPosition() - 5000);
                    show();
                }
                return true;
            }
            // Other keys use the default handling.
            return super.dispatchKeyEvent(event);
        }
    }

}
