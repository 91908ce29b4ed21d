package elveza.bflix.zettaexoplayer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Timer;

import kr.co.branozo.countdownprogresslib.CountDownProgress;

import quarifen.utility.UI.UIConvertUtils;
import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.media.MediaUtils;
import quarifen.utility.network.NetworkUtils;
import quarifen.utility.thread.TimerTaskCustom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.BottomRecyclerViewAdapter;
import elveza.bflix.Adver.AdverManager;
import elveza.bflix.BFlixUtils.Utils;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonDomain;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.AiView;
import elveza.bflix.CustomView.CustomDialogCircleProgressBar;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.CustomDialogWebView;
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
import elveza.bflix.Tracking.Tracker;

/**
 * Player screen. mPlayType selects among full-movie, scene and crop playback. The screen handles
 * pre-checks, bookmarks, ads, tracking overlays, scraps and auto-next. Every server response
 * returns through the single callback built in the constructor.
 */
public class PlayerActivity extends FragmentActivity implements View.OnClickListener,CustomDialogPlayerSetting.OnPlayerSettingListener,OnCastStateChanged,View.OnTouchListener, Player.EventListener {
    private SimpleExoPlayer mPlayer;
    public String movie_no;
    private String category_no;
    private String category_name;
    private String rated;
    private String rated_level;
    public String contents_no;
    private String tracking_flag;
    private String product_flag;
    public ArrayList<PlayOutput.QualityItem> mQualityItemArrayList;
    public ArrayList<PlayOutput.CaptionItem> mCaptionItemArrayList;
    public String crop_no;
    public String last_play_time;
    private String scene_no;
    private String p_id;

    private final String EVENT_JSONEXCEPTION = "json_exception";
    private RetrofitService mRetrofitAuthService;
    private Call<String> mCallPlayPreCheck, mCallPlayCheck, mCallPlayStop;
    private Call<String> mCallAdverInfo, mCallUserScrap, mCallScrapDelete, mCallSceneScrap, mCallSceneScrapDelete;
    private Call<String> mCallPlayCashUse, mCallPaymentLog, mCallTrackingInfo, mCallActorScene, mCallProductScene;
    private Call<String> mCallSceneCheck, mCallMovieCropCheck, mCallMovieCrop, mCallMovieCropSubList, mCallScenePlayStop;
    private Call<String> mCallVideo, mCallStats;

    private PlayPreCheck mPlayPreCheck;

    private int mContentsType;

    private int mPlayType = 0; //재생 유형 0: 일반, 1:장면, 2:구간

    private boolean mPreviewState;

    private Gson mGson = new Gson();
    /**
     * Playback position in milliseconds. A value of 0 tells PlayCheck to take the server bookmark.
     */
    private long playerPosition = 0L;
    private long playerProductPosition = 0L;
    private int playerVolume = 0;
    private AudioManager audioManager = null;
    private boolean mStartVolumeTracking = false;  //음량 조절바 터치 상태,

    private Timer mTimer = null;
    private TimerTaskCustom mTimerTask = null;

    private boolean mTrackingStateFalg = false;  //seek bar ontouch 상태

    /**
     * True while a delayed hide of the top and bottom controls is pending. The hide runnable sets
     * it back to false.
     */
    public boolean mHandlerFlag;
    public boolean mHandlerLevelVisibleEndFlag;
    private Handler mHandler = null;
    private TextView mCropPlayTimeTextView;
    private TextView mTimeTextView;
    private CustomSeekBar mSeekBar;
    private CountDownProgress mCountDownProgress;

    public String rec_no = "";
    public String play_url = "";
    /**
     * The bottom panel's Y when it is fully raised. Item taps are accepted only at exactly this
     * position.
     */
    private int mVisibleMax;
    private long mDuration = 0L;
    private long mPlayTime = 0L;
    private long mStopTime = 0L;
    public boolean mSubtitleState = false; // 자막 선택 상태
    public boolean mSubtitleAlready = false;
    public String mCaptionSelectedInfo = "";


    private Button mSpeedButton;
    private RelativeLayout mSpeedLay;
    private Button mMovieCropButton;
    private Button mAiButton;

    private boolean bActivate=true;

