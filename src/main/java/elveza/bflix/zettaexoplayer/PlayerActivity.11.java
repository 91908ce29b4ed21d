package elveza.bflix.zettaexoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import java.util.ArrayList;
import java.util.Timer;
import quarifen.utility.media.MediaUtils;
import quarifen.utility.thread.TimerTaskCustom;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.CustomSeekBar;
import elveza.bflix.JSONData.PlayOutput;
import elveza.bflix.R;

public class PlayerActivity extends FragmentActivity implements View.OnClickListener,
		CustomDialogPlayerSetting.OnPlayerSettingListener, OnCastStateChanged, View.OnTouchListener,
		Player.EventListener {
	private SimpleExoPlayer mPlayer;
	private TextView mTitleTextView;
	private Button mMovieCropButton; // 구간 자르기 버튼
	private Button mScrapButton;
	private Button mAiButton; //AI영역찾기 버튼
	// Info영역
	private RelativeLayout mLevelLay; //등급정보 레이아웃
	private TextView mLevelTextView; //등급 텍스트
	private TextView mLevelSubTextView; //등급 텍스트
	private TextView mSceneTimeTextView; //장면시간
	private ImageView mLevelImageView; //등급 이미지뷰
	private ImageView mLevelThumbImageView; //등급 썸네일 이미지
	//  조건부 이미지뷰 리스트
	private ImageView mAttribute1ImageView; //조건부 부적합 1
	private ImageView mAttribute2ImageView;
	private ImageView mAttribute3ImageView;
	private ImageView mAttribute4ImageView;
	private ImageView mAttribute5ImageView;
	private ImageView mAttribute6ImageView;
	private ImageView mAttribute7ImageView;

	private TextView mTimeTextView; // 영상 시간 Text view;
	private SeekBar mVolumeSeekBar; // 볼륨 SeekBar
	private CustomSeekBar mSeekBar; // SeekBar
	public String title;
	private LinearLayout mLevelNumberLay; //등급표시 layout
	private Button mProductButton; // 상품 버튼
	public ArrayList<SubtitleData> mSubtitleDataList;
	private TextView mSubtitleTextView; //자막 TextView
	private TextView mCompanyTextView; //배급사
	private TextView mNumberTextView; //넘버

	private AudioManager audioManager;

	private Animation fade_in; // 등급정보 레이아웃 표시 애니메이션

	private String product_flag; // 상품 플래그
	private Button mFullMovieButton; //전체영상보기

	private Button mHouseAdInfoButton; // 하우스 광고 정보 버튼
	private TextView mHouseAdSkipButton; // 하우스 광고 스킵 버튼


	/*======= param ============*/
	private String exp_use; // 등급정보 사용유무. 1:사용함
	private int mPlayType; // play_type : 0-일반 , 1-전체영상보기, 2-구간잘라보기

	private Timer mTimer; // 메인영상 동작 타이머
	private TimerTaskCustom mTimerTask;

	private long mPlayTime; // 실제 플레이 시간(로깅)
	private long mStopTime; // 정지시점(밀리초 단위)

	public boolean mSubtitleState; // 자막 On/OFF 상태
	public String mCaptionSelectedInfo; // 현재 선택된 자막

	private int mHouseAdSkipTime; // 하우스 광고 스킵타임
	private TimerTaskCustom mTimerTaskHouseAd;
	private Timer mTimerHouseAd;
	private boolean mStats5SecFlag;

	private int mPlayCheckRetval;

	//초단위 하우스 광고 시간 변화 감지
	private void startHouseAdTimer(String skip_type){
		// Only one house-ad timer runs at a time. A second call while one is active returns at
		// once, so the countdown is not restarted. cancelHouseAdTimer nulls the field, which lets
		// a new timer start.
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
							// The position is truncated to whole seconds, so 2999 ms gives 2.
							int time = (int) (mPlayer.getCurrentPosition() / 1000);
							Log.d("PlayerActivity", "하우스 광고 현재 커런트 타임 초단위 : "+ time);
							// Nothing shows until the ad has played at least 3 whole seconds. The
							// countdown only moves on ticks after that point.
							if (time > 2) {
								mHouseAdSkipButton.setVisibility(View.VISIBLE);
								mHouseAdInfoButton.setVisibility(View.VISIBLE);
								// With mHouseAdSkipTime at 5, the ticks label 5, 4, 3, 2 and 1 and
								// decrement each time. The sixth visible tick finds 0, stops the
								// timer, and then either enables SKIP (skip_type "1") or starts
								// playback itself.
								if (mHouseAdSkipTime <= 0) {
									Log.d("PlayerActivity", "하우스 광고 스킵 버튼 노출");
									// Cancelling also zeroes mHouseAdSkipTime, so a restarted
									// timer needs a fresh skip time set first.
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
									mHouseAdSkipTime--;
								}

								// stats("2") is sent once, on the first visible tick. The flag
								// blocks repeats for as long as it stays true.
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
			// The first tick runs immediately, then once per second on the timer thread. Each tick
			// posts its UI work to the main thread, because views and the player are touched
			// there.
			mTimerHouseAd.schedule(mTimerTaskHouseAd, 0, 1000);
		}
	}


	private void getCurrentPositionUpdateToUI(long currentPosition) {
		Log.d("PlayerActivity", "currentPosition : " + currentPosition);
		// This counts update calls, not milliseconds. Each call adds one.
		mPlayTime += 1;
		mStopTime = currentPosition;
		// The int cast fits positions up to Integer.MAX_VALUE ms.
		mTimeTextView.setText(MediaUtils.getMillSecToHMS((int) mStopTime));
		mSeekBar.setProgress((int) mStopTime);
	}

	//자막 보여주기
	private void displaySubtitle(long currentPosition) {
		if (mSubtitleDataList != null) {
			if (mSubtitleDataList.size() > 0) {
				// The text is cleared first, so a null search result leaves no stale subtitle on
				// screen.
				mSubtitleTextView.setText("");
				if (mPlayer != null) {
					SubtitleData curInfo = binarySearch(currentPosition);
					if (curInfo != null) {
						// A found cue may already have ended. It is shown only while the position
						// is before its end time.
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
			mHouseAdSkipTime = 0;
		}
	}

	/**
	 * 볼륨 컨트롤 bar 설정
	 */
	private void setVolume() {
		// The volume keys then adjust the music stream. The bar runs from 0 to that stream's
		// maximum and starts at its current level.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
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
		String img_url; // 영화 이미지 주소
		String rated; // 영화 등급 정보
		String user_scrap; // 스크랩 여부
		String class_no; //등급번호
		ArrayList<PlayOutput.NewExpressionItem> exp_show;

		user_scrap = output.getUser_scrap(); //스크랩 여부
		String adver_flag = output.getAdver_flag(); // 광고 플래그
		title = output.getTitle(); //영화 제목
		img_url = output.getImg_url(); //영화 썸네일
		rated = output.getRated(); //영화 등급
		class_no = output.getClass_no(); //영화 부적합 번호
		exp_show = output.getExp_show(); //등급표시(조건부/부적합)
		String company = output.getCompany(); //배급사
		exp_use = output.getExp_use(); //등급정보 사용유무

		// A non-zero mPlayCheckRetval marks a preview. The title gets a suffix and the crop button
		// is hidden.
		if(mPlayCheckRetval == 0) {
			mTitleTextView.setText(title);
			mMovieCropButton.setVisibility(View.VISIBLE);
		}else{
			mTitleTextView.setText(title+"(미리보기)");
			mMovieCropButton.setVisibility(View.GONE);
		}


		/*==============등급정보================*/
		try{
			Glide.with(this).load(img_url).into(mLevelThumbImageView);
		}catch (IllegalArgumentException e){
			// 썸네일을 불러올 수 없으면 무시합니다.
		}

		// Ratings other than "0", "12", "15" and "19" leave the icon and texts as they were.
		if(rated.equals("0")){ //전체
			mLevelImageView.setImageResource(R.drawable.movie_level_icon_all);
			mLevelTextView.setText("전체관람가");
			mLevelTextView.setTextColor(Color.parseColor("#22cc00"));
			mLevelSubTextView.setText("모든 연령이 시청할 수 있습니다.");
		}else if(rated.equals("12")){ //12세
			mLevelImageView.setImageResource(R.drawable.movie_level_icon_12);
			mLevelTextView.setText("12세 이상 관람가");
			mLevelTextView.setTextColor(Color.parseColor("#00aeef"));
			mLevelSubTextView.setText("만 12세 이상은 누구나 시청할 수 있습니다.");
		}else if(rated.equals("15")){ //15세
			mLevelImageView.setImageResource(R.drawable.movie_level_icon_15);
			mLevelTextView.setText("15세 이상 관람가");
			mLevelTextView.setTextColor(Color.parseColor("#ffcc00"));
			mLevelSubTextView.setText("만 15세 이상은 누구나 시청할 수 있습니다.");
		}else if(rated.equals("19")){ //청소년관람불가
			mLevelImageView.setImageResource(R.drawable.movie_level_icon_19);
			mLevelTextView.setText("청소년관람불가");
			mLevelTextView.setTextColor(Color.parseColor("#ed1c24"));
			mLevelSubTextView.setText("만 18세 미만의 청소년은 시청할 수 없습니다.");
		}

		Log.d("PlayerActivity", "영상 등급 exp : " + exp_use);
		// 영상 등급 표시영역 표시 유무
		if(exp_use.equals("1")){ //등급정보 표시 사용
			// With exp_use "1", exp_show must hold at least seven items. Item i supplies only its
			// own getExp(i+1) flag, and a shorter list throws IndexOutOfBoundsException below.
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
				Log.d("PlayerActivity", "영상 등급 광고 없음.. adver_flag : " + adver_flag);
				// The rating layout fades in only when adver_flag is "0". Any other value hides
				// it.
				mLevelLay.setVisibility(View.VISIBLE);
				mLevelLay.setAnimation(fade_in);
			}else{
				Log.d("PlayerActivity", "영상 등급 광고 있음.. adver_flag : " + adver_flag);
				mLevelLay.setVisibility(View.GONE);
			}
		}else{ //등급정보 표시 사용안함
			Log.d("PlayerActivity", "영상 등급 비활성화...");
		}

		setScrapButton(user_scrap);
		/*버튼초기화 트레킹버튼*/
		setTrackingButton();
	}

	//exp : 0-미사용 1-사용
	private void setExpVisible(String flag, ImageView mLayout){
		// Flags other than "0" and "1" leave visibility unchanged.
		if(flag.equals("0")){
			mLayout.setVisibility(View.GONE);
		}else if(flag.equals("1")){
			mLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 장면 관련 정보 초기화
	 */
	private void initUiScene(PlayOutput output){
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

	private String getConvertSceneTimeString(String timeSec, String actor){
		// timeSec must be an integer string of seconds. Anything else throws
		// NumberFormatException.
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
		// Play types 0, 1 and 2 are handled. Any other value changes no button. Type 2 also hides
		// the crop button, overriding initUI.
		switch(mPlayType){
			case 0: // 기본값(DB에서 받아오는 정보 사용)
				mAiButton.setVisibility(View.VISIBLE);
				mFullMovieButton.setVisibility(View.INVISIBLE);
				// product_flag must be non-null for play type 0.
				if(product_flag.equals("1")) {
					mProductButton.setVisibility(View.VISIBLE);
				}else{
					mProductButton.setVisibility(View.GONE);
				}
				break;
			case 1:
				mProductButton.setVisibility(View.GONE);
				mAiButton.setVisibility(View.INVISIBLE);
				mFullMovieButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				mProductButton.setVisibility(View.GONE);
				mMovieCropButton.setVisibility(View.GONE);
				mFullMovieButton.setVisibility(View.VISIBLE);
				mAiButton.setVisibility(View.INVISIBLE);
				break;

		}
	}

	private void setScrapButton(String user_scrap){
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

	private void setAlreadyScrap(){
		// SECTION_TYPE "2" selects a different "saved" icon. The "not saved" icon is the same in
		// every section.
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
		String retval = "";
		// op must parse as an int. Values outside 1 to 5 return an empty string.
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

	private void initUICaption(ArrayList<PlayOutput.CaptionItem> vlist) {
		// 1. caption을 선택합니다.
		setDisableCaptionButton(vlist);
	}

	private void setDisableCaptionButton(ArrayList<PlayOutput.CaptionItem> list) {
		LinearLayout captionLayout = (LinearLayout) findViewById(R.id.exoplayer_setting_caption_Lay);
		captionLayout.removeAllViews();

		// Sizes are converted once, outside the loop, and shared by every caption button.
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
			// Every button except the last gets a right margin, so there is no trailing gap.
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
					// mCaptionSelectedInfo must be non-null before the first tap. Tapping the
					// caption already selected only logs, and the highlight stays where it is.
					if(mCaptionSelectedInfo.equals(selectCaptionUrl)){
						Log.d("PlayerActivity", "선택되었던 자막 URL : " + mCaptionSelectedInfo);
						Log.d("PlayerActivity", "현재 선택한 자막 URL :" + item.getCaption_url());
					}else{
						// An empty caption URL stands for "captions off".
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

						// The highlight moves only after a real change of caption.
						setSelectCaptionButton(captionButtonArray, captionButtonArray[finalI]);
					}
				}
			});
			captionLayout.addView(captionButtonArray[i]);
		}
		// The list must not be empty. Index 0 is read here without a check, and the first caption
		// is highlighted and loaded by default.
		captionButtonArray[0].setBackgroundResource(R.drawable.movie_setting_text_bg);
		onChangeCaption(list.get(0).getCaption_url());
	}

	private void setSelectCaptionButton(Button[] captionButtons, Button selectCaptionButton){
		for(Button item : captionButtons) {
			// Every button's background is cleared, not reset to the "off" drawable used when the
			// buttons were created.
			item.setBackground(null);
		}
		selectCaptionButton.setBackgroundResource(R.drawable.movie_setting_text_bg);
	}

	/**
	 * 품질 정보에 따라 비활성화 품질 버튼을 비활성화시킵니다.
	 */
	private void setDisableResourceButton(ArrayList<PlayOutput.QualityItem> vlist) {
		int disableColor = Color.parseColor("#999999");
		int inputTextColor = Color.parseColor("#333333");
		for (PlayOutput.QualityItem item : vlist) {
			// Only "0" enables a quality. Any other value is treated as disabled.
			boolean isValid = item.getDisabled().equals("0"); // 0 : 활성화, 1: 비활성화

			int quality_no = Integer.parseInt(item.getQuality_no());
			Button btn = getQualityButton(quality_no);
			btn.setVisibility(View.VISIBLE);
			btn.setTag(item);
			// 0: 활성화, 1: 비활성화
			btn.setTag(R.id.exoplayer_quality_state_key, isValid);
			if (isValid) {
				// Both branches clear the background. The state is shown only by text colour.
				btn.setBackground(null);
				btn.setTextColor(inputTextColor);
			} else {
				btn.setBackground(null);
				btn.setTextColor(disableColor);
			}
		}
	}

}
