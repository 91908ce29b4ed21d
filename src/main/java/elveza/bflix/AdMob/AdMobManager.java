/*
 * Runs a rewarded-video flow: it asks the server for a ticket, loads and shows an AdMob rewarded
 * video once a ticket is granted, confirms the ticket with the server after a rewarded close, and
 * then refreshes the user's cash. All three network requests share one Retrofit callback, which
 * tells responses apart by comparing the incoming Call with the fields holding the latest request
 * of each kind. State carries between steps: mTicket comes from the first response, and
 * hasRewarded is set by the ad listener. initRewardVideoAd must run before startRewardVideo,
 * because loading the ad uses mRewardedVideoAd.
 */
package elveza.bflix.AdMob;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.AdverTicket;
import elveza.bflix.JSONData.AdverTicketCheck;
import elveza.bflix.JSONData.UserItemInfo;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.zettaexoplayer.PlayerActivity;

/**
 *
 * 보상형 광고 플로우
 *
 * 1. 이용권 신청(adverTicket) ===> 2. 이용권 신청 성공 (보상형 광고) ===> 4. 광고 보상(광고 닫힘 시) ===> 5. 이용권 확인(adverTicketCheck)
 *
 *                 ==> 3. 이용권 신청 불가 (Alert)
 */
public class AdMobManager {

private static final String TAG = "AdMobManager";

private Activity mActivity;
private Gson mGson = new Gson();

/**
 * Null until initRewardVideoAd runs; loadRewardedVideoAd and onRewardedVideoAdLoaded both
 * dereference it.
 */
public RewardedVideoAd mRewardedVideoAd;

private RetrofitService mRetrofitApiService;
/**
 * Compared by reference in callback, so each field must point at the call actually in flight or
 * its response matches no branch and is ignored.
 */
private Call<String> mCallAdverTicket;
private Call<String> mCallAdverTicketCheck;

private RetrofitService mRetrofitAuthService;
private Call<String> mCallUserItemInfo;

/**
 * Set only in onRewarded and cleared once the ticket check is sent, so closing an ad without
 * earning the reward never confirms the ticket.
 */
private boolean hasRewarded = false;

/**
 * Null until a ticket request succeeds; callAdverTicketCheck sends it both as a parameter and
 * inside its token.
 */
private String mTicket;

public AdMobManager(Activity activity) {
  this.mActivity = activity;
}

public void initRewardVideoAd() {
  // mRewardListener is a field initializer, so it is already built when this runs after
  // construction.
  this.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
  this.mRewardedVideoAd.setRewardedVideoAdListener(mRewardListener);
}

public void startRewardVideo() {
  // The ad is not loaded here; loading waits until the server answers the ticket request with
  // retval 0.
  callAdverTicket();
}

/**
 * 이용권 신청
 * token  MD5(ccode+uid)
 */
private void callAdverTicket() {
  // A new service is built for every request rather than kept between them.
  mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");

  // Hash of sCcode followed by sSnack; sSnack is also sent as the first request parameter.
  String token = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack);

  mCallAdverTicket = mRetrofitApiService.adverTicket(CommonUserData.sSnack, token);
  mCallAdverTicket.enqueue(callback);
}

/**
 * 이용권 확인
 * token  MD5(ccode+uid+ticket)
 */
private void callAdverTicketCheck() {
  mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");

  // Appending mTicket makes the token differ for each ticket, so this only works after a ticket
  // was stored from a successful request.
  String token = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + mTicket);

  mCallAdverTicketCheck = mRetrofitApiService.adverTicketCheck(CommonUserData.sSnack, mTicket, token);
  mCallAdverTicketCheck.enqueue(callback);
}

/**
 * 사용자 보유 아이템 정보
 * token  MD5(ccode+uid)
 */
private void callUserItemInfo() {
  mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");

  String token = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack);

  mCallUserItemInfo = mRetrofitAuthService.userItemInfo(CommonUserData.sSnack, token);
  mCallUserItemInfo.enqueue(callback);
}

