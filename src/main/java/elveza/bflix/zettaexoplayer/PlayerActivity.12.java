package elveza.bflix.zettaexoplayer;

import android.media.AudioManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import java.util.ArrayList;
import quarifen.utility.media.MediaUtils;
import elveza.bflix.Cast.CastManager;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.CustomSceneView;
import elveza.bflix.CustomView.CustomSeekBar;
import elveza.bflix.JSONData.PlayOutput;
import elveza.bflix.JSONData.TrackingInfo;
import elveza.bflix.R;

public class PlayerActivity extends FragmentActivity implements View.OnClickListener, CustomDialogPlayerSetting.OnPlayerSettingListener, OnCastStateChanged, View.OnTouchListener, Player.EventListener {
    private SimpleExoPlayer mPlayer;

    public ArrayList<PlayOutput.CaptionItem> mCaptionItemArrayList;
    public ArrayList<PlayOutput.QualityItem> mQualityItemArrayList;
    private LinearLayout mLayoutADPlayerPanel;

    public ArrayList<SubtitleData> mSubtitleDataList;

    private RelativeLayout mMainPanel;
    private LinearLayout mBottomPanel;

    public boolean mSubtitleState;
    public String mCaptionSelectedInfo;
    private int mBaseLine;
    private float mVisiblePeek;
    private long playerPosition;
    private Button mSettingButton;

    private Button mSdButton;
    private Button mFhdButton;
    private Button mHdButton;

    private ArrayList<TrackingInfo.Actor> mActorList;
    private ArrayList<TrackingInfo.ProductListItem> mProductList;

    private RecyclerView mBottomRecyclerView;

    private RelativeLayout mLevelLay;

    private Button mQualityButton;

    private CustomSceneView mCustomSceneView;

    private RelativeLayout mTopLay;
    private RelativeLayout mBottomLay;
    private int mVisibleMax;
    private CustomSeekBar mSeekBar;
    private int mPlayType;

    private boolean mAdCallFlag;

    private int mAdType;
    private int mAdIndex;

    private InterstitialAd mInterstitialAd;

    AdListener mAdMobListener; // AdMob 광고 Listener
    private long mStopTime;// 중단 시간
    private TextView mTitleTextView;
    private CastSession mCastSession;
    private Button mMediaRouteEmptyView;
    private Button mMediaRouteSkinButton;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private ImageView mChromeThumbImageView;
    public String movie_no, crop_no, play_url, title, next_crop_no, crop_next_key;
    private String p_id, rated, rated_level, start_tm, running_tm, next_p_id, next_scene_no
            , next_scene_actor, next_start_tm, next_title, scrap_next;
    private TextView mGestureTextView;
    private View decoView;
    private int mScaleProgress;

    private boolean getQualityButtonState(Button setStatusBt) {
        // The tag must already hold a Boolean under this key. An unset tag fails when unboxed.
        return (Boolean) setStatusBt.getTag(R.id.exoplayer_quality_state_key);

    }

    private void setUserFlagResourceButton(ArrayList<PlayOutput.QualityItem> mml) {
        for (PlayOutput.QualityItem item : mml) {
            boolean use, disabled;
            // A button is highlighted only when the disabled field is "0" and use_flag is "1".
            disabled = item.getDisabled().equals("0");
            use = item.getUse_flag().equals("1");
            int reso_no = Integer.parseInt(item.getQuality_no()); // 화질 번호
            String reso_name = item.getQuality_name();            // 화질 이름
            Button resoBtn = getQualityButton(reso_no); // 화질의 버튼
            if (disabled && use) {
                resoBtn.setBackgroundResource(R.drawable.movie_setting_text_bg);
                mQualityButton.setText(reso_name);
                setSettingButton(reso_no);
            }
        }
    }

