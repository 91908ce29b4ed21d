package elveza.bflix.zettaexoplayer;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import kr.co.branozo.countdownprogresslib.CountDownProgress;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.JSONData.PlayOutput;
import elveza.bflix.R;

public class PlayerActivity extends FragmentActivity implements View.OnClickListener, CustomDialogPlayerSetting.OnPlayerSettingListener, OnCastStateChanged, View.OnTouchListener, Player.EventListener {

    //상태값
    private int mColorTransScrollView, mColorBlackScrollView;

    //Firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    public String movie_no;
    private int mAdType;

    //크기 설정 값.
    private int WIDTH;
    private int HEIGHT;
    private boolean mHouseAdSkip;

    private SessionManager mSessionManager;

    //Next Series Play
    private CountDownProgress mCountDownProgress;
    private PlayOutput.NextPlayInfo mNextPlayInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate, so the Cast session manager exists before any other
        // setup.
        mSessionManager = CastContext.getSharedInstance(PlayerActivity.this).getSessionManager();
        super.onCreate(savedInstanceState);
        setAnimation();
        setCustomTheme();
        setSoftKeyInvisible();
        setContentView(R.layout.player_activity);

        initDimensionData();
        //Firebase Init
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        try {
            // Only the first entry is read. An empty list is logged and leaves mAdType at its
            // default of 0.
            mAdType = Integer.parseInt(CommonUserData.sAdverArrayList.get(0));
        } catch (IndexOutOfBoundsException e){
            Log.d("PlayerActivity", e.toString() + "\n Adver Index의 값이 비정상입니다..");
        }
        CommonUserData.s3dAdViewFlag = true;

        initPlayer();
        initCountDown();
    }

    private void initCountDown(){
        mCountDownProgress = findViewById(R.id.layout_custom_countdown);
        // When the countdown runs out, the next episode plays if there is one. Otherwise the
        // player closes.
        mCountDownProgress.setOnCountDownFinishEvent(new CountDownProgress.CountDownFinishListener() {
            @Override
            public void onFinished() {
                mCountDownProgress.setVisibility(View.GONE);
                Log.d("PlayerActivity", "countdown onFinished..");
                if (mNextPlayInfo != null){
                    nextPlaySeriesMovie();
                } else {
                    Toast.makeText(PlayerActivity.this, "시리즈 영상의 마지막이므로 플레이어를 종료합니다.", Toast.LENGTH_SHORT).show();
                    endPlayer();
                }
            }

            @Override
            public void onPaused(long l, long l1) {
                Log.d("PlayerActivity", "countdown onPaused..");
            }
        });
        // Tapping skips the countdown and branches the same way, but without the toast.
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
     * Order matters: the stop is saved under the current movie_no before it is overwritten, and
     * the timer and player are released before the next episode loads. Callers must ensure
     * mNextPlayInfo is non-null.
     */
    private void nextPlaySeriesMovie(){
        savePlayStop(movie_no);
        cancelUpdateTimer();
        releasePlayer();
        // Reset for each new episode.
        mHouseAdSkip = false;
        movie_no = mNextPlayInfo.getMovie_no();
        loadPlayPreCheck(movie_no);
    }

    private void initDimensionData(){

        // The (int) cast truncates any fractional pixel.
        WIDTH = (int)UIUtils.convertDpToPixel(70, this);
        HEIGHT = (int)UIUtils.convertDpToPixel(70, this);
        // Alpha 0x99 is 153/255, about 60% opaque black. The transparent color has alpha 0.
        mColorBlackScrollView = Color.parseColor("#99000000");
        mColorTransScrollView = Color.parseColor("#00000000");
    }

}
