package elveza.bflix.zettaexoplayer;

import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import java.util.ArrayList;
import java.util.Timer;

import kr.co.branozo.countdownprogresslib.CountDownProgress;
import quarifen.utility.media.MediaUtils;
import quarifen.utility.network.NetworkUtils;
import quarifen.utility.thread.TimerTaskCustom;

import retrofit2.Call;
import retrofit2.Callback;
import elveza.bflix.R;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.AiView;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.JSONData.TrackingInfo;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.Tracking.Tracker;

public class PlayerActivity extends FragmentActivity implements View.OnClickListener
		, CustomDialogPlayerSetting.OnPlayerSettingListener
		, OnCastStateChanged
		, View.OnTouchListener
        , Player.EventListener
{
	// Player
	private SimpleExoPlayer		mPlayer;
    private Timer				mTimer;
	private TimerTaskCustom		mTimerTask;

    // Main Layout
    private LinearLayout		mLayoutADPlayerPanel;

    // Layout Level
    private RelativeLayout      mLevelLay;
	// Preview Close & Buy Buttons
	private Button				mPreviewCloseButton;
	private Button				mPreviewBuyButton;
    // Crop Play Info
    private TextView            mCropPlayTimeTextView;

    // Countdown before the end of the movie
    private CountDownProgress   mCountDownProgress;

    // Etc UI Views
	private int					mCropPlayTime;

    private TextView mADNoticeTextView;

	// Flag Status
	private boolean             mTrackerState;
	public boolean              mSubtitleState;
    private boolean             mTrackerProductState;
    private boolean             mSupportRealtimeAiProduct;
    private boolean             mTrackingStateFalg;
    private boolean             mShowPreRollAdState;        // 초기 인트로 광고 표시 유무
    private boolean             mHouseAdPlayingState;       // 하우스 광고 플레이 유무
    private boolean             mMovieCropState;
	private boolean		        mPreviewState;
    private int                 mContentsType;
    private int                 mPlayType;

    private String start_tm;
	private String exp_use;

    // Actor Layout
    private ArrayList<AiView>	mActorViewList;
    private ArrayList<AiView>	mProductViewList;
	// Tracker
	private ArrayList<TrackingInfo.Actor> mActorList;
    private ArrayList<TrackingInfo.ProductListItem> mProductList;

    private Tracker mTracker;

    // AD Playing Index
    private boolean    mAdCallFlag;
    private int mAdIndex;

    // Dialog
	private CustomDialogDefault mUseBBTANDialog;

    private long mPlayTime;
    private long mDuration;

    // 서버 통신
	private RetrofitService mRetrofitApiService;
    public String movie_no;

	/////////////////////////////////// 광고 카운트 ///////////////////////////////////////////////////////////////////////////
	int ad_count;

    // 재생 전 확인 결과
	private PlayPreCheck mPlayPreCheck;

	int afterTime;	// 광고 시작까지 남은 시간(초)

	private Call<String> mCallPlayCashUse;
	private Callback<String> callback;

	private void showPreviewDialogBuyBbtan(final int playerState, String bbtanLack) {
	    switch (playerState) {
            case Player.STATE_BUFFERING:
                // While buffering, an existing dialog is kept, so repeated buffering does not
                // stack dialogs.
                if (mUseBBTANDialog != null) return;
                break;
            case Player.STATE_ENDED:
                // At the end of playback any previous dialog is dropped and a new one is built.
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
                // After STATE_ENDED playback cannot continue, so cancel leaves the player. In
                // other states cancel only closes the dialog.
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

                // The request carries an MD5 of sCcode, sSnack and movie_no concatenated in that
                // order. The result is handled by callback.
                String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movie_no);
                mCallPlayCashUse =mRetrofitApiService.playCashUse(CommonUserData.sSnack, movie_no, hash);
                mCallPlayCashUse.enqueue(callback);
            }
        });

        // BadTokenException is thrown when the activity window is no longer valid, for example
        // while finishing. The dialog is then not shown.
        try {
            if (!mUseBBTANDialog.isShowing()) {
				mUseBBTANDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            Log.d("PlayerActivity", "BbtanDialog " + "BadTokenException...");
        }
    }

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
				// -110 and -127 map to the same premium screens as in initPreviewBanner. Any other
				// code only ends the player.
				if (retCode == -110) {
					startPremiumActivity("1");
				} else if (retCode == -127) {
					startPremiumActivity("3");
				}
			}
		});
		customDialogDefault.show();
	}

	private void showPreviewDialogNeedPremiumCommon(final String title, final String content, final String type) {
		final CustomDialogDefault customDialogDefault = new CustomDialogDefault(PlayerActivity.this, R.style.custom_dialog_fullScreen);
		customDialogDefault.setTitle(title);
		customDialogDefault.setContent(content);
        String confirmText = "자세히 보기";
        // type must be non-null. "2" relabels the button for charging, and values other than "1",
        // "2" and "3" only end the player.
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

	private void initPreviewBanner() {
        // The close button's selected state records that the user has closed the banner once.
        if (mPreviewCloseButton.isSelected()) {
            Log.d("PlayerActivity", "미리보기 배너 버튼을 닫은적이 있으므로 다시 노출하지 않습니다.");
            return;
        }
		// retval must be numeric. Codes other than those below leave the buy button text and
		// listener as they were.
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

	private void endAdStartPlay() {
        Log.d("PlayerActivity", "영상 등급 endAdStartPlay...");
		LoadingDialog.hideLoadingDialog();
		mLayoutADPlayerPanel.setVisibility(View.GONE);
		// Clearing the ad views lets the next ad fill the panel from empty.
		if (mLayoutADPlayerPanel.getChildCount() > 0) mLayoutADPlayerPanel.removeAllViews();
        mAdCallFlag = false;
        goneMovieAD();

        // An ad_count above 1 is handled as a mid-roll ad. Any lower value is treated as the ad
        // before the movie, which also decides whether the rating layout appears.
        if(ad_count > 1){  // 중간 광고
            Log.d("PlayerActivity", "영상 등급 중간광고");
            mLevelLay.setVisibility(View.GONE);
            // After a house ad the player is released before onShown. Otherwise only the timer
            // toggle made when the ad started is undone.
            if(mHouseAdPlayingState) {
                releasePlayer();
                onShown();
            } else {
                togglePlayTimer();
            }

        }else{  // 영상 시작 광고
            Log.d("PlayerActivity", "영상 등급 중간광고 아님");
            if(mPlayType == 0) {
                // exp_use must be non-null. The rating layout shows only for mPlayType 0 with
                // exp_use "1".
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

	private void startUpdateTimer() {
        Log.d("PlayerActivity", "자막 타이머 시작...");
        // Keeps a single timer. A second call while it runs changes nothing, including mDuration.
        if (mTimer != null) return;
        // The duration is read once here, and the end countdown uses this value for the whole
        // playback.
        final long duration = mDuration = mPlayer.getDuration();
        mTimer = new Timer();
        mTimerTask = new TimerTaskCustom() {
            @Override
            public void run() {
                super.run();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long position = 0;
						try {
							if (mPlayer != null) {
								position = mPlayer.getCurrentPosition();
                                // 이어보기, 구간 재생은 시작 시간만큼 자막 위치를 보정
                                long subtitlePosition = ((mPlayType != 1) && (mPlayType != 2)) ? position : (Integer.parseInt(start_tm) * 1000 + position);

								if (mSubtitleState) displaySubtitle(subtitlePosition);
							}
						} catch (Exception e) {
						}

                        // Set Tracking Data
                        if(!mTrackingStateFalg) {
                            // position stays 0 when mPlayer is null.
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
                    if(ad_count <= CommonUserData.sAdverMaxCnt) {
                        // cTmp and aTmp are compared as milliseconds. aTmp is the ad term in
                        // minutes times the ad number: a 10-minute term with ad_count 2 gives 10 *
                        // 1000 * 60 * 2 = 1,200,000. The (int) cast applies to mPlayTime before
                        // the multiply by 100.
                        int cTmp = (int) mPlayTime * 100;
                        int aTmp =  CommonUserData.sAdverTerm * 1000 * 60 * ad_count;

                        //광고 10초전 동작
                        if(aTmp - 10000 <= cTmp && cTmp < aTmp) {
                            int tTmp = aTmp / 1000 - cTmp / 1000;
                            // With 100 ms ticks the same second repeats about ten times. Posting
                            // only when tTmp changes updates the text once per second. For
                            // example, aTmp 600,000 and cTmp 595,300 give 600 - 595 = 5.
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

                            PlayerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mADNoticeTextView.setVisibility(View.GONE);
                                    // Pairs with the togglePlayTimer call in the mid-roll branch
                                    // of endAdStartPlay when no house ad played.
                                    togglePlayTimer();
                                    // Each ad break starts again from the first ad.
                                    mAdIndex = 0;
                                    visibleMovieAd();
                                }
                            });

                            // This is incremented on the timer thread right after posting, so the
                            // next tick already targets the next multiple of the term. Once
                            // ad_count exceeds sAdverMaxCnt, no further ad is checked.
                            ad_count++;
                        }
                    }
				}

				// Set Tracker Data	//
				if (mTrackerState) {
					if (mActorList != null) {
						long curPos = mPlayer.getCurrentPosition() / 1000;
						mTracker.searchActorTrackingInfo(mActorList, (int) curPos);
						setActorLay(mActorViewList);
						refreshActor();
					} else {
						Log.d("PlayerActivity", "Tracking ActorList is Null..");
					}
				}
				// Set Product Data	//
                if(mSupportRealtimeAiProduct) {
                    if (mTrackerProductState) {
                        if (mProductList != null) {
                            long curPos = mPlayer.getCurrentPosition() / 1000;
                            mTracker.searchProductTrackingInfo(mProductList, (int) curPos);
                            setActorLay(mProductViewList);
                            refreshProduct();
                        } else {
                            Log.d("PlayerActivity", "Tracking ProductList is Null..");
                        }
                    }
                } else {
                    // Without realtime product support the product views are still laid out every
                    // tick, but they are not refreshed from tracking data.
                    setActorLay(mProductViewList);
                }

                // Movie Crop Time & Progress
                if (mMovieCropState) {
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
					if (mContentsType == 2) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mPlayer == null) return;
								final long pos = mPlayer.getCurrentPosition();
								final int value = (int)((duration - pos) / 1000);
								// value is the whole seconds left, and it equals 10 for about ten
								// ticks. The state check starts the 10,000 ms countdown only once.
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
        // Runs with no initial delay, then every 100 ms. The body runs on the timer thread, and
        // view changes are posted through runOnUiThread.
        mTimer.schedule(mTimerTask, 0, 100);	// Schedule every 100 millisecs
    }
}
