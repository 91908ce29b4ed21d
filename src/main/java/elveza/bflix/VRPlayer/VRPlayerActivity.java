/*
 * Plays one streamed 360-degree video in a Google VR VrVideoView and wraps it in the app's own
 * controls, preview rules and server reporting. onCreate reads the intent extras, binds the views,
 * decides whether this is a preview and, after a Wi-Fi check, sends a play-check request. Every
 * Retrofit request shares mCallback, which tells responses apart by comparing the Call with the
 * stored mCall fields. A play-check response fills the summary panel and leads through checkAD to
 * playVideo, which starts VideoLoaderTask three seconds later. ActivityEventListener.onLoadSuccess
 * then seeks, shows the controls and starts playback, and onPause reports the stop point unless
 * preview or ad state blocks it.
 */
package elveza.bflix.VRPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import quarifen.utility.UI.UIConvertUtils;
import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.date.DateUtil;
import quarifen.utility.media.MediaUtils;
import quarifen.utility.network.NetworkUtils;
import quarifen.utility.thread.TimerTaskCustom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.PlayerUtils;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.AdverInfo;
import elveza.bflix.JSONData.PlayCashUse;
import elveza.bflix.JSONData.PlayCheck;
import elveza.bflix.JSONData.PlayOutput;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.JSONData.PlayStop;
import elveza.bflix.JSONData.ScrapDelete;
import elveza.bflix.JSONData.UserScrap;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.PremiumNewActivity;
import elveza.bflix.zettaexoplayer.PlayerActivity;
import elveza.bflix.zettaexoplayer.ThumbNail;
import elveza.bflix.zettaexoplayer.ThumbNailManager;

