package elveza.bflix.zettaexoplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import quarifen.utility.content.SharedPreferencesUtils;

import elveza.bflix.R;
import elveza.bflix.Adapter.BottomRecyclerViewAdapter;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.CustomSeekBar;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.HouseVideo;
import elveza.bflix.JSONData.MovieCropListItem;
import elveza.bflix.JSONData.Scene.SceneListItem;

public class PlayerActivity extends FragmentActivity implements View.OnClickListener,
        CustomDialogPlayerSetting.OnPlayerSettingListener,
        OnCastStateChanged,
        View.OnTouchListener,
        Player.EventListener{

    private LinearLayout mBottomPanel;
    private RecyclerView mBottomRecyclerView;

    private TextView mToolTipTextView;
    private ImageView mTooltipImageView;

    private CustomSeekBar mSeekBar;
    private SimpleExoPlayer mPlayer;
    private FirebaseAnalytics mFirebaseAnalytics;

    private int mScaleProgress;

    private Handler mHandler;

    private int mBaseLine;
    private int mVisibleMax;
    private float mVisiblePeek;

    // Bottom RecyclerView 아이템 클릭 처리
    BottomRecyclerViewAdapter.OnItemClickListener onItemClickListenerBottomRecyclerViewAdapter;

    private Button mHouseAdInfoButton;
    private TextView mHouseAdSkipButton;
    private LinearLayout mLayoutADPlayerPanel;

    private TextView mGestureTextView;

    // Tooltip 처리
    private LinearLayout mHouseAdLay;
    private RelativeLayout mTooltipLay;

    // OnTouch 터치 처리 관련 변수
    float downX, downY;
    float preMoveX, preMoveY;
    float moveX, moveY;

    boolean isHorizontalScrolling;
    boolean isVerticalScrolling;

    private boolean mAdCallFlag = false;
    private boolean mStats5SecFlag;

    private RelativeLayout mTooltipSettingLay;

    private Runnable isLockGoneTopBottmRunnable;

    // Crop
    private RelativeLayout mTooltipCropLay;
    private TextView mCropTooltipTextView;
    private ImageView mCropTooltipImageView;

    private boolean mHouseAdSkip;
    private boolean mHouseAdPlayingState = false;
    private int mHouseAdSkipTime;
    private String house_play_url;

    private HouseVideo.Output mHouseVideoOutput;

    private ArrayList<BaseContentsItem> mMovieSubCategoryList;
    private ArrayList<SceneListItem>  mSceneSubCategoryList;

    private ArrayList<MovieCropListItem> mMovieCropSubCategoryList;

    private void showSettingTooltip() {
        // A true flag means the tooltip was already dismissed. The click listener is attached only
        // while the tooltip is visible.
        boolean isTooltip = SharedPreferencesUtils.getBoolean(this, "SettingTooltip");

        if (isTooltip) mTooltipSettingLay.setVisibility(View.GONE);
        else {
            mTooltipSettingLay.setVisibility(View.VISIBLE);
            mTooltipSettingLay.setOnClickListener(this);
        }
    }

    // Crop(Off 상태의) 초기 상태 Tooltip 박스 출력 처리 함수입니다.
    private void showCropOffTooltip() {
        // The crop text and image are set even when the tooltip stays hidden.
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
        // The on-state image depends on SECTION_TYPE being exactly "2".
        if (CommonUserData.SECTION_TYPE.equals("2"))
            mCropTooltipImageView.setImageResource(R.drawable.player_tip_clip_on_a);
        else
            mCropTooltipImageView.setImageResource(R.drawable.player_tip_clip_on);
    }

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
        // A new adapter is built on every call. Types 0 to 3 each load one list; case 3 reuses the
        // scene list through the product setter, and any other type leaves the adapter without
        // data.
        BottomRecyclerViewAdapter subRecyclerviewAdapter = new BottomRecyclerViewAdapter(this);

        switch (type) {
            case 0:
                subRecyclerviewAdapter.setMovieListData(mMovieSubCategoryList);
                break;
            case 1:
                subRecyclerviewAdapter.setSceneListData(mSceneSubCategoryList);
                break;
            case 3:
                subRecyclerviewAdapter.setProductSceneListData(mSceneSubCategoryList);
                break;
            case 2: // 크롭 진행 중일 시
                Log.d("PlayerActivity", "setAdapterSubcategory Crop");
                subRecyclerviewAdapter.setMovieCropListData(mMovieCropSubCategoryList);
                break;
        }
        subRecyclerviewAdapter.setOnItemClickListener(onItemClickListenerBottomRecyclerViewAdapter);

        mBottomRecyclerView.setAdapter(subRecyclerviewAdapter);
        mBottomRecyclerView.setOnTouchListener(PlayerActivity.this);
        // The list starts frozen to match the collapsed panel. It is unfrozen only when a vertical
        // drag expands the panel.
        mBottomRecyclerView.setLayoutFrozen(true);
    }

    private void goneMovieAD(){

    }

    private void visibleMovieAD(){

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // While a house ad plays, a lift is consumed here, so the top and bottom controls
                // are never toggled and no seek happens.
                if (mHouseAdPlayingState) return true;
                if (!isHorizontalScrolling && !isVerticalScrolling) {   // 가로스크롤링, 세로스크롤링 모두 false 일때 아래의 코드 실행.
                    if ((v.getId() == R.id.lay_main_panel)) {
                        if (checkPossibleShowControllerView()) {
                            toggleTopBottomVisible();
                        }
                    }
                } else if (isHorizontalScrolling) {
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
                        mBottomPanel.setY(mVisiblePeek);
                        mBottomRecyclerView.setLayoutFrozen(true);
                    } else {
                        mBottomPanel.setY(mVisibleMax);
                        mBottomRecyclerView.setLayoutFrozen(false);
                    }
                }

                // -1f is the "no gesture" value that the move branch checks, so every field is
                // reset here on each lift.
                downX = -1f;
                downY = -1f;

                preMoveX = -1f;
                preMoveY = -1f;

                moveX = -1f;
                moveY = -1f;

                isHorizontalScrolling = false;
                isVerticalScrolling = false;

                // A plain tap or a finished drag returns false; other actions return true. Down
                // must return true, or Android stops delivering the following move and up events
                // to this listener.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (!isHorizontalScrolling && !isVerticalScrolling) {
                    // The axis is chosen once per gesture, after 40 px of travel from the down
                    // point; X is tested first, so a diagonal drag past 40 px on both axes becomes
                    // horizontal.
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
                        // A horizontal swipe on the list only passes through (returns false so the
                        // RecyclerView scrolls) when the panel is fully expanded; while collapsed
                        // the event is consumed.
                        if (mBottomPanel.getY() == mVisibleMax) {
                            if (mHandler != null) {
                                // Removing the pending hide runnable before posting it again
                                // restarts the auto-hide countdown, rather than stacking a second
                                // one.
                                mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
                                handlerIsLockGoneTopBottom();
                            }

                            return false;
                        }
                    }

                } else if (isVerticalScrolling) {
                    // -1f marks the first move after a down, so the first delta is measured from
                    // downY; later deltas are measured from the previous move.
                    if (preMoveY == -1f) preMoveY = downY;
                    else preMoveY = moveY;

                    moveY = event.getRawY();

                    float deltaY = moveY - preMoveY;

                    float moveToY = mBottomPanel.getY() + deltaY;

                    // mVisibleMax is the highest (smallest Y) panel position and mVisiblePeek the
                    // lowest. For example, with max 200, peek 900, the panel at 250 and a delta of
                    // -80, 170 is clamped to 200.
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
        // Any failure while logging is written to the log and swallowed, so analytics never
        // interrupts playback.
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

    private void startHouseAd(){
        Log.d("PlayerActivity", "하우스 광고 url 세팅");

        stats("1");
        // The content player is released before the ad state is set, so the ad starts with no
        // player running.
        releasePlayer();
        // Setting this flag makes onTouch ignore taps and seeks until clearHouseAdUi resets it.
        mHouseAdPlayingState = true;
        mStats5SecFlag = false;

        house_play_url = mHouseVideoOutput.getPlay_url();
        // The skip time must be a numeric string; parseInt throws NumberFormatException otherwise.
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

    private void clearHouseAdUi(){
        mHouseAdPlayingState = false;
        // Marking the ad as skipped is what remains after the ad UI is cleared.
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
            // The seek runs only on key down, but the matching key up also returns true, so super
            // never acts on either half of the key. Fast forward jumps 15000 ms and rewind 5000
            // ms.
            if (playerControl.canSeekForward() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    playerControl.seekTo(playerControl.getCurrentPosition() + 15000);
                    show();
                }
                return true;
            } else if (playerControl.canSeekBackward() && keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    playerControl.seekTo(playerControl.getCurrentPosition() - 5000);
                    show();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

}