    private boolean mAdBannerCloseFlag = false;
    private ImageView mBannerHouseView = null;
    private InterstitialAd mInterstitialAd;
    private boolean mAdActivityFlag = false;
    private boolean mAdCallFlag = false;
    private final int AD_APlus = 1;
    private final int AD_Dawin = 2;
    private final int AD_AdMob = 3;
    private final int AD_Perpl = 5;
    private int mAdIndex = 0;
    private int mAdType = 0;
    private PlayOutput.AdverBanner mAdverBanner = null;
    private Button mAdBannerButton;

    private ArrayList<String> mAdverList = null;

    private ListIterator<String> mAdverListIterator = null;


    private AdverManager mAdverManager = null;


    private boolean mScreenLockFlag = false; //화면 잠금 플래그 true 화면 잠김 상태.
    private long mNextSeekToSec = 10000L;

    private PlayOutput.PreViewImage mPreViewImage = null;
    private String mShort_url = null;

    private boolean mStartPreviewShowDialog = false;


    private String mBbtan;
    private Button mProductViewButton;
    private RelativeLayout mPreviewBannerLay;
    private ArrayList<ThumbNail> mThumbNailArrayList = null;

    private int mScaleProgress = 0;

    private MediaRouteButton mMediaRouteButton = null;
    private Button mMediaRouteSkinButton = null;
    private MediaRouter mMediaRouter = null;
    private MediaRouter.Callback mMediaRouterCallback = null;
    private MediaRouteSelector mediaRouteSelector = null;

    private CustomDialogDefault mUseBBTANDialog = null;
    private CustomDialogPlayerSetting mCustomDialogPlayerSetting = null;
    private CustomDialogCircleProgressBar mDialogCircleProgress = null;

    private int WIDTH = 0;
    private int HEIGHT = 0;
    private boolean mTrackerState = false;
    private boolean mTrackerProductState = false;
    private boolean mSupportRealtimeAiProduct = false;  //realtimeAI를 지원하는 제품 카테고리인지 유무판단.
    private boolean mProductButtonSelectedState = false;
    private boolean mAnimationState = false;
    private Tracker mTracker = new Tracker();
    private ArrayList<TrackingInfo.Actor> mActorList;
    private ArrayList<TrackingInfo.ProductListItem> mProductList;
    private ArrayList<AiView> mActorViewList = null;
    private LinearLayout mViewLay = null;
    private Button mScrapButton;
    private LinearLayout mBottomPanel;
    private RelativeLayout mBottomLay;
    private ImageView mSeekBarImageView;

    private int mPlayCheckRetval = 0;
    private HouseVideo.Output mHouseVideoOutput = null;

    private String next_scene_no;
    private String next_p_id;
    public String next_crop_no;