    /**
     * Quality numbers map to buttons as 2 to SD, 3 to HD and 4 to FHD. Any other number yields
     * null.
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

    private void setSoftKeyInvisible() {
        Log.d("softkey", "setSoftKeyInvisible");
        decoView = getWindow().getDecorView();
        // Reapplies the immersive flags on every system UI change, so the bars hide again after
        // the user reveals them.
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
        // Hides the status and navigation bars once. Unlike setSoftKeyInvisible, it adds no
        // listener.
        decoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    /**
     * Must run after layout, because heights read before layout are 0.
     */
    private void setBottomLayPosition() {
        try {
            mVisibleMax = mMainPanel.getHeight() - mBottomPanel.getHeight();
            // With a 1080 px main panel, a 300 px bottom panel and a density of 3, mVisibleMax is
            // 780, the peek is 1080 - 60 = 1020 and the baseline is 930. That baseline is midway
            // between fully shown and peeking.
            mVisiblePeek = mMainPanel.getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()); // 20dp peek
            mBaseLine = (mMainPanel.getHeight() + mVisibleMax) / 2;
            // Only a 20dp strip of the bottom panel stays visible until it is dragged up.
            mBottomPanel.setY(mVisiblePeek);
            mBottomRecyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.d("PlayerActivity", "setBottomLayPosition exception : " + e.toString());
        }
    }

    private void musicOff() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Takes lasting focus on the music stream so other audio stops. With a null listener,
        // nothing is notified if focus is lost later.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    // 씬 액터 정보 가져오기
    private void loadSceneView(int index) {
        // index must be within mActorList.
        ArrayList<TrackingInfo.Tracking> trackerList = mActorList.get(index).getTracking();
        // The view is hidden while it gets new tracking data. The seek bar markers are then built
        // from the same list.
        mCustomSceneView.setVisibility(View.INVISIBLE);
        mCustomSceneView.setData(mPlayer.getDuration(), trackerList);
        mCustomSceneView.invalidate();
        setSeekbarData(trackerList);
    }

    // 상품 정보 가져오기
    private void loadProductSceneView(int index) {
        // index must be within mProductList.
        ArrayList<TrackingInfo.Tracking> trackerList = mProductList.get(index).getTracking();
        mCustomSceneView.setVisibility(View.INVISIBLE);
        mCustomSceneView.setData(mPlayer.getDuration(), trackerList);
        mCustomSceneView.invalidate();
        setSeekbarData(trackerList);
    }

    private void errBuyBbtan(PlayOutput mPlayerout) {
        movie_no = mPlayerout.getMovie_no();
        SimpleExoPlayer mPlayer = this.mPlayer;
        // Pauses only if playback is active. The update timer is cancelled so the position UI
        // stops moving.
        if (mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(false);
            cancelUpdateTimer();
            updatePlayButtonUI();
        }

        loadPlayPreCheck(movie_no);
    }

    private void initMovieCheckPlayerSettings(PlayOutput mPlayerout) {
        movie_no = mPlayerout.getMovie_no();
        play_url = mPlayerout.getPlay_url();
        rated = mPlayerout.getRated();
        rated_level = mPlayerout.getRated_level();
        title = mPlayerout.getTitle();
        mTitleTextView.setText(title); //상단 Title
        mQualityItemArrayList = mPlayerout.getResolution();//화질
        initUIQuality(mQualityItemArrayList);
        mCaptionItemArrayList = mPlayerout.getCaption();//자막
        initUICaption(mCaptionItemArrayList);
        start_tm = mPlayerout.getStart_tm();
        running_tm = mPlayerout.getRunning_tm();

        // Type 1 reads the next scene and type 2 reads the next crop. Any other type loads
        // neither.
        switch (mPlayType) {
            case 1:
                PlayOutput.NextSceneInfo mPlayerScene = mPlayerout.getNext_scene_info();
                next_p_id = mPlayerScene.getP_id();
                next_scene_no = mPlayerScene.getScene_no();
                next_scene_actor = mPlayerScene.getName();
                next_start_tm = mPlayerScene.getStart_tm();
                scrap_next = mPlayerScene.getNext_key();
                Log.e("PlayerActivity", "next :: " + next_p_id + " / " + next_scene_no);
                loadActorSubCategory(movie_no, p_id);
                initUiScene(mPlayerout);
                break;
            case 2:
                PlayOutput.NextMovieCropInfo mPlayCrop = mPlayerout.getNext_movie_crop_info();
                next_crop_no = mPlayCrop.getCrop_no();
                next_start_tm = mPlayCrop.getStart_tm();
                crop_next_key = mPlayCrop.getNext_key();
                next_title = mPlayCrop.getTitle();
                loadMovieCropSubList(movie_no, crop_no);
                initUiCrop(mPlayerout);
                break;
            default:
                break;
        }
        // Progress, tracking and the timer are reset, and the player is released, before the ad is
        // shown. Playback starts again only after the ad step.
        mSeekBar.setProgress(0);
        endTracking();
        cancelUpdateTimer();
        releasePlayer();
        visibleMovieAd();
    }

    @Override
    public void onChangeQuality(PlayOutput.QualityItem qualityItem) {
        String qualNum = qualityItem.getQuality_no();
        String qualityUse = qualityItem.getUse_flag();
        Log.d("PlayerActivity", "선택한 화질 정보 : " + qualNum + " 선택화질 유무 : " + qualityUse);
        // A use_flag of "0" means this quality isn't the current one. Only then is the player
        // released and the stream reloaded.
        if (qualityUse.equals("0")) {
            // Converts the stop time to seconds, so 95000 ms gives 95.
            playerPosition = (int) mStopTime / 1000;
            cancelUpdateTimer();
            releasePlayer();
            loadPlayCheck(movie_no, qualNum);
        } else {
            Log.d("PlayerActivity", "이미 선택한 화질이므로 통신처리를 하지않는다.");
        }
    }

    @Override
    public void onChangeCaption(final String caption) {
        Log.d("PlayerActivity", "자막 정보 변경 : " + caption);
        mCaptionSelectedInfo = caption;
        // An empty caption turns subtitles off without loading anything.
        if (!caption.equals("")) {
            Thread thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The list is assigned before the flag is raised, so mSubtitleState turns true
                    // only after data has been loaded.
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
     * Returns the last subtitle whose start time is at or before value, or null when value
     * precedes the first one. The list must be non-empty and sorted by start time. With starts 0,
     * 5000, 9000 and value 6000, lo ends at 2, then steps back to 1 and returns the entry at 5000.
     */
    public SubtitleData binarySearch(long value) {
        int lo = 0;
        int hi = mSubtitleDataList.size() - 1;
        while (lo < hi) {
            int mi = (lo + hi) / 2;
            if (value < mSubtitleDataList.get(mi).getmStartTime()) {
                hi = mi;
            } else {
                lo = mi + 1;
            }
        }
        // The loop stops at the first start greater than value, or at the last index. Stepping
        // back one gives the entry that has already begun.
        if (value < mSubtitleDataList.get(lo).getmStartTime()) {
            lo--;
        }
        if (lo < 0 || lo >= mSubtitleDataList.size()) {
            return null;
        }
        return mSubtitleDataList.get(lo);
    }


    private void adStart() {
        mLayoutADPlayerPanel.setVisibility(View.VISIBLE);
        // Old ad views are cleared because a non-zero child count blocks the controller and
        // gestures.
        if (mLayoutADPlayerPanel.getChildCount() > 0)
            mLayoutADPlayerPanel.removeAllViews();

        Log.d("PlayerActivityAd", "해당 타입의 광고를 시작한다.");

        boolean getCheckUseAdver = checkUseAdver(); // 송출해야할 광고가 리스트에 있는지 확인
        Log.d("PlayerActivityAd", "Check UseAdver : " + getCheckUseAdver);

        if (!getCheckUseAdver) { // 광고 List가 없을 경우
            endAdStartPlay();
        } else {
            // Each call uses one entry of the shared ad list, selected by mAdIndex. Entries must
            // be numeric strings.
            mAdType = Integer.parseInt(CommonUserData.sAdverArrayList.get(mAdIndex));
            Log.e("PlayerActivityAd", "AdType : " + mAdType);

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

                    // Only when rated is "19" and rated_level is "1" is AdMob replaced by
                    // houseVideo.
                    if (rated.equals("19") && rated_level.equals("1")) { // 해당 영상이 19세 일 경우 구글 광고 건너뜀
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
                // An unknown type skips that entry and retries with the next one. The early return
                // keeps the index from being advanced twice.
                default:
                    mAdIndex += 1;
                    adStart();
                    return;
            }
            mAdIndex += 1;
            Log.d("PlayerActivityAd", "광고 Index 증가 mAdIndex Size : " + mAdIndex);
        }
    }


    // 구글 Ad
    private void adStartAdMob() {
        Log.d("PlayerActivityAd", "AdMob 광고 시작");
        mAdCallFlag = true;

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(mAdMobListener);
    }

    // 송출해야 할 광고 리스트가 존재하는지 체크
    private boolean checkUseAdver() {

        // With 3 entries, index 3 or higher means every ad has been used. An empty list always
        // returns false.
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
        CaptioningManager captioningManager =
                (CaptioningManager) getSystemService(CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    @Override
    public void onAvailabilityState(boolean available) {
        Log.d("PlayerActivity", "onAvailabilityState.. " + available);
        CastManager.changeEmptyMediaRouteButtonPlayer(mMediaRouteEmptyView, available);
    }

    @Override
    public void onConnected() {
        Log.d("TEST_Cast", "onConnected..");
        mMediaRouteEmptyView.setBackgroundResource(R.drawable.cast_connected_white);
        // Reloads so playback switches to the connected cast device.
        reloadMedia();
    }

    @Override
    public void onDisconnected() {
        Log.d("TEST_Cast", "onDisconnected..");
        mMediaRouteEmptyView.setBackgroundResource(R.drawable.cast_white);
        // Reloads so playback returns to the local player.
        reloadMedia();
        mChromeThumbImageView.setVisibility(View.GONE);
    }

    private void updateSwipeProgressBar(float distanceX) {
        mScaleProgress = extractDeltaScale(mSeekBar.getWidth(), distanceX, mSeekBar);
        // A swipe that would go before 0 is ignored rather than clamped.
        if (mScaleProgress < 0) return;
        if (mPlayer == null) return;

        long duration = mPlayer.getDuration();
        // Clamped to the duration, so a swipe past the end shows the total length.
        if (mScaleProgress > duration) mScaleProgress = (int) duration;
        String totalTimeStr = MediaUtils.getMillSecToHMS(mScaleProgress);
        if (mGestureTextView.getVisibility() != View.VISIBLE)
            mGestureTextView.setVisibility(View.VISIBLE);
        mGestureTextView.setText(totalTimeStr);
        Log.d("PlayerActivity", "ScaleProgress : " + mScaleProgress);
    }

    private int extractDeltaScale(int pixel, float deltaX, SeekBar seekbar) {
        int offset = 100;
        float progress = seekbar.getProgress();
        int totalPixelOverall = (int) deltaX * offset;
        float totalPixel = (int) totalPixelOverall;
        float currentPixel = (float) seekbar.getMax();
        // The division and multiplication cancel, so the result is progress + (int)deltaX * 100.
        // With progress 30000 and deltaX -12.7, this gives 30000 - 1200 = 28800.
        int newProgress = (int) (progress + (totalPixel / currentPixel) * currentPixel);
        if (totalPixelOverall < 0) Log.d("PlayerActivity", "back scroll..");
        else Log.d("PlayerActivity", "forward scroll..");
        return newProgress;
    }

    private boolean checkPossibleShowControllerView() {
        // Blocked while the level layer is visible or an ad view is attached.
        return !(mLevelLay == null || mLevelLay.getVisibility() == View.VISIBLE || mLayoutADPlayerPanel.getChildCount() != 0);
    }

    private boolean checkPossibleGestureEvent() {
        // With no level layer, gestures are always refused.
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

    private boolean isShowController() {
        // Either bar being visible counts as the controller being shown. Gestures are then
        // refused.
        return mTopLay.getVisibility() == View.VISIBLE || mBottomLay.getVisibility() == View.VISIBLE;
    }

    private void loadMedia() {
        loadRemoteMedia(0, true);
    }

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

            private void onApplicationConnected(CastSession castSession) {
                Log.d("TEST_Cast", "onApplicationConnected...");
                mMediaRouteSkinButton.setBackgroundResource(R.drawable.cast_connected_white);
                // The session is stored before loadMedia so the load uses this session.
                mCastSession = castSession;
                loadMedia();
            }

            private void onApplicationDisconnected() {
                mMediaRouteSkinButton.setBackgroundResource(R.drawable.cast_white);
            }
        };
    }
}
