package elveza.bflix.zettaexoplayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

import kr.co.branozo.countdownprogresslib.CountDownProgress;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.HouseVideo;

public class PlayerActivity extends FragmentActivity implements View.OnClickListener, CustomDialogPlayerSetting.OnPlayerSettingListener, OnCastStateChanged, View.OnTouchListener, Player.EventListener
{
    private SimpleExoPlayer mPlayer;
    private PlayerView mExoPlayerView;
    private RelativeLayout mLevelLay;
    private TextView mSubtitleTextView;
    private Handler mHandler;
    private CountDownProgress mCountDownProgress;

    //플레이어 상태값
    private boolean playerNeedsPrepare;
    private Uri contentUri;
    private int mContentsType;
    private int mPlayType;
    private boolean mPreviewState; //미리보기 상태인지 확인
    private long playerPosition;
    private long playerProductPosition;
    private String exp_use;//로딩창 딜레이값
    private int mAdIndex;

    //하우스 비디오
    private HouseVideo.Output mHouseVideoOutput; //광고
    private boolean mHouseAdPlayingState; //하우스 광고 노출 유무
    private Animation fade_out;

    public boolean mHandlerLevelVisibleEndFlag;

    private Runnable isLockGoneTopBottmRunnable;

    private CastContext mCastContext;

    private void preparePlayer(boolean playWhenReady)
    {
        Log.i("PlayerActivity", "preparePlayer.. playWhenReady : " + playWhenReady);
        if (mPlayer == null)
        {
            // An initial bitrate estimate of Integer.MAX_VALUE makes adaptive selection start on
            // the highest track before any throughput is measured.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).setInitialBitrateEstimate(Integer.MAX_VALUE).build();
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
            mPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
            mPlayer.addListener(this);
            mExoPlayerView.setPlayer(mPlayer);

            Log.d("PlayerActivity", "하우스 광고와 상관없이 원래 북마크 포지션 값 : " + playerPosition);
            if (mHouseAdPlayingState)
            {
                Log.d("PlayerActivity", "하우스 광고 송출상태이므로 position 값은 0이다.");
                mPlayer.seekTo(0);
            }
            else
            {
                Log.d("PlayerActivity", "하우스 광고 송출상태가 아니므로 position 값은 " + playerPosition + "이다.");

                if (playerProductPosition > 0)
                {
                    // A product position above zero wins over the bookmark. The seek runs 2000 ms
                    // after setup and reads the field at that moment, not now.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // This runs on its own Handler, so releasePlayer does not cancel it.
                            // The null check is the only guard if the player was released during
                            // the delay.
                            if (mPlayer != null)
                                mPlayer.seekTo(playerProductPosition);
                        }
                    }, 2000);
                }
                else
                {
                    Log.d("PlayerActivity", "북마크 처리");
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

            playerNeedsPrepare = true;
            MediaItem mediaItem = MediaItem.fromUri(contentUri);
            mPlayer.setMediaItem(mediaItem);
            // The flag is set just above, so prepare always runs on this path.
            if (playerNeedsPrepare)
            {
                mPlayer.prepare();
                playerNeedsPrepare = false;
            }//end if

            // A null value is treated as "0", so the next line never throws.
            if (exp_use == null)
                exp_use = "0";

            // "1" waits 5000 ms before starting playback; any other value waits 500 ms.
            long updateLatency = exp_use.equals("1") ? 5000 : 500;
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mPlayer != null)
                    {
                        LoadingDialog.hideLoadingDialog();
                        mPlayer.setPlayWhenReady(playWhenReady); //동영상 로드후 플레이
                        if (mHouseAdPlayingState == true)
                        {
                            // mHouseVideoOutput must be set whenever the house ad state is true,
                            // or this throws.
                            String houseAttr = mHouseVideoOutput.getSkip_type();
                            startHouseAdTimer(houseAttr);
                        }
                        else
                        {
                            startCast();
                            startBannerAD();
                            startUpdateTimer();
                            updatePlayButtonUI();
                            toggleTopBottomVisible();
                            if (!mPreviewState)
                            {
                                showTooltip();
                            }
                            mHandlerLevelVisibleEndFlag = true;
                        }
                        if (exp_use.equals("1"))
                        {
                            mLevelLay.setAnimation(fade_out);
                            mLevelLay.setVisibility(View.GONE);
                        }
                        else
                        {
                            LoadingDialog.showLoadingDialog(PlayerActivity.this, elveza.bflix.R.style.custom_dialog_fullScreen, null);
                            mLevelLay.setVisibility(View.GONE);
                        }
                    }//end if
                    else
                    {
                        finish();
                    }
                }
            }, updateLatency);
        }//end if
        else
        {
            // An existing player is only resumed in the UI; nothing is re-prepared or re-seeked.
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
        return (mCastContext.getCastState() == CastState.CONNECTED);
    }

    /**
     * 캐스트로 전송하기
     */
    private void startCast()
    {
        Log.d("PlayerActivity", "startCast...");
        if (mCastContext.getCastState() == CastState.CONNECTED)
        {
            Log.d("PlayerActivity", "startCast Connected..");
            // Previews and house ads are never sent to the cast device.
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
        if (mPlayer != null)
        {
            Log.d("PlayerActivity", "releasePlayer " + "mHouseAdplayingState : " + mHouseAdPlayingState + "Type : " + mPlayType + "ContentType : " + mContentsType);

            // 하우스 광고 중에는 포지션을 유지
            if (!mHouseAdPlayingState)
            {
                if (mPlayType == 0)
                {
                    if (mContentsType == 1 || mContentsType == 2)
                    {
                        // This logs the old value, before the update on the next line.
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
                    String title = "releasePlayer 플레이어 타입 무비가 아님 " + playerPosition;
                    Log.d("PlayerActivity", title);
                    playerPosition = 0;
                }
            }

            String msg = "releasePlayer 플레이어 position " + playerPosition;
            Log.d("PlayerActivity", msg);

            mPlayer.release();
            // Setting this to null makes the next preparePlayer build a fresh player. It also lets
            // pending delayed tasks detect the release.
            mPlayer = null;
        }//end if

        // The cleanup below runs even when no player exists, so repeated calls must be tolerated.
        // mSubtitleTextView and mCountDownProgress must be non-null.
        mAdIndex = 0;
        mSubtitleTextView.setText("");
        if (mHandler != null)
            mHandler.removeCallbacks(isLockGoneTopBottmRunnable);
        setGoneTopBottom();
        hideTrackingLay();
        clearBannerAd();
        clearHouseAdUi();
        cancelHouseAdTimer();
        mCountDownProgress.onCancel();
    }//end of releasePlayer()
}//end of PlayerActivity class