    /**
     * All listeners and the shared network callback are built once for each activity instance.
     * They read views, the player and state through fields at the time they run, so each field
     * they use must be set before that listener can fire.
     */
    public PlayerActivity() {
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
        // Seven buttons, one for each speed value handled in the switch below.
        mSpeedControlButton = new Button[7];
        mNextPlayInfo = null;

        onClickSpeedButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearUiSpeedButton();
                Button targetButton = (Button)v;
                targetButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shape_for_circle_select_button), null, null);
                targetButton.setTextColor(Color.parseColor("#712BFF"));
                // The tag string is used both as the speed and as the switch label. It must match
                // a case exactly, for example "1" and not "1.0", or the speed changes while the
                // icon stays as it was.
                String strSpeedValue = (String) targetButton.getTag();
                float speedValue = Float.parseFloat(strSpeedValue);
                PlaybackParameters parameters = new PlaybackParameters(speedValue);
                mPlayer.setPlaybackParameters(parameters);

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
                // The speed panel closes 2 seconds after a choice, whether or not the speed
                // changed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSpeedLay.setVisibility(View.GONE);
                    }
                },2000);

            }
        };

        isLockGoneTopBottmRunnable = new Runnable() {
            @Override
            public void run() {
                mHandlerFlag = false;
                // The controls are not hidden while either seek bar is being dragged. The
                // stop-tracking handlers hide them afterwards if this runnable has already fired.
                if(!mStartVolumeTracking && !mTrackingStateFalg)
                {
                    setIsLockedGoneTopBottom();
                }
            }
        };

        ad_count = 1;
        afterTime = -1;

        callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i("PlayerActivity", "onResponse..");
                if(response == null){
                    return;
                }
                String body = response.body().toString();

                // All responses share this one callback, so each branch is picked by comparing the
                // call object against the field it was stored in. A call must be kept in its field
                // until its response arrives, or its response falls through every branch and is
                // ignored.
                if(call == mCallPlayPreCheck){
                    try {
                        mPlayPreCheck = mGson.fromJson(body, PlayPreCheck.class);
                    } catch (JsonSyntaxException e) {
                        // A PlayPreCheck body that fails to parse is logged with the movie number,
                        // and the player closes.
                        setEventLog(EVENT_JSONEXCEPTION + " " + movie_no);
                        finish();
                        return;
                    }
                    int retval = Integer.parseInt(mPlayPreCheck.getRetval());
                    mPlayPreCheck.getOutput();
                    // 0, -110, -115, -116, -117 and -127 all continue to the check below. In the
                    // preview-related codes, PlayCheck and the preview dialog decide what the user
                    // sees. An unlisted code returns silently, and the screen stays as it is.
                    switch (retval){
                        case -127:
                        case -110:
                        case -117:
                        case -116:
                        case -115:
                        case 0:
                            break;
                        // This path logs the user out and disables auto-login, but it does not
                        // finish the activity. Only the confirm button acts.
                        case -103:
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
                            serviceStopContentsDialog.setType(4);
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
                        case -50:
                            Toast.makeText(PlayerActivity.this,"연령 확인이 필요한 동영상입니다.", Toast.LENGTH_SHORT).show();
                            // 1006 goes with the age-verification message and 1005 with the
                            // login-required message. The recommended-item path below uses the
                            // same pairing.
                            setResult(1006);
                            finish();
                            return;
                        case -41:
                            Log.d("PlayerActivity", "-41 rated : " + rated);
                            // Both rating strings count as the adult rating. Any other value gets
                            // the plain login message.
                            if(!rated.equals("19세") && !rated.equals("19")){
                                Toast.makeText(PlayerActivity.this,"로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(PlayerActivity.this,"연령 확인이 필요한 동영상입니다.\n로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                            }
                            setResult(1005);
                            finish();
                            return;
                        default:
                            return;
                    }
                    // Full movies go on to PlayCheck. Scene and crop modes instead open preview
                    // dialog 4 and wait for the user's choice.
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
                        // Only the codes listed above reach the setup below. Any other result
                        // returns here, leaving the player, the UI and mPlayType untouched.
                        default:
                            return;
                    }
                    // A successful PlayCheck always means whole-movie playback, so this resets any
                    // scene or crop mode left from before.
                    mPlayType = 0;
                    PlayOutput output = playCheck.getOutput();
                    Log.e("PlayerActivity", output.toString());
                    tracking_flag = output.getTracking_flag();
                    product_flag = output.getProduct_flag();
                    Log.d("PlayerActivity", "product_flag : " + product_flag);
                    mAdverBanner = output.getAdver_banner();
                    setAdverBanner();
                    contents_no = output.getContents_no();
                    mContentsType = Integer.parseInt(output.getContents_type());
                    last_play_time = output.getLast_play_time();
                    Log.d("PlayerActivity", "북마크 시간  : " + last_play_time);
                    // The bookmark arrives in seconds and is stored in milliseconds, for example
                    // "125" becomes 125000. It is applied only outside preview, and only when no
                    // position is already held, so a position kept from earlier in the session
                    // takes precedence. Long.parseLong throws on a missing or non-numeric value.
                    if(!mPreviewState && playerPosition == 0L){
                        playerPosition = Long.parseLong(last_play_time) * 1000L;
                        Log.d("PlayerActivity", "북마크 시간 저장 불러오기 : " + playerPosition);
                    }
                    String adver_flag = output.getAdver_flag();
                    initShowAdverSate(adver_flag);
                    play_url = output.getPlay_url();
                    mShort_url = output.getShort_url();
                    mQualityItemArrayList = output.getResolution();
                    mCaptionItemArrayList = output.getCaption();
                    rated = output.getRated();
                    rated_level = output.getRated_level();
                    initUI(output);
                    initUIQuality(mQualityItemArrayList);
                    initUICaption(mCaptionItemArrayList);
                    final PlayOutput.PreViewImage preViewImage = output.getPreview_img();
                    // The preview image is loaded asynchronously and sliced into per-interval
                    // thumbnails. Until Glide delivers it, mThumbNailArrayList stays null, and the
                    // seek bar handler shows no thumbnail in that case.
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
                    // The sort type passed here must match the mSortType cases in onItemClick: 0
                    // is movies, 1 is actor scenes, 2 is crops, 3 is product scenes.
                    setAdapterSubcategory(0);
                    // mHouseAdSkip is set to false whenever a recommended movie is chosen, so each
                    // newly chosen movie shows the house ad again. Once the ad has been skipped,
                    // later reloads of the same movie start playback directly.
                    if(!mHouseAdSkip){
                        Log.d("PlayerActivity", "하우스 광고를 스킵한적이 없기 때문에 최초 로딩시 광고를 노출한다.");
                        visibleMovieAd();
                    }else{
                        Log.d("PlayerActivity", "하우스 광고를 스킵한적이 있기 때문에 최초 로딩시 광고를 노출하지 않는다.");
                        goneMovieAD();
                        onShown();
                    }
                    // The flags are normalised to "0" before the comparisons below, so a missing
                    // flag counts as no tracking. The TrackingInfo response later compares the
                    // same fields, and it relies on this having happened first.
                    if(tracking_flag == null) tracking_flag = "0";
                    if(product_flag == null) product_flag = "0";
                    // One TrackingInfo request serves both flags. The response handler then
                    // decides from tracking_flag and product_flag which of the two lists to use.
                    if(tracking_flag.equals("1") || product_flag.equals("1")){
                        Log.d("PlayerActivity", "트래킹 정보가 존재합니다. tracking_flag : " + tracking_flag + "  product_flag : " + product_flag);
                        loadTrackingInfo(movie_no);
                    }
                    if(tracking_flag.equals("1")){
                        if(mTrackerState){
                            startTracking();
                        }
                        mAiButton.setVisibility(View.VISIBLE);
                    }else if(tracking_flag.equals("0")){
                        mAiButton.setVisibility(View.GONE);
                        Log.d("PlayerActivity", "트래킹 정보가 없습니다.");
                    }
                    // mNextPlayInfo is set only when the use flag is exactly "1". Otherwise it is
                    // cleared, so an earlier movie's next-play data never carries over.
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
                        // Clearing the position after a successful save matters because the next
                        // PlayCheck loads the server bookmark only while playerPosition is 0.
                        playerPosition = 0L;
                    }else{
                        Log.d("PlayerActivity", "일반 콘텐츠 영상 중단 지점 실패 " + retval);
                    }
                }else if(call == mCallScenePlayStop){
                    int retval = Integer.parseInt(mGson.fromJson(body, ScenePlayStop.class).getRetval());
                    // -23 and -1 show a network message. Other non-zero codes are ignored.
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
                    // -115 opens the dialog for buying more. Only 0 proceeds to payment logging
                    // and reload.
                    if(retval == -115){
                        showPreviewDialogNeedBbtan();
                    }else if(retval == -1){
                        Toast.makeText(PlayerActivity.this,"예기치 않은 오류가 발생하였습니다. " + retval, Toast.LENGTH_SHORT).show();
                    }else if(retval == 0){
                        // The hash input is the user fields followed by movie_no and rec_no, in
                        // this exact order. Reordering them or adding a field produces a different
                        // digest.
                        String movie_md5 = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sCandy + movie_no + rec_no);
                        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");
                        mCallPaymentLog = mRetrofitAuthService.paymentLog(CommonUserData.sSnack, CommonUserData.sCandy, movie_no, rec_no, movie_md5);
                        // No branch in onResponse matches mCallPaymentLog, so its response is
                        // received but ignored.
                        mCallPaymentLog.enqueue(callback);
                        output.getCash();
                        CommonUserData.sUserCash = output.getUser_cash();
                        mPreviewBannerLay.setVisibility(View.GONE);
                        mPreviewState = false;
                        playerPosition = (int) mStopTime / 1000;
                        // The update timer is stopped and the player released before the check is
                        // reloaded, so that the check can build a fresh player at the stored
                        // position.
                        cancelUpdateTimer();
                        releasePlayer();
                        if(mPlayType == 0){
                            loadPlayCheck(movie_no, "");
                        }else if(mPlayType == 1){
                            loadSceneCheck(next_scene_no, next_p_id);
                        }
                    }
                }else if(call == mCallTrackingInfo){
                    TrackingInfo trackingInfo = mGson.fromJson(body, TrackingInfo.class);
                    int retval = Integer.parseInt(trackingInfo.getRetval());
                    if(retval == 0){
                        TrackingInfo.Output output = trackingInfo.getOutput();
                        if(tracking_flag.equals("1")){
                            Log.d("PlayerActivity", "tracking_flag 인물 정보 있음.");
                            mActorList = output.getActor_list();
                            mViewLay.removeAllViews();
                            if(mActorViewList != null){
                                mActorViewList.clear();
                            }
                            loadTrackingActorProfileImage(mActorList);
                        }else{
                            Log.d("PlayerActivity", "tracking_flag 인물 정보 없음.");
                        }
                        if(product_flag.equals("1")){
                            Log.d("PlayerActivity", "product_flag 상품 정보 있음.");
                            mProductList = output.getProduct_list();
                            mViewLay.removeAllViews();
                            loadTrackingProductProfileImage(mProductList);
                            // The realtime AI product support is worked out from the product list
                            // that has just been received.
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
                        setAdapterSubcategory(1);
                    }
                }else if(call == mCallProductScene){
                    ActorProductScene productScene = mGson.fromJson(body, ActorProductScene.class);
                    int retval = Integer.parseInt(productScene.getRetval());
                    if(retval == 0){
                        ActorProductScene.Output output = productScene.getOutput();
                        mSceneSubCategoryList = output.getScene_list();
                        setAdapterSubcategory(3);
                    }
                }else if(call == mCallSceneCheck){
                    Log.d("PlayerActivity", "callSceneCheck..");
                    SceneCheck sceneCheck = mGson.fromJson(body, SceneCheck.class);
                    int retval = Integer.parseInt(sceneCheck.getRetval());
                    PlayOutput output = sceneCheck.getOutput();
                    switch (retval){
                        case 0:
                            mPlayType = 1;
                            // Scene playback always enables tracking, whatever flag the server
                            // sent for the movie.
                            tracking_flag = "1";
                            mAdverBanner = output.getAdver_banner();
                            setAdverBanner();
                            PlayOutput.AdverInfo adver_info = output.getAdver_info();
                            initShowAdverSate(adver_info);
                            initMovieCheckPlayerSettings(output);
                            break;
                        // All the cash and ticket shortage codes share one handler. Other non-zero
                        // codes are dropped without any message.
                        case -110:
                        case -117:
                        case -116:
                        case -115:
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
                    if(retval == -301){
                        Toast.makeText(PlayerActivity.this,"이미 담기한 동영상 구간입니다.", Toast.LENGTH_SHORT).show();
                        mMovieCropButton.setBackgroundResource(R.drawable.player_icon_clip_off);
                    }else if(retval == -124){
                        // In this case the crop times and the button state are kept as they are,
                        // so the user can adjust the range and try again.
                        Toast.makeText(PlayerActivity.this,"구간 영상은 10초에서 10분 이내로 해주세요.", Toast.LENGTH_SHORT).show();
                    }else if(retval == 0){
                        String secToHMS = MediaUtils.getSecToHMS(mCropPlayTime);
                        Toast.makeText(PlayerActivity.this,"구간 담기(" + secToHMS + ")가 완료되었습니다.", Toast.LENGTH_SHORT).show();
                        mMovieCropButton.setBackgroundResource(R.drawable.player_icon_clip_off);
                        mCropPlayTimeTextView.setVisibility(View.GONE);
                        // After a successful save the crop range is reset, and the next crop
                        // starts from scratch. mCropPlayTime is in seconds, as its formatting with
                        // getSecToHMS shows.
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
                        setAdapterSubcategory(2);
                    }
                }else if(call == mCallVideo){
                    HouseVideo video = mGson.fromJson(body, HouseVideo.class);
                    String retval = video.getRetval();
                    Log.d("PlayerActivityAd", "housead retval " + retval);
                    // "0" starts the house ad. The listed error codes skip straight to main
                    // playback.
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
                // checks in onResponse. Only PlayStop and PlayCheck are retried this way. Every
                // other failure still shows the error dialog, but with no call to retry.
                Call<String> retryCall;
                if(mCallPlayStop == call){
                    mCallPlayStop = call.clone();
                    retryCall = mCallPlayStop;
                }else if(mCallPlayCheck == call){
                    mCallPlayCheck = call.clone();
                    retryCall = mCallPlayCheck;
                }else{
                    retryCall = null;
                }
                NetworkException.showExceptionNetworkErrorDialog(PlayerActivity.this, retryCall, callback);
            }
        };

        onPlaySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress is in milliseconds, the same unit that seekTo receives when
                // tracking stops.
                mTimeTextView.setText(MediaUtils.getMillSecToHMS(progress));
                if(mTrackingStateFalg){
                    if(mPlayType == 0){
                        // The old thumbnail is cleared first, so if the list is missing or the
                        // index is out of range, the view shows nothing rather than a stale frame.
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
                        // This centres the thumbnail over the seek thumb, with an extra third of
                        // the thumb's width added. For example, centerX 200, thumbWidth 160, left
                        // 30 and thumb width 30 give 200 - 80 + 30 + 10 = 160.
                        params.setMargins(bounds.centerX() - thumbWidth / 2 + left + bounds.width() / 3, 0, 0, 0);
                        if(mSeekBarImageView != null){
                            mSeekBarImageView.setLayoutParams(params);
                        }
                        // 썸네일은 10초 간격으로 잘려 있다.
                        int thumbIndex = progress / 10000;
                        // At one thumbnail per 10 seconds, a progress of 95000 ms picks index 9. A
                        // position past the last slice shows nothing.
                        if(mThumbNailArrayList == null){
                            return;
                        }
                        if(thumbIndex >= mThumbNailArrayList.size()){
                            return;
                        }
                        ThumbNail thumbNail = mThumbNailArrayList.get(thumbIndex);
                        if(thumbNail != null && mSeekBarImageView != null){
                            mSeekBarImageView.setImageBitmap(thumbNail.getBitmap());
                        }
                    }else if(mPlayType == 1){
                        mSeekBarImageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTrackingStateFalg = true;
                mSeekBarImageView.setVisibility(View.VISIBLE);
                Log.d("PlayerActivity", "트래킹 시작 " + mTrackingStateFalg);
                // Starting a seek cancels any running auto-next countdown and hides it.
                if(mCountDownProgress.getCurrentState() != 0){
                    mCountDownProgress.onCancel();
                    mCountDownProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTrackingStateFalg = false;
                long progress = seekBar.getProgress();
                try {
                    if(mPlayer != null){
                        mPlayer.seekTo(progress);
                    }
                } catch (Exception e) {
                }
                mSeekBarImageView.setImageBitmap(null);
                mSeekBarImageView.setVisibility(View.GONE);
                // mHandlerFlag is false once the delayed hide has already run. In that case the
                // controls are hidden right away, because the runnable skipped them while the user
                // was dragging.
                if(!mHandlerFlag){
                    setIsLockedGoneTopBottom();
                }
            }
        };

        onVolumeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("PlayerActivity", "볼륨 조절 값 : " + progress);
                playerVolume = progress;
                // The stream volume is written only while the user is dragging. Setting progress
                // from code therefore updates playerVolume without changing the system volume.
                // Flags 0 means no system volume UI is shown.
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

        mAdMobListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("PlayerActivityAd", "onAdLoaded");
                // The interstitial is shown as soon as it loads. A load failure falls back to the
                // house video, and closing the ad continues with adverInfo.
                mInterstitialAd.show();
            }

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

                // The loading dialog is hidden only once the ad is actually on screen.
                LoadingDialog.hideLoadingDialog();
            }


            @Override
            public void onAdLeftApplication() {
                Log.d("PlayerActivityAd", "onAdLeftApplication");
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                Log.d("PlayerActivityAd", "onAdClosed");
                // Code to be executed when when the interstitial ad is closed.
                adverInfo(movie_no);
            }
        };

        downX = -1;
        downY = -1;
        preMoveX = -1;
        preMoveY = -1;
        moveX = -1;
        moveY = -1;
        isHorizontalScrolling = false;
        isVerticalScrolling = false;

        onItemClickListenerBottomRecyclerViewAdapter = new BottomRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, MotionEvent event, int position, int mSortType) {
                // A touch counts as a tap only on ACTION_UP with no horizontal or vertical scroll
                // in progress. It also only counts when the bottom panel is fully raised, meaning
                // its Y equals mVisibleMax exactly.
                if(event.getAction() == MotionEvent.ACTION_UP && !isHorizontalScrolling && !isVerticalScrolling){
                    if (mBottomPanel.getY() == mVisibleMax){
                        switch (mSortType){
                            case 0:
                                BaseContentsItem movieSubCategoryItem = mMovieSubCategoryList.get(position);

                                String blind = movieSubCategoryItem.getBlind();
                                // An item with no blind value does nothing on tap.
                                if(blind != null){
                                    if(blind.equals("1")){
                                        if(CommonUserData.sLoginState == false){
                                            Log.d("PlayerActivity", "추천영상 로그인 필요..");
                                            Toast.makeText(PlayerActivity.this,"연령 확인이 필요한 동영상입니다.\n로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                                            setResult(1005);
                                            finish();
                                        }else{
                                            Log.d("PlayerActivity", "추천영상 성인인증 필요..");
                                            Toast.makeText(PlayerActivity.this,"연령 확인이 필요한 동영상입니다.\n성인인증 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                                            setResult(1006);
                                            finish();
                                        }
                                    }else{
                                        // The stop point is saved before movie_no is replaced, so
                                        // it is recorded against the movie being left.
                                        savePlayStop(movie_no);
                                        movie_no = movieSubCategoryItem.getMovie_no();
                                        mAdBannerButton.performClick();
                                        cancelUpdateTimer();
                                        releasePlayer();
                                        // The new movie goes through the full pre-check, the house
                                        // ad and PlayCheck again, as if freshly opened.
                                        mHouseAdSkip = false;
                                        loadPlayPreCheck(movie_no);
                                    }
                                }


                                break;
                            case 1:
                                SceneListItem sceneListItem = mSceneSubCategoryList.get(position);
                                scene_no = sceneListItem.getScene_no();

                                // If no actor is selected, p_id keeps whatever value it last held.
                                if(mSelectedActor != null){
                                    p_id = mSelectedActor.getProfile().getP_id();
                                }
                                savePlayStop(movie_no);
                                loadSceneCheck(scene_no, p_id);
                                break;
                            case 2:
                                MovieCropListItem movieCropListItem = mMovieCropSubCategoryList.get(position);
                                crop_no = movieCropListItem.getCrop_no();
                                savePlayStop(movie_no);
                                loadMovieCropCheck(crop_no);
                                break;
                            case 3:
                                SceneListItem sceneListItem1 = mSceneSubCategoryList.get(position);
                                String start_time = sceneListItem1.getStart_tm();
                                // The start time is in seconds and is multiplied as an int before
                                // widening, for example "75" becomes 75000 ms. Values up to
                                // 2147483 seconds fit.
                                long start_time_ms = Integer.parseInt(start_time) * 1000;
                                mPlayer.seekTo(start_time_ms);
                                break;
                        }
                        // A tap restarts the auto-hide delay, so the controls stay visible for a
                        // full period after the interaction.
                        if(mHandler != null){
                            mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
                            handlerIsLockGoneTopBottom();
                        }
                    }
                }
                // Every event is passed on to onTouch, including taps, so panel dragging keeps
                // working over list items.
                onTouch(v,event);
            }
        };

        onClickListenerActorImageView = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllActorViewRoundBorder(mActorViewList);
                setActorViewRoundBorder(v);
                // The view tag must be an Integer index into mActorList, or this cast throws.
                int actorListPosition = (int)v.getTag();
                mSelectedActor = mActorList.get(actorListPosition);

                TrackingInfo.Profile profile = mSelectedActor.getProfile();
                setActorInfo(profile);
                String actor_no = profile.getP_id();
                loadActorSubCategory(movie_no, actor_no);
                loadSceneView(actorListPosition);
            }
        };

        onClickListenerProductImageView = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllActorViewRoundBorder(mProductViewList);
                setActorViewRoundBorder(v);
                int productListPosition = (int)v.getTag();
                mSelectedProductListItem = mProductList.get(productListPosition);
                final TrackingInfo.Product product = mSelectedProductListItem.getProduct();
                setProduct(product);

                // The listener is replaced on every product selection, so the view button always
                // opens the product currently selected.
                mProductViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String login_flag = product.getLogin_flag();
                        String link = product.getLink();

                        // Login flag "0" opens the link as is. Any other value requires login and
                        // wraps the link in a login URL built from the user's fields.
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
                                setResult(1005);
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

        onClickListenerDialogCircleProgress = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.dialog_circleProgressBar_cancel_button:
                        finish();
                        break;
                    case R.id.dialog_circleProgressBar_play_button:
                        // The play button reacts only in scene and crop modes. In full-movie mode
                        // it does nothing.
                        switch (mPlayType){
                            case 1:
                                loadSceneCheck(next_scene_no, next_p_id);
                                break;
                            case 2:
                                loadMovieCropCheck(next_crop_no);
                                break;
                        }
                        break;
                    case R.id.dialog_circleProgressBar_rePlay_button:
                        mPlayer.seekTo(0L);
                        break;
                }
            }
        };

        onCircleProgressListener = new CustomDialogCircleProgressBar.OnCircleProgressListener() {
            @Override
            public void onCirCleProgressLoadingComplete() {
                Log.d("PlayerActivity", "onCircleProgressLoadingComplete....");
                if (mDialogCircleProgress != null){
                    mDialogCircleProgress.dismiss();
                }
                switch (mPlayType){
                    case 1:
                        // A next number of "0" marks the last item, and auto-next then closes the
                        // player instead of loading it.
                        if(next_scene_no.equals("0")) {//마지막 장면일 때 자동 다음 재생은 엑티비티 종료.
                            finish();
                        }else{
                            // Posting defers the load to the main thread until after this callback
                            // has returned and the dialog has been dismissed.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    loadSceneCheck(next_scene_no, next_p_id);
                                }
                            });
                        }
                        break;
                    case 2:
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

        houseAdOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.exoplayer_housead_skip_button:

                        // Skipping is refused while the house ad timer still exists, that is,
                        // until the skip delay has run out.
                        if(mTimerHouseAd != null){
                            Toast.makeText(PlayerActivity.this,"잠시만 기다려주세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("PlayerActivity","영상 등급 광고 스킵..");
                        // The ad player is released before main playback starts, so that only one
                        // player is alive at a time.
                        releasePlayer();
                        endAdStartPlay();
                        break;

                    case R.id.exoplayer_housead_info_button:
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

                        int houseAdMoveUrl = -1;

                        // Link codes are mapped to ints. An unknown code leaves -1, and no action
                        // is taken in the switch below.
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
                                        // The play timer is toggled before the in-app browser is
                                        // shown. Closing the dialog ends the ad and starts main
                                        // playback.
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
                                        String exampleUrl = "http://www.naver.com";
                                        dialog.loadEventPage(exampleUrl);
                                        dialog.show();
                                        break;
                                }
                                break;

                            case 2:
                                Log.d("PlayerActivityAd", "내부 링크");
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
                                // Each in-app target finishes the activity with its own result
                                // code and extra: 1009 carries section_no, 1010 carries
                                // category_no, and 1007 carries movie_no. Codes "4" and "5" open
                                // the premium screen instead and keep the player open.
                                switch (inLink){
                                    case 0:
                                        Log.d("PlayerActivityAd","내부 링크 섹션 : " + link_in_section);
                                        Intent intent = new Intent();
                                        intent.putExtra("section_no",link_in_section);
                                        setResult(1009,intent);
                                        finish();
                                        break;
                                    case 1:
                                        Log.d("PlayerActivityAd","내부 카테고리 : " + link_in_no);
                                        Intent intent1 = new Intent();
                                        intent1.putExtra("category_no",link_in_no);
                                        setResult(1010,intent1);
                                        finish();

                                        break;
                                    case 2:
                                        Log.d("PlayerActivityAd","내부 컨텐츠 : " + link_in_no);
                                        Intent intent2 = new Intent();
                                        intent2.putExtra("movie_no",link_in_no);
                                        setResult(1007,intent2);
                                        finish();
                                        break;
                                    case 3:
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
}
