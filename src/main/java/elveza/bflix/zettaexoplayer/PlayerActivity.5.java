package elveza.bflix.zettaexoplayer;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import java.util.ArrayList;
import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;
import quarifen.utility.thread.TimerTaskCustom;
import elveza.bflix.R;
import elveza.bflix.BFlixUtils.PlayerUtils;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogCircleProgressBar;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.Network.NetworkException;

/**
 * Full-screen player for three play types: movie (0), scene (1) and shared crop (2). It also
 * handles house and interstitial ads, the Wi-Fi-only setting and casting.
 */
public class PlayerActivity extends FragmentActivity
        implements
        View.OnClickListener,
        CustomDialogPlayerSetting.OnPlayerSettingListener,
        OnCastStateChanged,
        View.OnTouchListener,
        Player.EventListener {

    private String p_id;            // 장면 ID
    private String contentId;
    private String provider;

    public String movie_thumbnail;  // 동영상 섬네일 URL
    public String movie_no;         // 동영상 ID

    private int mPlayType;                            // 재생타입을 저장하는 변수 (0: 동영상, 1: 장면, 2: 공유)
    private ArrayList<ThumbNail> mThumbNailArrayList; // 썸네일 리스트
    /**
     * 0 means start from the beginning; non-zero makes onResumeInit resume playback.
     */
    private long playerPosition;             // 이어보기 시간 값
    private long playerProductPosition;      // 쇼핑 이미지 갱신하기위한 변수로서 상품만 선택해서 재생시를 위해서 사용

    public String premium;
    public String play_url;
    private String house_play_url;

    private PlayPreCheck mPlayPreCheck;
    private boolean mPreviewState;             // 미리보기 재생상태인지 저장

    private TimerTaskCustom mTimerTask;
    private Handler mHandler;
    private String scene_no;           // 장면 번호
    public String crop_no;             // 공유 번호
    public String crop_next_key;
    public boolean mHandlerFlag;

    private String scrap_next;         // 장면 스크랩 카운트
    private String scrap_order;        // 장면 스크랩 오더용 문자열 처음 과 나중
    public String rec_no;              // 장면 연결 API시 필요한 추천번호

    private MediaRouteButton mMediaRouteButton;

    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManager mSessionManager;

    private ImageView mChromeThumbImageView; // 크롬캐스트 썸네일 이미지 뷰

    // 광고동작을 위해서 구분하기 위함
    private boolean mAdActivityFlag;   // 구글 광고 Wake되기 체크하기 위한 변수
    private boolean bActivate; // 광고 동작 할때만 체크하기 위함

    private boolean mHouseAdPlayingState;    // 하우스 광고 체크

    private boolean mAdCallFlag;        // 구글 광고 Wake가 아닌경우에 대해서 처리
                                        // 광고 액티비티 사용하면 자동으로 onPause에 들어오는데 이때 처리하기 위함

    private MediaRouter mMediaRouter;
    private MediaRouter.Callback mMediaRouterCallback;
    private MediaRouteSelector mediaRouteSelector;
    private SessionManagerListener<CastSession> mSessionManagerListener;

    private Button mMediaRouteSkinButton;

    private LinearLayout mHouseAdLay;       // 하우스 광고 전용 레이아웃

    private Button mMovieCropButton;

    private Button mProductButton;

    private Button mScrapButton;

    private Button[] mSpeedControlButton;

    private SeekBar mVolumeSeekBar;

    private Animation fade_in, fade_out; //애니메이션 추가

    //원형 로딩바
    private CustomDialogCircleProgressBar mDialogCircleProgress;

    private InterstitialAd mInterstitialAd; // 광고 업데이트를 위해서 전역변수

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press hides the volume bar first, then the key gets its default handling.
        mVolumeSeekBar.setVisibility(View.GONE);

        return super.onKeyDown(keyCode, event);
    }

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
        // The old player is released before the new intent replaces the current one.
        // playerPosition is reset to 0 so the new content does not resume at the old position.
        // getIntent() returns this intent from here on, which onShown and getIntentExtraData rely
        // on.
        super.onNewIntent(intent);
        Log.e("PlayerActivity", "onNewIntent...");
        // 미니플레이어에서 플레이어액티비티로 들어오기위해서 준비
        releasePlayer();
        playerPosition = 0;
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

        // 캐스트 코드 - onResume
        mCastSession = mSessionManager.getCurrentCastSession();
        // This listener is removed again in onPause. The add and the remove must stay paired to
        // avoid registering it twice.
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);

        super.onResume();

        setSettingStateButton();
        musicOff();

        onResumeInit();

    }

    /**
     * After any pause bActivate is false, so every return to the screen goes through the ad branch
     * below. A non-zero playerPosition with a non-empty play_url also calls onShown here, so both
     * paths can prepare the player in one resume.
     */
    private void onResumeInit() {
        // 이어보기 값이 있다면 무조건 값으로 보낸다.
        if ((playerPosition != 0) && !play_url.equals("")) {
            Log.d("PlayerActivity", "onResume onShown..");
            onShown();
        }

        if (!bActivate) {
            Log.d("PlayerActivityAd", "엑티비티를 나갔다가 들어온 경우");

            // 하우스 광고가 붙었을때는 광고 종료 후 재생
            if (mHouseAdPlayingState) {

                Log.d("PlayerActivityAd", "onPause 하우스 광고");
                endAdStartPlay();
            } else {
                Log.d("PlayerActivityAd", "onPause 하우스 광고 아님");

                // 구글 광고가 있고 다른 액티비티까지 불렸다가 온 경우만!!!
                if (mInterstitialAd != null) {
                    Log.d("PlayerActivityAd", "onPause 구글 광고 mAdActivityFlag : " + mAdActivityFlag);

                    // The flag is cleared before the skip dialog is shown, so the next resume
                    // without an ad screen goes to onShown instead.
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

    private void initCast() {
        // 캐스트 코드 - initCast() 1/6
        mChromeThumbImageView = findViewById(R.id.exoplayer_chromecast_thumb_imageView);

        // 캐스트 코드 - initCast 2/6
        mCastContext = CastContext.getSharedInstance(PlayerActivity.this);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        setupCastListener();

        // 캐스트 코드 - initCast 3/6
        // MediaRouteButton -> MuiteView 종류 때문에 적용하면 크게 나오므로 수동으로 버튼을 만듬
        mMediaRouteButton = (MediaRouteButton) findViewById(R.id.player_media_route_button);
        mMediaRouteSkinButton = (Button) findViewById(R.id.media_route_skin_button);

        mMediaRouteSkinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The visible skin button forwards its click to the MediaRouteButton, which opens
                // the cast route dialog.
                mMediaRouteButton.performClick();// Call button's onclick() method.
            }
        });

        // 캐스트 코드 - initCast 4/6
        mMediaRouter = MediaRouter.getInstance(PlayerActivity.this);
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

                // Only the skin button is shown when routes exist. The real MediaRouteButton stays
                // as the click target. With no routes both buttons are hidden.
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
        // Active scanning makes the router look for devices while this callback is registered.
        mMediaRouter.addCallback(mediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);

        // 캐스트 코드 - initCast
        CastButtonFactory.setUpMediaRouteButton(PlayerActivity.this, mMediaRouteButton);
    }

    public void setCustomTheme() {
        // Only "2" selects Section A; any other value, including an empty one, falls back to
        // Section B. setTheme only affects views inflated after it is called.
        if (CommonUserData.SECTION_TYPE.equals("2")) {
            // 섹션 A 케이스타입(2)
            setTheme(R.style.SectionA_Theme);
        } else {
            // 섹션 B
            setTheme(R.style.SectionB_Theme);
        }
    }

    private void setAnimation() {
        //애니메이션 설정
        fade_in = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fade_out = AnimationUtils.loadAnimation(this, R.anim.fadeout);
    }

    private void clearUiSpeedButton() {
        Drawable circleButton = getResources().getDrawable(R.drawable.shape_for_circle_button);
        // All speed buttons share one drawable instance and are reset to the unselected look,
        // white text with a circle icon.
        for (Button speedButton : mSpeedControlButton) {
            speedButton.setCompoundDrawablesWithIntrinsicBounds(null, circleButton, null, null);
            speedButton.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    private void getIntentExtraData() {
        // video_type 0 동영상과 지금 동영상(화면)중에서 관련 동영상 재생일때
        // video_type 1 장면 재생일때
        // video_type 2 공유 재생일때

        Intent intent = getIntent();
        // A missing extra gives -1, which matches no branch, so no content fields are read.
        mPlayType = intent.getIntExtra("video_type", -1);

        if (mPlayType == 0) {

            movie_no = intent.getStringExtra("movie_no");
            rec_no = intent.getStringExtra("rec_no");
            Log.d("PlayerActivity", "getIntentExtraData rec_no : " + rec_no);

            // A null rec_no becomes "" so later string use sees an empty value instead of null.
            if (rec_no == null) {
                rec_no = "";
            }

            movie_thumbnail = intent.getStringExtra("movie_thumbnail");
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

            mPlayPreCheck = (PlayPreCheck) intent.getSerializableExtra("playPreCheck");

        } else if (mPlayType == 1) {
            scene_no = intent.getStringExtra("scene_no");
            movie_thumbnail = intent.getStringExtra("movie_thumbnail");
            p_id = intent.getStringExtra("p_id");
            scrap_next = intent.getStringExtra("scrap_next");
            scrap_order = intent.getStringExtra("scrap_order");

            Log.d("PlayerActivity", "scrap_next : " + scrap_next + " scrap_order " + scrap_order + "p_id : " + p_id);

        } else if (mPlayType == 2) {
            crop_no = intent.getStringExtra("next_crop_no");
            crop_next_key = intent.getStringExtra("crop_next_key");

            Log.d("PlayerActivity", "next_crop_no : " + crop_no + " crop_next_key : " + crop_next_key);

        }

    } // getIntentExtraData End

    private void setUi() {

        // 공유 재생인경우 공유하기, 스크랩 버튼 안보이게 처리
        if (mPlayType == 2) {
            mScrapButton.setVisibility(View.GONE);
            mMovieCropButton.setVisibility(View.GONE);
        } else if (mPlayType == 1) {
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

    private void initPreviewState() {
        // Preview playback always starts at 0 and ignores any resume position from the intent.
        mPreviewState = PlayerUtils.checkPreview(mPlayPreCheck);
        // 미리보기는 처음부터 재생
        if (mPreviewState) {
            playerPosition = 0;
        }
    }

    private void checkNetwork() {
        boolean wifiOnly = SharedPreferencesUtils.getBoolean(this, "wifi");

        int networkStatus = NetworkUtils.getCurrNetworkType(this);

        if (wifiOnly == true) {
            // 고정된 와이파이 상태일때 체크
            switch (networkStatus) {
                // 0 is mobile data, 1 is Wi-Fi, and any other value is treated as offline.
                case 0:
                    // mobile
                    CustomDialogDefault networkMobileDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
                    networkMobileDialog.setTitle("재생 안내");
                    networkMobileDialog.setContent("현재 동영상이 WI-FI 환경에서만\n재생되도록 설정되어 있습니다.\n설정을 해제하고 이용하시겠습니까?\n해제 시 데이터 요금이 발생할 수 있습니다.");

                    networkMobileDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
                        @Override
                        public void onClickDefaultDialog(View view) {
                            // Cancelling closes the player, because playback is not allowed on
                            // mobile data.
                            networkMobileDialog.dismiss();
                            finish();
                        }
                    });

                    networkMobileDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                        @Override
                        public void onClickDefaultDialog(View view) {
                            networkMobileDialog.dismiss();

                            // Confirming turns off the Wi-Fi-only preference for later sessions,
                            // not just for this play.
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

    private void onShown() {
        Log.i("PlayerActivity", "onShown...");

        mHandler = new Handler();

        Intent intent = getIntent();

        // While a house ad is playing, the ad URL is played in place of the content URL and the ad
        // layout is shown.
        if (mHouseAdPlayingState) {
            // 하우스 광고가 있는경우 재생주소 변경 및 노출 처리
            contentUri = Uri.parse(house_play_url);
            mHouseAdLay.setVisibility(View.VISIBLE);

            Log.d("PlayerActivity", "하우스 재생 URL 정보 : " + house_play_url);

        } else {
            contentUri = Uri.parse(play_url);
            Log.d("PlayerActivity", "일반 재생 URL 정보 : " + play_url);
        }

        // content_id and provider are read from the current intent on every show, so a new intent
        // from onNewIntent is picked up.
        contentId = intent.getStringExtra("content_id");
        provider = intent.getStringExtra("provider");

        preparePlayer(true);

    }

    @Override
    public void onPause() {
        Log.e("PlayerActivity", "onPause..");

        // 캐스트 코드 - onPause
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        LoadingDialog.hideLoadingDialog();

        Log.d("PlayerActivity", "하우스 광고 송출 상태 : " + mHouseAdPlayingState);
        if (!mHouseAdPlayingState) {
            Log.d("PlayerActivity", "하우스 송출 상태 아님");

            // The stop position is only saved when no house ad is playing. Type 0 skips the save
            // in preview or while an ad screen caused the pause; type 1 always saves the scene;
            // type 2 saves nothing.
            if (mPlayType == 0) {
                if (!mPreviewState && !mAdCallFlag) {
                    savePlayStop(movie_no);
                }
            } else if (mPlayType == 1) {
                saveScenePlayStop(scene_no);
            }
        }

        // The stop position is saved before super.onPause and before the player events are torn
        // down.
        super.onPause();

        pausePlayer();
    }

    /**
     * 플레이어 발생시킨 모든 이벤트 종료
     */
    private void pausePlayer() {
        // togglePlayTimer is called only when the timer is running, so here the toggle always
        // stops it and never starts it.
        if (mTimerTask != null && mTimerTask.isRunningTask()) {
            // 타이머가 동작하고 있었다면
            Log.d("PlayerActivity", "타이머 동작 중지 및 UI 초기화");
            togglePlayTimer();
            updatePlayButtonUI();
            setGoneTopBottom();
            mHandlerFlag = false;
        }

        bActivate = false;

        if (mHandler != null) {
            // A null token clears every pending callback and message on this handler. onShown
            // creates a new handler on each show, so setting it to null here is safe for later
            // posts.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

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

        super.onDestroy();
        // 플레이어 해제
        releasePlayer();
        mThumbNailArrayList = null;

        // 재생중 원형 로딩바 종료..
        if (mDialogCircleProgress != null) {
            mDialogCircleProgress.dismiss();
        }

    } // onDestroy()

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first result is checked. An empty result, such as a cancelled request, counts
        // as denied, which shows the toast and closes the player.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            preparePlayer(true);
        } else {
            Toast.makeText(getApplicationContext(), R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
            finish();
        }
    }

}