private Callback<String> callback = new Callback<String>() {
  @Override
  public void onResponse(Call<String> call, Response<String> response) {
    if(response != null) {
      // The raw body string is logged and then parsed by Gson into the class matching the branch
      // below.
      String result = response.body().toString();
      Log.d(TAG, result);

      if(call == mCallAdverTicket) {
        AdverTicket adverTicket = mGson.fromJson(result, AdverTicket.class);
        // A retval that is not an integer string throws NumberFormatException here.
        int retval = Integer.parseInt(adverTicket.getRetval());

        switch (retval) {
          case 0:
            Log.d(TAG, "Call Ticket :: 성공");
            // Stored before loading so the check after the ad closes can use it; the loading
            // dialog stays up until the ad loads or fails.
            mTicket = adverTicket.getOutput().getTicket();
            loadRewardedVideoAd();
            break;
          case -1:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "Auth 검증에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            break;
          case -23:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "필수 파라미터가 누락되었습니다.", Toast.LENGTH_SHORT).show();
            break;
          case -41:
            LoadingDialog.hideLoadingDialog();

            // 비로그인 상태면 결과 코드를 남기고 화면 종료
            if(!CommonUserData.sLoginState) {
              mActivity.setResult(PlayerActivity.RESULT_CODE_LOGIN);
              mActivity.finish();
            }

            break;
          case -103:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "티켓이 만료되었습니다.", Toast.LENGTH_SHORT).show();
            break;
          case -201:
            LoadingDialog.hideLoadingDialog();
            // Unlike the other errors, this code gets a dialog instead of a toast.
            showAdLimitedDialog(); // 제한 초과
            break;
          default:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "예기치 못한 에러가 발생하였습니다.", Toast.LENGTH_SHORT).show();
            break;
        }

      } else if(call == mCallAdverTicketCheck) {
        AdverTicketCheck adverTicketCheck = mGson.fromJson(result, AdverTicketCheck.class);
        int retval = Integer.parseInt(adverTicketCheck.getRetval());

        switch (retval) {
          case 0:
            Log.d(TAG, "Call TicketCheck :: 성공");
            // The success dialog is shown before the cash refresh returns, so its amount does not
            // depend on that response.
            showAdRewardSuccessDialog(); // 보상형 광고 보상 팝업 노출

            // 재화 정보 업데이트 (API)
            callUserItemInfo();
            break;
          case -1:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "Auth 검증에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            break;
          case -23:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "필수 파라미터가 누락되었습니다.", Toast.LENGTH_SHORT).show();
            break;
          case -103:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "티켓이 만료되었습니다.", Toast.LENGTH_SHORT).show();
            break;
          default:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "예기치 못한 에러가 발생하였습니다.", Toast.LENGTH_SHORT).show();
            break;
        }
      } else if(call == mCallUserItemInfo) {
        UserItemInfo itemInfo = mGson.fromJson(result, UserItemInfo.class);
        int retval = Integer.parseInt(itemInfo.getRetval());

        switch (retval) {
          case 0:
            Log.d(TAG, "Call UserItemInfo :: 성공");
            // Updates only the shared static value; nothing here redraws a view with it.
            CommonUserData.sUserCash = itemInfo.getOutput().getUser_cash();
            break;
          case -1:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "Auth 검증에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            break;
          case -23:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "필수 파라미터가 누락되었습니다.", Toast.LENGTH_SHORT).show();
            break;
          case -103:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "티켓이 만료되었습니다.", Toast.LENGTH_SHORT).show();
            break;
          case -105:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "회원 정보가 없습니다.", Toast.LENGTH_SHORT).show();
            break;
          default:
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(mActivity, "예기치 못한 에러가 발생하였습니다.", Toast.LENGTH_SHORT).show();
            break;
        }
      }
    }
  }

  @Override
  public void onFailure(Call<String> call, Throwable t) {
    LoadingDialog.hideLoadingDialog();
    // 다시 시도는 복제한 호출을 보내므로, 응답을 구분하는 필드도 복제본으로 바꾼다
    Call<String> retry = call.clone();
    if (call == mCallAdverTicket) mCallAdverTicket = retry;
    else if (call == mCallAdverTicketCheck) mCallAdverTicketCheck = retry;
    else if (call == mCallUserItemInfo) mCallUserItemInfo = retry;
    // The clone goes out with the same callback, so a successful retry reaches onResponse and
    // matches the field just replaced.
    NetworkException.showExceptionNetworkErrorDialog(mActivity, retry, callback);
  }
};

private void loadRewardedVideoAd() {
  // The ad unit id comes from a string resource; the outcome arrives through mRewardListener, not
  // a return value.
  mRewardedVideoAd.loadAd(mActivity.getString(R.string.admob_rewarded_video_id), new AdRequest.Builder().build());
}