public class VRPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "VRPlayerActivity";
    private static final String TAG_AD = "VRPlayerActivity_AD";

    /**
     * Compared with the server's rated value in initUI; each match picks the level icon, label,
     * colour and subtitle, and a value matching none of the four leaves those views as inflated.
     */
    private static final String RATED_ALL = "0"; // 전체
    private static final String RATED_12 = "12"; // 12세 이상
    private static final String RATED_15 = "15"; // 15세 이상
    private static final String RATED_19 = "19"; // 19세 이상

    private static final String RATED_LEVEL_Y = "1";
    private static final String RATED_LEVEL_YL = "2";

    /**
     * Used in milliseconds by the forward and rewind buttons, which then clamp the target to the
     * range from 0 to the video duration.
     */
    private static final long SEEK_INTERVAL = 10000;    // 10sec

    private Context mContext;
    private RetrofitService mRetrofitApiService;
    /**
     * Every Retrofit call is typed Call<String>, so each raw body is parsed here into the matching
     * data class inside mCallback.
     */
    private Gson mGson = new Gson();

    private VrVideoView mVRPlayerView;
    /**
     * One Options object is reused for every load; playVideo sets HLS format and mono input on it
     * each time before handing it to the loader.
     */
    private VrVideoView.Options mVideoOptions = new VrVideoView.Options();
    /**
     * Kept so that playVideo can cancel a loader still pending from an earlier call before it
     * schedules a new one.
     */
    private VideoLoaderTask backgroundVideoLoaderTask;

    private RelativeLayout layout_top_panel;
    private TextView txt_title;
    private Button btn_scrap, btn_mode, btn_back;

    private ImageView img_seekbar_thumb;

    private RelativeLayout layout_bottom_panel;
    private Button btn_play;
    private TextView txt_time_curr, txt_time_max;
    private SeekBar seekbar_play;
    private Button btn_volume;
    private SeekBar seekbar_volume;

    private RelativeLayout layout_big_panel;
    private Button btn_big_play, btn_big_forward, btn_big_rewind;

    private RelativeLayout layout_level_panel;
    private ImageView img_level_thumb, img_level;
    private TextView txt_level, txt_level_sub;
    private LinearLayout layout_level_attr;
    private TextView txt_level_attr1, txt_level_attr2, txt_level_attr3, txt_level_attr4, txt_level_attr5,
                     txt_level_attr6, txt_level_attr7;
    private LinearLayout layout_level_number;
    private TextView txt_level_num, txt_level_date;

    private RelativeLayout layout_ad_banner;
    private Button btn_ad_banner_close;

    private RelativeLayout layout_preview_banner;
    private Button btn_preview_banner_buy, btn_preview_banner_close;

    private LinearLayout layout_ad_panel;

    /**
     * Set on the loader thread after loadVideo returns; onLoadSuccess acts only while it is true
     * and clears it, so the load-success work runs once per load.
     */
    private boolean isLoaded = false;
    /**
     * Tracks whether togglePlayState last started or paused the video; every play or pause goes
     * through that method so this flag, the update timer and the button images change together.
     */
    private boolean isPlaying = false;
    /**
     * Set by onCompletion; the preview and cash dialogs use it to choose between ending the player
     * and resuming playback.
     */
    private boolean isCompleted = false;

    /**
     * Millisecond position that onLoadSuccess seeks to: it comes from the play_time extra, or from
     * last_play_time in initUI, is reset to 0 for previews, follows the thumb while the seekbar is
     * dragged, and takes mStopTime after cash is spent.
     */
    private long playerPosition;
    /**
     * True while the user drags the play seekbar; the update timer then stops moving the bar and
     * mUIRunnable keeps the controls on screen.
     */
    private boolean isPlayTracking = false;

    private AudioManager mAudioManager = null;
    /**
     * True while the volume seekbar is shown; mUIRunnable will not hide the controls in that
     * state.
     */
    private boolean isVolumeTracking = false;

    private String title;
    private String movie_no;
    private String premium;

    private String play_url = "";
    private String short_url = null;
    private String img_url;
    private PlayOutput.PreViewImage preview_image;
    private String rated;
    private String rated_level;
    private String adver_flag;
    private String last_play_time;
    private String user_scrap;
    private String class_no;
    private String play_date;
    private ArrayList<PlayOutput.ExpressionItem> expressionItemArrayList;

    /**
     * Counts 100 ms timer ticks rather than milliseconds; callPlayStop divides by 10 to send
     * seconds, so 1200 ticks are reported as 120.
     */
    private long mPlayTime = 0;     // 동영상 재생시간
    /**
     * Last player position in milliseconds read by the update timer; callPlayStop sends it divided
     * by 1000.
     */
    private long mStopTime = 0;     // 동영상 중단시간

    private boolean isScrapped = false;

    /**
     * Filled asynchronously when Glide delivers the preview sprite image, so it stays null until
     * then and the seekbar preview shows no picture.
     */
    private ArrayList<ThumbNail> mThumbNailArrayList = null;

    private Uri video_uri;
    private int video_type;
    private String movie_thumb;

    private PlayPreCheck playPreCheck;
    /**
     * Decided once in checkPreviewState and cleared only after a successful cash-use response.
     */
    private boolean isPreview = false;

    private InterstitialAd mInterstitialAd = null;

    /**
     * Set when an interstitial has loaded and been shown; it makes checkPlayStop skip the stop
     * report and makes resumeVRPlayer restart loading through playVideo.
     */
    private boolean isAdMobOpend = false;

    private final int AD_APlus = 1;
    private final int AD_Dawin = 2;
    private final int AD_AdMob = 3;

    /**
     * Index into CommonUserData.sAdverArrayList read by isAdAvailability; releasePlayer resets it
     * to 0.
     */
    private int mAdIndex = 0;
    private int mAdType = 0;

    /**
     * Starts true and is cleared by pauseAD in onPause; resumeVRPlayer treats a false value as a
     * return from pause, restores playback and sets it true again.
     */
    private boolean isActive = true;

    /**
     * Runs mUIRunnable five seconds after the last interaction that called setUIHandler; created
     * lazily on first use.
     */
    private Handler mUIHandler;

    /**
     * Holds the delayed loader start posted by playVideo; onDestroy clears its pending messages.
     */
    private Handler mPlayHandler;

    /**
     * Non-null exactly while the position update timer runs; startUpdateTimer returns early when
     * it is set, so repeated starts never stack two timers.
     */
    private Timer mTimer = null;
    private TimerTaskCustom mTimerTask = null;

    private CustomDialogDefault mNetworkDialog;
    private CustomDialogDefault mSkipDialog;
    private CustomDialogDefault mPremiumDialog;
    private CustomDialogDefault mNeedBBTANDialog;
    private CustomDialogDefault mUseBBTANDialog;

    private View decoView;
    private VRNoticeDialog mVrModeChangeDialog;

    /**
     * Order matters: the theme is set before setContentView so the inflated views pick it up,
     * intent extras are read before checkPreviewState resets their position, and checkNetworkState
     * runs last because its request callback writes to views bound by initVRPlayer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomTheme();
        //화면 hidden 관련
        setSoftKeyInvisible();

        setContentView(R.layout.activity_vrplayer);

        mContext = this;

        //이전 화면에서 전달받은 파라미터 값 저장
        getIntentExtraData();

        //VR Player 초기화
        initVRPlayer();

        //배너 광고 초기화
        initBannerAD();

        //미리보기인지 확인
        checkPreviewState();

        //네트워크 확인
        checkNetworkState();
    }

    /**
     * Requests audio focus, then restores ad and player state; on the first resume isActive is
     * still true, so nothing is replayed and playback waits for onLoadSuccess.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //백그라운드 작업 음소거
        backgroundSoundOff();
        resumeAD();
        resumeVRPlayer();
    }

    /**
     * The stop report is sent before the player is paused, so callPlayStop still reads the live
     * duration from the view; pauseAD then clears isActive, which the next resume relies on.
     */
    @Override
    protected void onPause() {
        // Any loading dialog left open is closed first; callPlayStop may open a new one that the
        // PlayStop response closes.
        LoadingDialog.hideLoadingDialog();

        if (checkPlayStop()) {
            //재생 중단 업데이트
            callPlayStop(movie_no);
        }

        super.onPause();
        //조건 없이 AD 멈춤(Activity가 중지 된 경우라면, 광고창이 떠있어도 중지가 되어야 함)
        pauseAD();
        pauseVRPlayer();
    }

    @Override
    protected void onDestroy() {
        // Pending work is cleared before releasePlayer so no VideoLoaderTask is started after the
        // view has been shut down and nulled.
        super.onDestroy();
        // 3초 뒤 영상을 불러오려고 걸어 둔 작업도 함께 취소
        if (mPlayHandler != null) {
            mPlayHandler.removeCallbacksAndMessages(null);
        }
        releasePlayer();
        releaseAD();
    }

    /**
     * The default back handling runs first; if the VR notice dialog is still showing, the play
     * state is flipped as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mVrModeChangeDialog != null ) {
            if(mVrModeChangeDialog.isShowing()) {
                togglePlayState();
            }
        }
    }

    /**
     * SECTION_TYPE "2" selects the A theme and any other value the B theme; setSectionTheme and
     * setScrapState branch on the same test.
     */
    public void setCustomTheme(){
        //섹션 구분으로 체크
        if (CommonUserData.SECTION_TYPE.equals("2")) {
            setTheme(R.style.SectionA_Theme);
        } else {
            setTheme(R.style.SectionB_Theme);
        }
    }

    /**
     * Installs only a listener: whenever the system bars report visible, sticky immersive
     * fullscreen flags are applied again, hiding the status and navigation bars.
     */
    private void setSoftKeyInvisible(){
        decoView = getWindow().getDecorView();
        decoView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener(){
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                if(visibility == View.SYSTEM_UI_FLAG_VISIBLE){
                    decoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });
    }

    /**
     * Requests lasting focus on the music stream with no listener, so other apps are asked to stop
     * sound and later focus changes are not observed here.
     */
    private void backgroundSoundOff() {
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Missing extras fall back to -1 for video_type and 0 for play_time, which makes initUI take
     * the server's last position instead.
     */
    private void getIntentExtraData() {
        Intent intent = getIntent();
        video_type = intent.getIntExtra("video_type", -1);
        movie_no = intent.getStringExtra("movie_no");
        movie_thumb = intent.getStringExtra("movie_thumbnail");
        playerPosition = intent.getLongExtra("play_time", 0);
        premium = intent.getStringExtra("premium");
        playPreCheck = (PlayPreCheck) intent.getSerializableExtra("playPreCheck");
    }

    /**
     * The VR widget's own info, stereo, fullscreen and transition controls are turned off so the
     * activity's overlay buttons are the only controls; all of them route to onClick, and the two
     * seekbars use the listeners defined further down.
     */
    private void initVRPlayer() {
        mVRPlayerView = (VrVideoView) findViewById(R.id.view_vrvideo);
        mVRPlayerView.setEventListener(new ActivityEventListener());
        mVRPlayerView.setInfoButtonEnabled(false);
        mVRPlayerView.setStereoModeButtonEnabled(false);
        mVRPlayerView.setFullscreenButtonEnabled(false);
        mVRPlayerView.setTransitionViewEnabled(false);

        // 상단 조작 패널
        layout_top_panel = (RelativeLayout) findViewById(R.id.layout_top_panel);
        txt_title = (TextView) findViewById(R.id.txt_title);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_scrap = (Button) findViewById(R.id.btn_scrap);
        btn_scrap.setOnClickListener(this);
        btn_mode = (Button) findViewById(R.id.btn_mode);
        btn_mode.setOnClickListener(this);

        // Thumb nail Image
        img_seekbar_thumb = (ImageView) findViewById(R.id.img_seekbar_thumb);

        // 하단 조작 패널
        layout_bottom_panel = (RelativeLayout) findViewById(R.id.layout_bottom_panel);
        btn_play = (Button) findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);

        txt_time_curr = (TextView) findViewById(R.id.txt_time_curr);
        seekbar_play = (SeekBar) findViewById(R.id.seekbar_play);
        seekbar_play.setOnSeekBarChangeListener(mOnPlayerSeekBarChangeListener);
        txt_time_max = (TextView) findViewById(R.id.txt_time_max);

        btn_volume = (Button) findViewById(R.id.btn_volume);
        btn_volume.setOnClickListener(this);
        seekbar_volume = (SeekBar) findViewById(R.id.seekbar_volume);
        seekbar_volume.setOnSeekBarChangeListener(mOnVolumeSeekBarChangeListener);

        // 중앙 조작 버튼
        layout_big_panel = (RelativeLayout) findViewById(R.id.layout_big_panel);
        btn_big_play = (Button) findViewById(R.id.btn_big_play);
        btn_big_play.setOnClickListener(this);
        btn_big_rewind = (Button) findViewById(R.id.btn_big_rewind);
        btn_big_rewind.setOnClickListener(this);
        btn_big_forward = (Button) findViewById(R.id.btn_big_forward);
        btn_big_forward.setOnClickListener(this);

        // 미디어 요약     
        layout_level_panel = (RelativeLayout) findViewById(R.id.layout_level_panel);
        img_level_thumb = (ImageView) findViewById(R.id.img_level_thumb);
        txt_level = (TextView) findViewById(R.id.txt_level);
        txt_level_sub = (TextView) findViewById(R.id.txt_level_sub);
        img_level = (ImageView) findViewById(R.id.img_level);
        layout_level_attr = (LinearLayout) findViewById(R.id.layout_level_attr);
        txt_level_attr1 = (TextView) findViewById(R.id.txt_level_attr1);
        txt_level_attr2 = (TextView) findViewById(R.id.txt_level_attr2);
        txt_level_attr3 = (TextView) findViewById(R.id.txt_level_attr3);
        txt_level_attr4 = (TextView) findViewById(R.id.txt_level_attr4);
        txt_level_attr5 = (TextView) findViewById(R.id.txt_level_attr5);
        txt_level_attr6 = (TextView) findViewById(R.id.txt_level_attr6);
        txt_level_attr7 = (TextView) findViewById(R.id.txt_level_attr7);
        layout_level_number = (LinearLayout) findViewById(R.id.layout_level_number);
        txt_level_num = (TextView) findViewById(R.id.txt_level_num);
        txt_level_date = (TextView) findViewById(R.id.txt_level_date);

        // Preview Banner
        layout_preview_banner = (RelativeLayout) findViewById(R.id.layout_preview_banner);
        btn_preview_banner_buy = (Button) findViewById(R.id.btn_preview_banner_buy);
        btn_preview_banner_buy.setOnClickListener(this);
        btn_preview_banner_close = (Button) findViewById(R.id.btn_preview_banner_close);
        btn_preview_banner_close.setOnClickListener(this);

        // ADVER Container
        layout_ad_panel = (LinearLayout) findViewById(R.id.layout_ad_panel);

        //섹션 분리로 테마 변경
        setSectionTheme();

        // Controls start hidden and are first shown by onLoadSuccess once the video has loaded.
        setVisibleController(false);
    }

    //섹션 분기를 통한 테마 변경
    private void setSectionTheme() {

        if (CommonUserData.SECTION_TYPE.equals("2")) {
            seekbar_play.setProgressDrawable(ContextCompat.getDrawable(this,R.drawable.movie_played_seek_progress_a));
            seekbar_volume.setProgressDrawable(ContextCompat.getDrawable(this,R.drawable.movie_played_seek_progress_a));
        } else {
            seekbar_play.setProgressDrawable(ContextCompat.getDrawable(this,R.drawable.movie_played_seek_progress_default));
            seekbar_volume.setProgressDrawable(ContextCompat.getDrawable(this,R.drawable.movie_played_seek_progress_default));
        }
    }

    // 컨트롤러 설정
    private void setVisibleController(boolean isVisible) {
        if(isVisible) {
            layout_top_panel.setVisibility(View.VISIBLE);
            layout_bottom_panel.setVisibility(View.VISIBLE);
            layout_big_panel.setVisibility(View.VISIBLE);
            
            // Handler 설정
            setUIHandler();

        } else {
            if (seekbar_volume.getVisibility() == View.VISIBLE) {
                seekbar_volume.setVisibility(View.GONE);
            }

            layout_top_panel.setVisibility(View.GONE);
            layout_bottom_panel.setVisibility(View.GONE);
            layout_big_panel.setVisibility(View.GONE);

            // Runnable 해제
            removeUIHandler();
        }
    }

    /**
     * INVISIBLE counts as visible here because only GONE is tested; the VR view's tap handler uses
     * the result to toggle the controls.
     */
    private boolean isControllerVisible() {
        return (
                layout_top_panel.getVisibility() != View.GONE ||
                layout_bottom_panel.getVisibility() != View.GONE ||
                layout_big_panel.getVisibility() != View.GONE
        );
    }

    private void initBannerAD() {
        layout_ad_banner = (RelativeLayout) findViewById(R.id.layout_ad_banner);
        btn_ad_banner_close = (Button) findViewById(R.id.btn_ad_banner_close);
        btn_ad_banner_close.setOnClickListener(this);
    }

    /**
     * Requires the play-check fields to be set; last_play_time is read as whole seconds and throws
     * NumberFormatException when it is not numeric.
     */
    private void initUI(int retval) {
        // The server position is used only for full plays with no position from the intent, e.g.
        // last_play_time "95" becomes a seek to 95000 ms.
        if (!isPreview && playerPosition == 0) {
            playerPosition = Long.parseLong(last_play_time) * 1000;
        }

        // Retval 0 shows the plain title; any other accepted code (-110, -115, -116 or -117)
        // appends the preview suffix.
        if (retval == 0) {
            txt_title.setText(title);
        } else {
            txt_title.setText(title + "(미리보기)");
        }

        //미리보기 이미지 분할
        Glide.with(VRPlayerActivity.this)
                .asBitmap()
                .load(preview_image.getImg_url())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    // Splits the downloaded sprite sheet into frames using the width, height,
                    // total count, frames per line and interval from the response, for the seekbar
                    // preview.
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        //미리보기 이미지 분할
                        ThumbNailManager thumbNailManager = new ThumbNailManager(VRPlayerActivity.this, bitmap,
                                preview_image.getWidth(), preview_image.getHeight(),
                                preview_image.getTotal_count(), preview_image.getCount_per_line(), preview_image.getInterval());
                        mThumbNailArrayList = thumbNailManager.getSliceImage();
                    }
                });

        // 미디어 요약
        Glide.with(this).load(img_url).into(img_level_thumb);

        if (rated.equals(RATED_ALL)) {
            img_level.setImageResource(R.drawable.movie_level_icon_all);
            txt_level.setText("전체관람가");
            txt_level.setTextColor(Color.parseColor("#22cc00"));
            txt_level_sub.setText("모든 연령이 시청할 수 있습니다.");
        } else if (rated.equals(RATED_12)) {
            img_level.setImageResource(R.drawable.movie_level_icon_12);
            txt_level.setText("12세 이상 관람가");
            txt_level.setTextColor(Color.parseColor("#00aeef"));
            txt_level_sub.setText("만 12세 이상은 누구나 시청할 수 있습니다.");
        } else if (rated.equals(RATED_15)) {
            img_level.setImageResource(R.drawable.movie_level_icon_15);
            txt_level.setText("15세 이상 관람가");
            txt_level.setTextColor(Color.parseColor("#ffcc00"));
            txt_level_sub.setText("만 15세 이상은 누구나 시청할 수 있습니다.");
        } else if (rated.equals(RATED_19)) {
            img_level.setImageResource(R.drawable.movie_level_icon_19);
            txt_level.setText("청소년관람불가");
            txt_level.setTextColor(Color.parseColor("#ed1c24"));
            txt_level_sub.setText("만 18세 미만의 청소년은 시청할 수 없습니다.");
        }

        // An empty class number hides the number row, but its text is still set below.
        if (class_no.equals("")) {
            layout_level_number.setVisibility(View.GONE);
        }

        txt_level_num.setText(class_no);
        txt_level_date.setText(play_date + "년");

        // Item i of the list supplies field i+1 (item 0 gives exp1, item 6 gives exp7), so the
        // list must hold at least seven items or get throws.
        String exp1 = expressionItemArrayList.get(0).getExp1();
        String exp2 = expressionItemArrayList.get(1).getExp2();
        String exp3 = expressionItemArrayList.get(2).getExp3();
        String exp4 = expressionItemArrayList.get(3).getExp4();
        String exp5 = expressionItemArrayList.get(4).getExp5();
        String exp6 = expressionItemArrayList.get(5).getExp6();
        String exp7 = expressionItemArrayList.get(6).getExp7();

        txt_level_attr1.setText(getExp(exp1));
        txt_level_attr2.setText(getExp(exp2));
        txt_level_attr3.setText(getExp(exp3));
        txt_level_attr4.setText(getExp(exp4));
        txt_level_attr5.setText(getExp(exp5));
        txt_level_attr6.setText(getExp(exp6));
        txt_level_attr7.setText(getExp(exp7));

        // The summary panel shows only for adver_flag "0"; playVideo makes it visible again anyway
        // and onLoadSuccess hides it.
        if (adver_flag.equals("0")) {
            layout_level_panel.setVisibility(View.VISIBLE);
        } else {
            layout_level_panel.setVisibility(View.GONE);
        }

        // 담기 상태에 따라 담기 버튼 이미지 변경
        if (user_scrap.equals("1")) {
            isScrapped = true;
        } else {
            isScrapped = false;
        }
        setScrapState();
    }
    
    // 담기 버튼 이미지 변경
    private void setScrapState() {
        if (isScrapped) {
            if (CommonUserData.SECTION_TYPE.equals("2")) {
                btn_scrap.setBackgroundResource(R.drawable.player_icon_save_on_a);
            } else {
                btn_scrap.setBackgroundResource(R.drawable.player_icon_save_on);
            }
        } else {
            btn_scrap.setBackgroundResource(R.drawable.player_icon_save_off);
        }
    }

    /**
     * Maps levels 1 to 5 to their words and any other number to an empty string; a non-numeric
     * value throws NumberFormatException from parseInt.
     */
    private String getExp(String str) {
        String expStr = "";

        switch (Integer.parseInt(str)) {
            case 1:
                expStr = "낮음";
                break;
            case 2:
                expStr = "보통";
                break;
            case 3:
                expStr = "다소높음";
                break;
            case 4:
                expStr = "높음";
                break;
            case 5:
                expStr = "매우높음";
                break;
            default:
                break;
        }

        return expStr;
    }

    /**
     * Preview status comes from the PlayPreCheck extra; a preview always plays from 0, overriding
     * the play_time extra and skipping the server position in initUI.
     */
    private void checkPreviewState() {
        isPreview = PlayerUtils.checkPreview(playPreCheck);
        Log.e(TAG, "isPreview = " + isPreview);

        if (isPreview) {
            // 미리보기는 처음부터 재생
            playerPosition = 0;
        }
    }

    /**
     * Replaces the buy button's listener set in initVRPlayer: -110 opens the premium screen with
     * type "1", -115 to -117 with type "2", each then finishing this activity. For any other code
     * the listener stays onClick, which has no case for this button.
     */
    private void startBannerPreview() {
        if (btn_preview_banner_close.isSelected()) {
            // 기존에 닫은 적이 있는 경우 다시 등장시키지 않음.
            Log.d(TAG, "미리보기 배너 버튼을 닫은적이 있으므로 다시 노출하지 않습니다.");
        } else {
            // 미리보기 상태일 때 retval에 따라 Banner Button 설정
            switch (Integer.parseInt(playPreCheck.getRetval())) {
                case -110:
                    //이용권 신청 유도
                    btn_preview_banner_buy.setText("이용권 신청");
                    btn_preview_banner_buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPremiumActivity("1"); // 이용권
                            finish();
                        }
                    });
                    break;
                case -117:
                case -116:
                case -115:
                    //비비탄 충전으로 유도
                    btn_preview_banner_buy.setText("비비탄 충전");
                    btn_preview_banner_buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(VRPlayerActivity.this, "비비탄 충전 화면으로 이동합니다.",
                                    Toast.LENGTH_SHORT).show();
                            startPremiumActivity("2"); // 비비탄
                            finish();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    // WI-FI 전용 설정이면 모바일네트워크일 때 안내창 표시, 와이파이면 바로재생
    private void checkNetworkState() {
        boolean isWiFiState = SharedPreferencesUtils.getBoolean(this, "wifi");

        int type = NetworkUtils.getCurrNetworkType(this);
        if (isWiFiState) {
            switch (type) {
                case 0:
                    //네트워크 설정 알림창 출력
                    showNetworkDialog();
                    break;
                case 1:
                    callPlayCheck(movie_no, "");
                    break;
                default:
                    //네트워크 오류 화면 처리
                    NetworkException.showExceptionNetworkErrorDialog(this);
                    break;
            }
        } else {
            callPlayCheck(movie_no, "");
        }
    }

    /**
     * Shows the loading dialog that playVideo later hides; ads are considered only when adver_flag
     * is "1".
     */
    private void checkAD() {
        LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen, null);

        if (isAdVisibility()) {
            playAD();
        } else {
            playVideo();
        }
    }

    // 광고를 보여주는 설정인지 체크
    private boolean isAdVisibility() {
        // 0 : 미노출, 1 : 노출
        if (adver_flag != null) {
            return adver_flag.equals("1");
        } else {
            return false;
        }
    }

    // 보여 줄 광고가 리스트에 존재하는지 체크
    private boolean isAdAvailability() {
        if (mAdIndex > CommonUserData.sAdverArrayList.size() - 1) {
            Log.i(TAG_AD, "더이상 송출할 광고가 리스트에 존재하지 않습니다.");
            return false;
        } else {
            Log.i(TAG_AD, "송출할 광고 리스트가 남아 있습니다.");
            mAdType = Integer.parseInt(CommonUserData.sAdverArrayList.get(mAdIndex));
            return true;
        }
    }

    /**
     * Currently leads straight to playVideo; it is also what onAdFailedToLoad falls back to.
     */
    private void playAD() {
        //광고는 연동하지 않음
        playVideo();
    }

    /**
     * Adds a full-size layout to layout_ad_panel; while the panel has any child, checkPlayStop
     * returns false, until playVideo removes all children.
     */
    private void startAPlus() {
        Log.d(TAG_AD, "A-Plus 광고 시작");
        RelativeLayout adLayout = new RelativeLayout(this);
        adLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout_ad_panel.addView(adLayout);

        int adWidth = adLayout.getWidth();
        int adHeight = adLayout.getHeight();
    }

    private void startDawin() {

    }

    /**
     * The interstitial is built and requested only on the first call; the listener shows it as
     * soon as it has loaded.
     */
    private void startAdMob() {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(mAdMobListener);
        }
    }

    /**
     * Load shows the ad and sets isAdMobOpend, a load failure goes on to playVideo through playAD,
     * opening closes the loading dialog and closing reports the impression through callAdverInfo;
     * playback after the ad restarts from resumeVRPlayer.
     */
    private AdListener mAdMobListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.i(TAG_AD, "AdMob :: onAdLoaded");
            isAdMobOpend = true;
            mInterstitialAd.show();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.i(TAG_AD, "AdMob :: onAdFailedToLoad");
            playAD();
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG_AD, "AdMob :: onAdOpened");
            LoadingDialog.hideLoadingDialog();
        }

        @Override
        public void onAdLeftApplication() {
            Log.i(TAG_AD, "AdMob :: onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG_AD, "AdMob :: onAdClosed");

            callAdverInfo(movie_no);
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG_AD, "AdMob :: onAdClicked");
        }

        @Override
        public void onAdImpression() {
            Log.i(TAG_AD, "AdMob :: onAdImpression");
        }
    };

    private void resumeAD() {
        if (isActive) {
        }
    }

    /**
     * Clearing isActive marks the activity as paused so resumeVRPlayer knows to restore playback.
     */
    private void pauseAD() {
        if (isActive) {
            isActive = false;
        }
    }

    private void releaseAD() {
        if (mInterstitialAd != null ) {
            mInterstitialAd = null;
        }
    }

    /**
     * On API 23 or lower a known URL with a non-zero position is loaded again through playVideo.
     * On a return from pause, a shown interstitial leads to a fresh load, and otherwise the play
     * state is flipped and the controls are shown.
     */
    private void resumeVRPlayer() {
        Log.i(TAG, "resumeVRPlayer");

        mVRPlayerView.resumeRendering();
        if (Util.SDK_INT <= 23 || mVRPlayerView == null) {
            if (playerPosition != 0 && !play_url.equals("")) {
                Log.d(TAG, "onResume onShown..");
                playVideo();
            }
        }

        if (!isActive) {
            isActive = true;

            if (isAdMobOpend) {
                isAdMobOpend = false;
                playVideo();
            } else {
                togglePlayState();
                setVisibleController(true);
            }
        }
    }

    /**
     * Only a playing video is paused, and its controls hidden, so isPlaying is false afterwards
     * and the resume path can flip it back on.
     */
    private void pauseVRPlayer() {
        Log.i(TAG, "pauseVRPlayer");

        if (mVRPlayerView != null) {
            mVRPlayerView.pauseRendering();

            if (isPlaying ) {
                togglePlayState();
                setVisibleController(false);
            }
        }
    }

    /**
     * True only for full plays with no interstitial shown and an empty ad panel; onPause uses it
     * to decide on the stop report.
     */
    private boolean checkPlayStop() {
        //미리보기 상태이면 재생저지점을 업데이트 하지 않음.
        //현재 광고가 재생중이어도, 재생저지점을 업데이트 하지 않음.
        //현재 광고창이 있어도, 재생저지점을 업데이트 하지 않음.
        return (!isPreview && !isAdMobOpend && layout_ad_panel.getChildCount() == 0);
    }

    /**
     * Closes the loading dialog, clears the ad panel and shows the VR view with the summary panel,
     * which stays up until onLoadSuccess hides it. The actual load starts three seconds later on
     * an AsyncTask.
     */
    private void playVideo() {
        //로딩 다이얼로그 제거
        Log.e(TAG, "Play Video");

        LoadingDialog.hideLoadingDialog();

        if (layout_ad_panel.getChildCount() > 0) {
            layout_ad_panel.removeAllViews();
        }

        layout_ad_panel.setVisibility(View.GONE);
        layout_level_panel.setVisibility(View.VISIBLE);
        mVRPlayerView.setVisibility(View.VISIBLE);

        video_uri = Uri.parse(play_url);
        Log.e(TAG, "Play Video : " + play_url);

        mVideoOptions.inputFormat = VrVideoView.Options.FORMAT_HLS;
        mVideoOptions.inputType = VrVideoView.Options.TYPE_MONO;

        // Cancelling the earlier task lets a second call, such as the reload after cash is spent,
        // start from this call's options only.
        if (backgroundVideoLoaderTask != null) {
            // Cancel any task from a previous intent sent to this activity.
            backgroundVideoLoaderTask.cancel(true);
        }

        // A new Handler replaces mPlayHandler on every call; the runnable builds the loader only
        // when it runs.
        mPlayHandler = new Handler();
        mPlayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //비동기 재생 영상 호출
                backgroundVideoLoaderTask = new VideoLoaderTask();
                backgroundVideoLoaderTask.execute(Pair.create(video_uri, mVideoOptions));
            }
        }, 3000);
    }

    /**
     * Resets position and counters before finishing, so the stop report sent from onPause for a
     * full play carries stop_time "0" and play_time "0".
     */
    private void endVideo() {
        //재생 중지 후 플레이 시간을 초기화
        togglePlayState();
        mVRPlayerView.seekTo(0);
        seekbar_play.setProgress(0);
        mPlayTime = 0;
        mStopTime = 0;

        finish();
    }

    /**
     * A Timer thread fires every 100 ms and posts to the UI thread, where it reads the player
     * position and, unless the seekbar is being dragged, counts a tick, stores the position and
     * moves the bar, e.g. 30 s of play adds about 300 to mPlayTime.
     */
    private void startUpdateTimer() {
        if (mTimer != null)
            return;

        mTimer = new Timer();
        mTimerTask = new TimerTaskCustom() {
            @Override
            public void run() {
                super.run();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long currentPosition = 0;
                        if (mVRPlayerView != null) {
                            currentPosition = mVRPlayerView.getCurrentPosition();
                        }
                        if (!isPlayTracking) {
                            mPlayTime++;
                            mStopTime = currentPosition;
                            txt_time_curr.setText(MediaUtils.getMillSecToHMS((int) mStopTime));
                            seekbar_play.setProgress((int) mStopTime);
                        }
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 100);
    }

    /**
     * Cancelling and nulling the timer lets the next startUpdateTimer create a new one.
     */
    private void stopUpdateTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }

    // 동영상 재생 or 일시정지
    private void togglePlayState() {
        if (isPlaying) {
            mVRPlayerView.pauseVideo();
            stopUpdateTimer();
            btn_play.setBackgroundResource(R.drawable.player_btn_play_off);
            btn_big_play.setBackgroundResource(R.drawable.big_movie_icon_play_off);
        } else {
            mVRPlayerView.playVideo();
            startUpdateTimer();
            btn_play.setBackgroundResource(R.drawable.player_btn_stop_off);
            btn_big_play.setBackgroundResource(R.drawable.big_movie_icon_stop_off);
        }
        setUIHandler();

        isPlaying = !isPlaying;
    }

    // 볼륨 조절 컨트롤러 표시
    private void setVolume() {
        if (isVolumeTracking) {
            isVolumeTracking = false;
            seekbar_volume.setVisibility(View.GONE);
            setUIHandler();
        } else {
            isVolumeTracking = true;
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            seekbar_volume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekbar_volume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            seekbar_volume.setVisibility(View.VISIBLE);

            removeUIHandler();
        }
    }

    /**
     * Any pending hide is removed first, so at most one is queued and it fires five seconds after
     * the latest call.
     */
    private void setUIHandler() {
        // Runnable 설정
        removeUIHandler();

        // Handler 설정
        if (mUIHandler == null) {
            mUIHandler = new Handler();
        }

        // 플레이어 컨트롤러 5초뒤 사라지게 설정
        mUIHandler.postDelayed(mUIRunnable, 5000);
    }

    private void removeUIHandler() {

        if (mUIHandler != null) {
            mUIHandler.removeCallbacks(mUIRunnable);
        }
    }

    // 플레이어 자원 해제
    private void releasePlayer() {
        if (mVRPlayerView != null) {
            mVRPlayerView.pauseVideo();
            playerPosition = mVRPlayerView.getCurrentPosition();
            mVRPlayerView.pauseRendering();
            mVRPlayerView.shutdown();
            mVRPlayerView = null;
        }

        mAdIndex = 0;
        // UI 자원 해제
        removeUIHandler();
        stopUpdateTimer();

        setVisibleController(false);
    }

    //=============================================================================================
    // Dialog Method
    //=============================================================================================
    // 네트워크 상태 안내 및 설정 다이얼로그
    private void showNetworkDialog() {
        mNetworkDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
        mNetworkDialog.setTitle("재생 안내");
        mNetworkDialog.setContent("현재 동영상이 WI-FI 환경에서만\n재생되도록 설정되어 있습니다.\n설정을 해제하고 이용하시겠습니까?\n해제 시 데이터 요금이 발생할 수 있습니다.");
        mNetworkDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                mNetworkDialog.dismiss();
                finish();
            }
        });
        mNetworkDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                mNetworkDialog.dismiss();

                //와이파이 사용 off 설정
                SharedPreferencesUtils.setBoolean(VRPlayerActivity.this, "wifi", false);

                //재생 정보 요청
                callPlayCheck(movie_no, "");
            }
        });
        mNetworkDialog.show();
    }

    // 이용권 유도 안내 다이얼로그
    private void showSkipDialog() {
        //7일동안 다시보지 않기
        String lastSkipDate = SharedPreferencesUtils.getString(getApplicationContext(), "PremiumAfter7Day");
        String todayDate = DateUtil.getTodayDate("yyy.MM.dd");

        if (isSkipDialogVisibility(todayDate, lastSkipDate)) {
            final String after7DayString = DateUtil.getParseDateToString(DateUtil.getAfterDay(todayDate, 7, "yyy.MM.dd"), "yyy.MM.dd");

            mSkipDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
            mSkipDialog.setTitle("이용권 안내");
            mSkipDialog.setContent("이용권을 신청하면 국내 최저 가격으로\n프리미엄 동영상을 광고 없이 고화질로\n무제한 감상할 수 있습니다.");
            mSkipDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
                @Override
                public void onClickDefaultDialog(View v) {
                    SharedPreferencesUtils.setString(getBaseContext(), "PremiumAfter7Day", after7DayString);
                    mSkipDialog.dismiss();
                    //동영상 재생
                    playVideo();
                }
            });
            mSkipDialog.setConfirmButton("자세히 보기", new CustomDialogDefault.OnClickDefaultDialogListener() {
                @Override
                public void onClickDefaultDialog(View v) {
                    SharedPreferencesUtils.setString(getBaseContext(), "PremiumAfter7Day", after7DayString);
                    mSkipDialog.dismiss();
                    startPremiumActivity("1");
                }
            });
            mSkipDialog.show();
        } else {
            //동영상 재생
            playVideo();
        }
    }

    /**
     * 이용권 유도창 출력 여부 확인
     *
     * @param todayDate    : 오늘 날짜
     * @param lastSkipDate : 마지막으로 이용권 유도창 재생 거절시 계산된 7일 후 날짜
     * @return boolean, true : 이용권 유도창 출력, false : 이용권 유도창 미출력
     */
    private boolean isSkipDialogVisibility(String todayDate, String lastSkipDate) {
        if (lastSkipDate.equals("")) { // 최초 설치 후 다이얼로그 출력
            Log.i(TAG, "7일 다시보지 않기의 값이 존재하지 않아 다이얼로그를 호출합니다.");
            return true;
        } else { // 이미 설치 후 다이얼로그가 출력한적이 있는 상태
            if (DateUtil.checkAfterDay(todayDate, lastSkipDate, "yyy.MM.dd")) { // 7일 지났을 경우
                Log.i(TAG, "7일 다시보지 않기 기간을 지났으므로 다이얼로그를 호출한다.");
                return true;
            } else { // 7일 지나지 않았을 경우
                Log.i(TAG, "7일 다시보지 않기 기간이 자나지 않아 다이얼로그를 호출하지 않는다.");
                return false;
            }
        }
    }

    /**
     * Playback is paused first. For -110 and -115 a dialog appears only after completion and
     * otherwise playback resumes at once; -116 and -117 always ask to spend cash; any other code
     * leaves the video paused.
     */
    private void showPreviewDialog() {
        // 일시정지
        if (isPlaying) {
            togglePlayState();
        }

        switch (Integer.parseInt(playPreCheck.getRetval())) {
            case -110:
                if (isCompleted) {
                    // 재생이 완료되었을 시 Dialog 를 통해 이용권 유도 안내
                    showPremiumDialog();
                } else {
                    // 다시 재생
                    togglePlayState();
                }
                break;
            case -117:
            case -116:
                showUseBBTANDialog();
                break;
            case -115:
                if (isCompleted) {
                    // 재생이 완료되었을 시 비비탄 부족 안내
                    showNeedBBTANDailog();
                } else {
                    // 다시 재생
                    togglePlayState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons end the video; confirm then opens the premium screen with type "1".
     */
    private void showPremiumDialog() {
        //비비탄/이용권 미소지자 - Authentication 이 필요한 동영상
        mPremiumDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
        mPremiumDialog.setTitle("이용권 안내");
        mPremiumDialog.setContent("이용권 또는 비비탄이 필요한 동영상입니다.\n이용권 신청 시 프리미엄 동영상을 광고 없이\n고화질로 무제한 감상할 수 있습니다.");
        mPremiumDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                mPremiumDialog.dismiss();
                endVideo();
            }
        });
        mPremiumDialog.setConfirmButton("자세히 보기", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                mPremiumDialog.dismiss();
                endVideo();

                // 이용권 신청 화면으로 이동
                startPremiumActivity("1");
            }
        });
        mPremiumDialog.show();
    }

    /**
     * Both buttons end the video; confirm then opens the premium screen with type "2".
     */
    private void showNeedBBTANDailog() {
        mNeedBBTANDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
        mNeedBBTANDialog.setTitle("비비탄 충전 안내");
        mNeedBBTANDialog.setContent("비비탄이 필요한 동영상으로\n현재 비비탄이 부족합니다.\n비비탄 충전 후 다시 시도해 주세요.");
        mNeedBBTANDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                mNeedBBTANDialog.dismiss();
                endVideo();
            }
        });
        mNeedBBTANDialog.setConfirmButton("비비탄 충전하기", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                mNeedBBTANDialog.dismiss();
                endVideo();

                // 비비탄 충전 화면으로 이동
                startPremiumActivity("2");
            }
        });
        mNeedBBTANDialog.show();
    }

    /**
     * The amount shown comes from the PlayPreCheck output. Cancel ends the video after completion
     * and otherwise resumes it if paused; confirm sends the cash-use request, whose response
     * decides what follows.
     */
    private void showUseBBTANDialog() {
        String bbtang = playPreCheck.getOutput().getBbtan();
        mUseBBTANDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
        mUseBBTANDialog.setTitle("이용 안내");
        mUseBBTANDialog.setContent("비비탄 " + bbtang + "개가 차감됩니다.\n계속 진행하시겠습니까?");
        mUseBBTANDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                mUseBBTANDialog.dismiss();
                if (isCompleted) {
                    endVideo();
                } else {
                    if (!isPlaying) {
                        togglePlayState();
                    }
                }
                LoadingDialog.hideLoadingDialog();
            }
        });
        mUseBBTANDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                // 미리보기 시 비비탄 차감 API 호출
                Log.d(TAG, "비비탄 차감 통신 처리");
                mUseBBTANDialog.dismiss();
                callPlayCashUse();
            }
        });
        mUseBBTANDialog.show();
    }

    /**
     * Type "1" launches the premium screen directly. Type "2" while logged out first sets
     * RESULT_CODE_LOGIN and finishes, and the launch below still runs in every branch.
     */
    private void startPremiumActivity(String type) {
        /*
         *    1 : 이용권
         *    2 : 비비탄
         */
        Intent intent = new Intent(this, PremiumNewActivity.class);
        intent.putExtra(PremiumNewActivity.KEY_TYPE_INTENT, type);
        if (type.equals("1")) {
            // 이용권 시작
        } else if (CommonUserData.sLoginState == false) {
            //비로그인 상태 면서 비비탄 충전을 선택한 경우
            Log.i(TAG, "비로그인 상태입니다.");
            setResult(PlayerActivity.RESULT_CODE_LOGIN);
            finish();
        }

        startActivityForResult(intent, PlayerActivity.REQUEST_CODE);
    }

    /**
     * The password is the MD5 of ccode, snack, movie number, disk id, device type and app id
     * joined in that order; ccode goes only into the hash. Each call stores a new Call in
     * mCallPlayCheck, which mCallback uses to recognise the response.
     */
    private void callPlayCheck(String movie_no, String disk_id) {
        if (!isFinishing()) {
            LoadingDialog.showLoadingDialog(VRPlayerActivity.this, R.style.custom_dialog_fullScreen, null);
        }

        String ccode = CommonUserData.sCcode;
        String snack = CommonUserData.sSnack;
        String device_type = CommonUserData.SERVICE_TYPE;
        String app_id = "1000";

        String MD5String = ccode + snack + movie_no + disk_id + device_type + app_id;
        String passwd = NetworkUtils.getMD5Hash(MD5String);

        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        mCallPlayCheck = mRetrofitApiService.playCheck(snack, movie_no, disk_id, device_type, app_id, passwd);
        mCallPlayCheck.enqueue(mCallback);
    }

    /**
     * Hashes ccode, snack, movie number and the stored pno in that order; the response is only
     * logged.
     */
    private void callAdverInfo(String movie_no) {
        String pno = SharedPreferencesUtils.getString(this, "pno");

        String ccode = CommonUserData.sCcode;
        String snack = CommonUserData.sSnack;

        String MD5String = ccode + snack + movie_no + pno;
        String passwd = NetworkUtils.getMD5Hash(MD5String);

        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        mCallAdverInfo = mRetrofitApiService.adverInfo(snack, movie_no, pno, passwd);
        mCallAdverInfo.enqueue(mCallback);
    }

    /**
     * The cast binds before the division, so mStopTime 125400 gives stop_time "125"; 1253 ticks
     * give play_time "125"; duration is sent in seconds, or empty once the view is released. The
     * hash adds sCandy after snack and must follow the parameter order shown.
     */
    private void callPlayStop(String movie_no) {
        LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen, null);

        String retval = "";
        String stop_time = String.valueOf((int) mStopTime / 1000);
        String play_time = String.valueOf(mPlayTime / 10);
        String video_duration = "";
        if (mVRPlayerView != null) {
            video_duration = String.valueOf(mVRPlayerView.getDuration() / 1000);
            Log.d(TAG, "durationSec : " + video_duration);
        }
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        String pno = SharedPreferencesUtils.getString(this, "pno");
        String MD5String = CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sCandy + movie_no
                + stop_time + play_time + pno + video_duration;
        String passwd = NetworkUtils.getMD5Hash(MD5String);
        mCallPlayStop = mRetrofitApiService.playStop(CommonUserData.sSnack, CommonUserData.sCandy, retval, movie_no,
                                                     stop_time, play_time, pno, video_duration, "", passwd);
        mCallPlayStop.enqueue(mCallback);
    }

    /**
     * Reuses mRetrofitApiService, so it needs an earlier request (the play check) to have created
     * it.
     */
    private void callPlayCashUse() {
        String MD5String = CommonUserData.sCcode + CommonUserData.sSnack + movie_no;
        String passwd = NetworkUtils.getMD5Hash(MD5String);
        mCallPlayCashUse = mRetrofitApiService.playCashUse(CommonUserData.sSnack, movie_no, passwd);
        mCallPlayCashUse.enqueue(mCallback);
    }

    /**
     * Like callPlayCashUse, this depends on the service created by an earlier request.
     */
    private void callScrapDelete() {
        Log.d(TAG, "이미 담은 동영상이므로 담은 동영상 삭제 통신을 처리합니다.");

        String MD5String = CommonUserData.sCcode + CommonUserData.sSnack + movie_no;
        String passwd = NetworkUtils.getMD5Hash(MD5String);
        mCallScrapDelete = mRetrofitApiService.scrapDelete(CommonUserData.sSnack, movie_no, passwd);
        mCallScrapDelete.enqueue(mCallback);
    }

    /**
     * Dispatches taps on the overlay buttons; buttons with no case here, such as the preview buy
     * button before startBannerPreview rebinds it, do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.btn_ad_banner_close:
                finish();
                break;
            case R.id.btn_big_play:
            case R.id.btn_play:
                togglePlayState();
                break;
            case R.id.btn_big_forward:
                // Example: at 95000 ms in a 100000 ms video, 95000 + 10000 = 105000 is clamped to
                // 100000.
                long seekPosition = mVRPlayerView.getCurrentPosition() + SEEK_INTERVAL;
                seekPosition = seekPosition > mVRPlayerView.getDuration() ? mVRPlayerView.getDuration() : seekPosition;
                mVRPlayerView.seekTo(seekPosition);
                txt_time_curr.setText(MediaUtils.getMillSecToHMS((int) seekPosition));
                seekbar_play.setProgress((int) seekPosition);
                setUIHandler();
                break;
            case R.id.btn_big_rewind:
                // Example: at 4000 ms, 4000 - 10000 = -6000 is clamped to 0.
                seekPosition = mVRPlayerView.getCurrentPosition() - SEEK_INTERVAL;
                seekPosition = seekPosition < 0 ? 0 : seekPosition;
                mVRPlayerView.seekTo(seekPosition);
                txt_time_curr.setText(MediaUtils.getMillSecToHMS((int) seekPosition));
                seekbar_play.setProgress((int) seekPosition);
                setUIHandler();
                break;

            case R.id.btn_volume:
                setVolume();
                break;
            // Previews only show a toast and the preview dialog. Otherwise playback pauses, and
            // stereo mode starts at once if the VisibleFlag preference is set, or after the notice
            // dialog's start button; dismissing the dialog and onDisplayModeChanged both resume
            // playback.
            case R.id.btn_mode:
                //무료 미리보기일 경우 모드 체인지(가시성 체인지) 부여하지 않음.
                if (isPreview) {
                    Log.i(TAG, "이용권 결제 후 이용 가능");
                    Toast.makeText(mContext, "미리보기에서는 지원하지 않습니다.", Toast.LENGTH_SHORT).show();
                    showPreviewDialog();
                } else {
                    if (isPlaying) {
                        togglePlayState();
                    }

                    if (SharedPreferencesUtils.getBoolean(mContext, "VisibleFlag")) {
                        mVRPlayerView.setDisplayMode(VrVideoView.DisplayMode.FULLSCREEN_STEREO);
                    } else {
                        setVisibleController(false);
                        mVrModeChangeDialog = new VRNoticeDialog(VRPlayerActivity.this);
                        mVrModeChangeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        mVrModeChangeDialog.setOnStartButtonClickListener(new VRNoticeDialog.OnStartButtonClickListener() {
                            @Override
                            public void onStartButtonClick(View v) {
                                mVRPlayerView.setDisplayMode(VrVideoView.DisplayMode.FULLSCREEN_STEREO);
                                mVrModeChangeDialog.dismiss();
                            }
                        });
                        mVrModeChangeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!isPlaying) {
                                    togglePlayState();
                                }
                            }
                        });

                        mVrModeChangeDialog.show();
                    }
                }
                break;
            // Logged-out users return before the auto-hide is re-armed; for a scrapped movie a
            // delete request is sent, and for an unscrapped one nothing is sent.
            case R.id.btn_scrap:
                if (!CommonUserData.sLoginState) {
                    Toast.makeText(this, "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                setUIHandler();
                //이미 담겨있는지 체크후 기능 처리
                if (isScrapped) {
                    callScrapDelete();
                }
                break;
            case R.id.btn_preview_banner_close:
                layout_preview_banner.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // SeekBar
    private SeekBar.OnSeekBarChangeListener mOnPlayerSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Timer updates call setProgress too, so the time text follows playback; the preview
            // image is handled only while the user drags.
            txt_time_curr.setText(MediaUtils.getMillSecToHMS(progress));
            if (isPlayTracking) {
                // seekBar Thumb img
                img_seekbar_thumb.setVisibility(View.VISIBLE);
                img_seekbar_thumb.setImageBitmap(null);
                int width = UIConvertUtils.convertDimenToDp(R.dimen.player_thumb_width, VRPlayerActivity.this);
                int height = UIConvertUtils.convertDimenToDp(R.dimen.player_thumb_height, VRPlayerActivity.this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ABOVE, layout_bottom_panel.getId());

                //패딩치는 경우 고려하여, Thumb 이미지 width 값 * 1/3 만큼 부여
                Rect thumbRect = seekbar_play.getThumb().getBounds();
                int addSeekBar = seekbar_play.getLeft();
                // Margin = thumb centre - half the preview width + seekbar left + a third of the
                // thumb width, placing the preview above the thumb.
                params.setMargins(thumbRect.centerX() - (width / 2) + addSeekBar + thumbRect.width() / 3, 0, 0, 0);

                if (img_seekbar_thumb != null) {
                    img_seekbar_thumb.setLayoutParams(params);
                }

                // One thumbnail covers 10000 ms of progress, e.g. 37500 ms gives index 3;
                // playerPosition is updated only when that index exists.
                int thumbIndex = progress / 10000;
                if (mThumbNailArrayList != null && thumbIndex < mThumbNailArrayList.size()) {
                    ThumbNail thumb = mThumbNailArrayList.get(thumbIndex);
                    if (thumb != null) {
                        if (img_seekbar_thumb != null) {
                            img_seekbar_thumb.setImageBitmap(thumb.getBitmap());
                        }
                    }
                    playerPosition = progress;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isPlayTracking = true;
            img_seekbar_thumb.setVisibility(View.VISIBLE);
            removeUIHandler();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isPlayTracking = false;
            // The video is seeked only when the drag ends, to the bar's final progress.
            mVRPlayerView.seekTo(seekBar.getProgress());
            img_seekbar_thumb.setImageBitmap(null);
            img_seekbar_thumb.setVisibility(View.GONE);
            setUIHandler();
        }
    };

    private SeekBar.OnSeekBarChangeListener mOnVolumeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every progress change, including the setProgress in setVolume, sets the music stream
            // volume with flags 0, so no system volume UI appears.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    };

    //==============================================================================================
    // Runnable
    //==============================================================================================
    private Runnable mUIRunnable = new Runnable() {

        @Override
        public void run() {

            // Seekbar 손가락 추적 or volume seekbar 추적 끝나면 실행
            if (!isPlayTracking && !isVolumeTracking) {
                setVisibleController(false);
            }
        }
    };

    //==============================================================================================
    // AsyncTask
    //==============================================================================================
    // VideoLoaderTask
    private class VideoLoaderTask extends AsyncTask<Pair<Uri, VrVideoView.Options>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Pair<Uri, VrVideoView.Options>... params) {
            Log.i(TAG, "VideoLoaderTask :: doInBackground");
            try {
                //동영상 정상 호출시, loadsuccess 상태변경.
                if (mVRPlayerView != null) {
                    mVRPlayerView.loadVideo(params[0].first, params[0].second);
                    isLoaded = true;
                }
            } catch (IOException e) {
                Log.e(TAG, "Error opening file. " + e);
            }
            return true;
        }
    }

    /**
     * Listen to the important events from widget.
     */
    private class ActivityEventListener extends VrVideoEventListener {
        /**
         * Clears isLoaded, hides the summary panel, sizes the seekbar to the duration in
         * milliseconds, seeks to playerPosition and starts playback if paused; previews then show
         * the banner and the preview dialog.
         */
        @Override
        public void onLoadSuccess() {
            Log.i(TAG, "onLoadSuccess");

            //중복호출 방지
            if (isLoaded) {
                isLoaded = false;
                layout_level_panel.setVisibility(View.GONE);

                seekbar_play.setMax((int) mVRPlayerView.getDuration());
                txt_time_max.setText(MediaUtils.getMillSecToHMS((int) mVRPlayerView.getDuration()));

                mVRPlayerView.seekTo(playerPosition);

                setVisibleController(true);

                //토글 방식으로 비디오 재생.
                if (!isPlaying) {
                    togglePlayState();
                }

                if (isPreview) {
                    layout_preview_banner.setVisibility(View.VISIBLE);
                    startBannerPreview();
                    showPreviewDialog();
                }
            }
        }

        /**
         * Any load error closes the player after a toast.
         */
        @Override
        public void onLoadError(String errorMessage) {
            Log.i(TAG, "onLoadError : " + errorMessage);

            //비디오 로드 에러 알림
            Toast.makeText(VRPlayerActivity.this, "예기치 못한 에러가 발생하였습니다.",
                    Toast.LENGTH_SHORT).show();

            finish();
        }

        /**
         * Previews get the purchase dialog for their retval; full plays end through endVideo.
         */
        @Override
        public void onCompletion() {
            Log.i(TAG, "onCompletion");

            //비디오 플레이 완료
            isCompleted = true;

            //미리보기 상태인 경우 구매 유도창 출력
            if (isPreview) {
                showPreviewDialog();
            } else {
                //비디오 정상 재생 완료 처리
                endVideo();
            }
        }

        /**
         * A tap on the VR view shows the controls if all three panels are gone, otherwise hides
         * them.
         */
        @Override
        public void onClick() {
            setVisibleController(!isControllerVisible());
        }

        /**
         * Pairs with the pause before a mode switch in onClick, restarting playback once the new
         * mode is active.
         */
        @Override
        public void onDisplayModeChanged(int newDisplayMode) {
            Log.i(TAG, "onDisplayModeChanged : " + newDisplayMode);
            if (!isPlaying) {
                togglePlayState();
            }
        }

        @Override
        public void onNewFrame() {

        }
    }

    /**
     * RetrofitCallback
     **/
    private Call<String> mCallPlayCheck;
    /**
     * Each call method overwrites its field, so mCallback compares by reference and recognises
     * only the latest request of each kind.
     */
    private Call<String> mCallAdverInfo;
    private Call<String> mCallPlayStop;
    private Call<String> mCallPlayCashUse;
    private Call<String> mCallUserScrap;
    private Call<String> mCallScrapDelete;

    /**
     * Dispatches every response by Call identity, parsing the string body with Gson into the class
     * for that request.
     */
    private Callback<String> mCallback = new Callback<String>() {

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            Log.i(TAG, "onResponse");

            if (response != null) {
                String res = response.body().toString();

                if (call == mCallPlayCheck) {
                    // 응답 전에 화면을 떠났으면 처리하지 않음
                    if (isDestroyed()) return;
                    // A response arriving after the activity is destroyed is ignored, and a body
                    // that is not valid JSON closes the player.
                    PlayCheck dto = null;
                    try {
                        dto = mGson.fromJson(res, PlayCheck.class);
                    } catch (JsonSyntaxException e) {
                        finish();
                        return;
                    }

                    // Code 0 and the four preview codes all go on to store the output below; they
                    // differ only in their log line.
                    int retval = Integer.parseInt(dto.getRetval());
                    switch (retval) {
                        case 0:
                            //정상
                            Log.i(TAG, "성공");
                            break;
                        case -110:
                            //상품권 없음 - 미리보기 프리미엄 이용권 안내 메시지 출력
                            Log.i(TAG, "상품권 없음 - 미리보기 프리미엄 이용권 안내 메시지 출력");
                            break;
                        case -116:
                            //비비탄 차감 후 감상 가능 - 미리보기 비비탄 차감 안내 메시지 출력
                            Log.i(TAG, "비비탄 차감 후 감상 가능 - 미리보기 비비탄 차감 안내 메시지 출력");
                            break;
                        case -115:
                            //비비탄 부족 - 미리보기 비비탄 충전 안내 메시지 출력
                            Log.i(TAG, "비비탄 부족 - 미리보기 비비탄 충전 안내 메시지 출력");
                            break;
                        case -117:
                            //유효기간 만료 - 미리보기 비비탄 차감 안내 메시지 출력
                            Log.i(TAG, "유효기간 만료 - 미리보기 비비탄 차감 안내 메시지 출력");
                            break;
                        // For any other code the response data is not stored and playback is not
                        // started: the loading dialog is closed, the code is shown and the player
                        // closes.
                        default:
                            Log.e(TAG, "기타 에러");
                            LoadingDialog.hideLoadingDialog();
                            Toast.makeText(VRPlayerActivity.this, "예기치 않은 오류가 발생하였습니다. " + retval, Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                    }

                    // All these fields feed initUI, and play_url feeds playVideo, so they must be
                    // stored before both calls below.
                    PlayOutput output = dto.getOutput();

                    //Get 한 결과 데이터 저장
                    title = output.getTitle();
                    play_url = output.getPlay_url();
                    short_url = output.getShort_url();
                    img_url = output.getImg_url();
                    preview_image = output.getPreview_img();
                    rated = output.getRated();
                    rated_level = output.getRated_level();
                    adver_flag = output.getAdver_flag();
                    last_play_time = output.getLast_play_time();
                    user_scrap = output.getUser_scrap();
                    class_no = output.getClass_no();
                    play_date = output.getPlay_date();
                    expressionItemArrayList = output.getExpression();

                    // initUI runs before checkAD because checkAD can start loading, which reads
                    // play_url.
                    initUI(retval);
                    checkAD();
                } else if (call == mCallAdverInfo) {
                    //광고 지표 정보 업데이트(서버 전달)
                    AdverInfo dto = mGson.fromJson(res, AdverInfo.class);

                    // The result is only logged; playback does not depend on it.
                    int retval = Integer.parseInt(dto.getRetval());
                    switch (retval) {
                        case 0:
                            Log.i(TAG, "AdverInfo 통신 성공");
                            break;
                        case -23:
                            Log.i(TAG, "필수 파라미터 누락");
                            break;
                        case -1:
                            Log.i(TAG, "Auth 검증 실패");
                            break;
                        default:
                            Log.i(TAG, "Internal Error");
                            break;
                    }

                } else if (call == mCallPlayStop) {
                    Log.d(TAG, "PlayStop API 통신처리 성공");
                    // Closes the loading dialog opened by callPlayStop, whatever the result.
                    LoadingDialog.hideLoadingDialog();
                    PlayStop dto = mGson.fromJson(res, PlayStop.class);
                    int retvalue = Integer.parseInt(dto.getRetval());

                    if (retvalue == 0) {
                        Log.d(TAG, "일반 콘텐츠 영상 중단 지점 저장 성공");
                    } else {
                        Log.d(TAG, "일반 콘텐츠 영상 중단 지점 실패 " + retvalue);
                    }

                } else if (call == mCallPlayCashUse) {
                    Log.d(TAG, "콘텐츠 재생 전 차감(비비탄 사용)");
                    PlayCashUse dto = mGson.fromJson(res, PlayCashUse.class);

                    // The user's cash is updated before retval is checked. Code 0 leaves preview
                    // mode, keeps the current position and sends a new play check, which reloads
                    // the video through checkAD and playVideo and seeks back via onLoadSuccess; -1
                    // shows a toast, -115 the top-up dialog, and other codes do nothing.
                    int retval = Integer.parseInt(dto.getRetval());
                    PlayCashUse.Output output = dto.getOutput();
                    output.getCash();
                    CommonUserData.sUserCash = output.getUser_cash();

                    switch (retval) {
                        case 0:
                            //정상
                            //미리보기 상태 변경 처리
                            layout_preview_banner.setVisibility(View.GONE);
                            isPreview = false;
                            //미리보기 상태에서 비비탄 차감 후 전체 영상 감상권 정보를 확인하기 위해 play_check 재 호출 처리
                            playerPosition = mStopTime;
                            callPlayCheck(movie_no, "");
                            break;
                        case -1:
                            Toast.makeText(VRPlayerActivity.this, "예기치 않은 오류가 발생하였습니다. " + retval, Toast.LENGTH_SHORT).show();
                            break;
                        case -115:
                            //비비탄 부족 - 팝업처리(비비탄 충전 유도)
                            showNeedBBTANDailog();
                            break;
                    }

                } else if (call == mCallUserScrap) {
                    UserScrap dto = mGson.fromJson(res, UserScrap.class);
                    String retval = dto.getRetval();

                    // Only "0" changes the scrap flag and button image; any other value shows a
                    // toast and keeps the old state.
                    if (retval.equals("0")) {
                        Toast.makeText(VRPlayerActivity.this, "담기가 완료되었습니다.", Toast.LENGTH_SHORT).show();

                        //담기 상태 표시 이미지로 변경
                        isScrapped = true;
                        setScrapState();
                    } else {
                        Toast.makeText(VRPlayerActivity.this, "통신이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                } else if (call == mCallScrapDelete) {
                    ScrapDelete dto = mGson.fromJson(res, ScrapDelete.class);
                    String retval = dto.getRetval();

                    if (retval.equals("0")) {
                        Toast.makeText(VRPlayerActivity.this, "담기가 취소되었습니다.", Toast.LENGTH_SHORT).show();

                        //담기 해제 상태 표시 이미지로 변경
                        isScrapped = false;
                        setScrapState();
                    } else {
                        Toast.makeText(VRPlayerActivity.this, "통신이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // The loading dialog is closed first. Only a failed play check is offered a retry: a
        // Retrofit Call can run once, so a clone is stored in mCallPlayCheck to keep the retried
        // response recognisable; other failures pass a null retry to the error dialog.
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // 요청 중 띄운 로딩 창을 닫는다 (오류 창의 '닫기' 뒤에 남지 않도록)
            LoadingDialog.hideLoadingDialog();
            // 화면을 떠난 뒤의 실패는 알릴 화면이 없음
            if (isDestroyed()) return;
            Call<String> retryCall = null;

            if (mCallPlayCheck == call) {
                mCallPlayCheck = call.clone();
                retryCall = mCallPlayCheck;
            }

            NetworkException.showExceptionNetworkErrorDialog(VRPlayerActivity.this, retryCall, mCallback);
        }
    };
    //==============================================================================================
}