RewardedVideoAdListener mRewardListener = new RewardedVideoAdListener() {
  @Override
  public void onRewardedVideoAdLoaded() {
    Log.d(TAG, "onRewardedVideoAdLoaded");
    LoadingDialog.hideLoadingDialog();
    // Shown as soon as it loads, so the user goes from ticket approval straight into the video.
    mRewardedVideoAd.show();
  }

  @Override
  public void onRewardedVideoAdOpened() {
    Log.d(TAG, "onRewardedVideoAdOpened");
  }

  @Override
  public void onRewardedVideoStarted() {
    Log.d(TAG, "onRewardedVideoStarted");
  }

  @Override
  public void onRewardedVideoAdClosed() {
    Log.d(TAG, "onRewardedVideoAdClosed");
    if(hasRewarded) { // 광고 보기 완료시에만 아래 CallApi (이용권 확인) 호출
      callAdverTicketCheck();
      // Cleared after the check is sent so the next ad needs its own reward before another check.
      hasRewarded = false;
    }
  }

  @Override
  public void onRewarded(RewardItem rewardItem) {
    Log.d(TAG, "onRewarded : Type = " + rewardItem.getType() + " Amount = " + rewardItem.getAmount());
    // Only a flag is set; the server check waits for onRewardedVideoAdClosed.
    hasRewarded = true;
  }

  @Override
  public void onRewardedVideoAdLeftApplication() {
    Log.d(TAG, "onRewardedVideoAdLeftApplication");
  }

  @Override
  public void onRewardedVideoAdFailedToLoad(int errorCode) {
    LoadingDialog.hideLoadingDialog();
    // Every code hides the loading dialog, but only NO_FILL tells the user; the other listed codes
    // and any unlisted code just log or do nothing.
    switch (errorCode) {
      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
        Log.d(TAG, "ERROR_CODE_INTERNAL_ERROR");
        break;
      case AdRequest.ERROR_CODE_INVALID_REQUEST:
        Log.d(TAG, "ERROR_CODE_INVALID_REQUEST");
        break;
      case AdRequest.ERROR_CODE_NETWORK_ERROR:
        Log.d(TAG, "ERROR_CODE_NETWORK_ERROR");
        break;
      case AdRequest.ERROR_CODE_NO_FILL:
        Log.d(TAG, "ERROR_CODE_NO_FILL");
        showAdNoFillDialog(); // 광고 보기 실패
        break;
    }
  }

  // Left empty; the reward is tracked through onRewarded instead.
  @Override
  public void onRewardedVideoCompleted() {
  }
};

private void showAdLimitedDialog() {
  // Skips the dialog when there is no activity or it is finishing, since a dialog needs a live
  // window.
  if(mActivity==null || mActivity.isFinishing()){
    return;
  }

  final CustomDialogDefault limitedDialog = new CustomDialogDefault(mActivity, R.style.custom_dialog_fullScreen);
  limitedDialog.setType(CustomDialogDefault.TYPE_CONFIRM_BUTTON);
  limitedDialog.setConfirmNotRollOverBackground();
  limitedDialog.setTitle("광고 시청");
  limitedDialog.setContent("보상형 광고 일 시청 횟수를 초과하였습니다.\n내일 다시 시청해 주세요.");
  limitedDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
    @Override
    public void onClickDefaultDialog(View v) {
      limitedDialog.dismiss();
    }
  });
  limitedDialog.show();
}

private void showAdRewardSuccessDialog() {
  if(mActivity==null || mActivity.isFinishing()){
    return;
  }

  final CustomDialogDefault rewardSuccessDialog = new CustomDialogDefault(mActivity, R.style.custom_dialog_fullScreen);
  rewardSuccessDialog.setType(CustomDialogDefault.TYPE_CONFIRM_BUTTON);
  rewardSuccessDialog.setConfirmNotRollOverBackground();
  rewardSuccessDialog.setTitle("광고 시청");
  // The amount comes from CommonUserData.sAdverBBtan, not from the server response or the
  // RewardItem.
  rewardSuccessDialog.setContent("보상형 광고 시청이 완료되어\n비비탄 " + CommonUserData.sAdverBBtan + "개가 지급되었습니다.");
  rewardSuccessDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
    @Override
    public void onClickDefaultDialog(View v) {
      rewardSuccessDialog.dismiss();
    }
  });
  rewardSuccessDialog.show();
}

private void showAdNoFillDialog() {
  if(mActivity==null || mActivity.isFinishing()){
    return;
  }

  final CustomDialogDefault adNoFillDialog = new CustomDialogDefault(mActivity, R.style.custom_dialog_fullScreen);
  adNoFillDialog.setType(CustomDialogDefault.TYPE_CONFIRM_BUTTON);
  adNoFillDialog.setConfirmNotRollOverBackground();
  adNoFillDialog.setTitle("광고 시청");
  adNoFillDialog.setContent("현재 시청 가능한 광고가 없습니다.\n다음에 다시 시도해 주세요.");
  adNoFillDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
    @Override
    public void onClickDefaultDialog(View v) {
      adNoFillDialog.dismiss();
    }
  });
  adNoFillDialog.show();
}


}
