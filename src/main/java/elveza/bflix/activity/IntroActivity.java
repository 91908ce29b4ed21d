/*
 * Runs the app's start-up screen. It gathers launch data first: the install referrer, dynamic-link
 * parameters, the device id, a launch counter, the push token and remote config values, and stores
 * them in static Common* holders and SharedPreferences. It then requests version information. The
 * version response leads either to a maintenance notice or to the update check. The update check
 * leads to login: auto-login goes straight to MainActivity, and otherwise a guest-login request
 * runs and leads to MainActivity or GuideActivity. One shared Retrofit callback handles the
 * version and guest-login responses, and it tells them apart by comparing each response's Call
 * with the instances stored in fields.
 */
package elveza.bflix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Map;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;
import quarifen.utility.system.OSUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.SystemUtils;
import elveza.bflix.Common.CommonAdverInfo;
import elveza.bflix.Common.CommonAppSetting;
import elveza.bflix.Common.CommonNoticeData;
import elveza.bflix.Common.CommonRemoteConfig;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.DynamicLink.DynamicLink;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.AppInstallCheck;
import elveza.bflix.JSONData.GuestLogin;
import elveza.bflix.JSONData.VersionInfo;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.Notice.NoticeManager;
import elveza.bflix.Network.ParserString;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;

/**
 * Start-up activity that chains network requests and dialogs before handing over to the main or
 * guide screen; it finishes itself whenever it starts the next screen.
 */
public class IntroActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener{
    private final String TAG = "IntroActivity";
    private final String TAG_REVIEW = "Review";

    /**
     * Value of a dynamic link's screen_no parameter that sends the link to partner-data saving
     * instead of the invite, movie and section handling.
     */
    public final String SCREEN_NO_TYPE = "3";

    private final String TAG_VersionInfo = "VersionInfo";
    private final String TAG_GuestLogin = "GuestLogin";
    private final int CODE_REQUEST_WRITE_EXTERNAL_STORAGE = 1000;

    /**
     * Created in onCreate before any request is enqueued, and used by both callbacks to parse the
     * JSON response bodies.
     */
    private Gson mGson = null;

    /**
     * Supplies two services keyed "api" and "auth": version info and install checks go through the
     * api service, and guest login goes through the auth service.
     */
    private RetrofitManager mRetrofitManager = null;
    private RetrofitService mRetrofitApiService = null;
    private RetrofitService mRetrofitAuthService = null;

    /**
     * These fields hold the exact Call objects that were enqueued, because the shared callbacks
     * identify a response by reference equality against them.
     */
    private Call<String> mCallVersionInfo;
    private Call<String> mCallAppInstallCheck;
    private Call<String> mCallGuestLogin;

    /**
     * Built with the no-argument constructor during construction, so it binds to the main thread's
     * looper, and the delayed screen changes below run on the UI thread.
     */
    private Handler mHandler = new Handler();

    // Firebase RemoteConfig
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    // Google Play Install Referrers
    InstallReferrerClient mInstallReferrerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps that only read local state or start listeners come first; the version request
        // comes last, because its response drives the navigation away from this screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Starts an asynchronous connection to the Play install referrer service; its result
        // arrives later in the state listener.
        reciveReferrer();

        // Loads the stored server-mode flag before any request is built.
        checkRealTestMode();

        getDynamicLink();

        // The device id set here is sent with guest login and is part of its hash, so this
        // assignment must stay ahead of checkLogin.
        CommonUserData.sDeviceId = SystemUtils.getAndroidId();
        Log.d(TAG, "android_id : " + CommonUserData.sDeviceId);

        // 리뷰 횟수 카운트

        int reviewCount = SharedPreferencesUtils.getInt(getBaseContext(), "ReviewCount");
        Log.d(TAG_REVIEW, "리뷰 카운트 : " + reviewCount);
        // The counter is read, logged, and then stored plus one, so the stored value counts
        // launches. A first launch reads 0, assuming a missing key reads as 0, and stores 1.
        SharedPreferencesUtils.setInt(getBaseContext(), "ReviewCount", ++reviewCount);

        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(this,"인트로");

        // 토픽 구독
        FirebaseMessaging.getInstance().subscribeToTopic("bflix");

        // 기기 FCM 토큰 요청
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A failed token fetch leaves sPushToken unchanged, so guest login sends whatever
            // value was there before.
            if(!task.isSuccessful()){
                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                return;
            }

            // 새 토큰 Get
            String token = task.getResult();

            Log.d(TAG, "Device FCM Token >> " + token);

            // A null token is stored as an empty string, which keeps the later hash input and
            // request fields non-null once this listener has run.
            if(token != null){
                CommonUserData.sPushToken = token;
            }else{
                CommonUserData.sPushToken = "";
            }
        });

        mGson = new Gson();

        // Services are created after the referrer and dynamic-link listeners are registered, but
        // before versionCheck, which uses them immediately.
        mRetrofitManager = new RetrofitManager();
        // The services must exist before versionCheck enqueues the version request on
        // mRetrofitApiService.
        mRetrofitApiService = mRetrofitManager.getBFlixRetrofitService("api");
        mRetrofitAuthService = mRetrofitManager.getBFlixRetrofitService("auth");

        // Starts the request chain whose response ends in navigation; the remote-config load below
        // runs independently of it.
        versionCheck();

        // Nothing in this activity waits for the config result; it only fills
        // CommonRemoteConfig.ctr_type for later screens.
        loadRemoteConfig();
    }

    /**
     * Configures a fetch interval, then fetches and activates the values, and copies ctr_type into
     * a static holder on success.
     */
    private void loadRemoteConfig(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // 3600 seconds means a fresh fetch happens at most once an hour, and calls within that
        // hour reuse the cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.fetchAndActivate()
        .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // A successful task can still report false when nothing new was activated, yet
                // ctr_type is read either way, so it reflects the active or cached value.
                if(task.isSuccessful()){
                    boolean updated = task.getResult();
                    Log.d(TAG, "Config params updated: " + updated);

                    CommonRemoteConfig.ctr_type = mFirebaseRemoteConfig.getString("ctr_type");
                    Log.d(TAG, "remote ctr_type : " + CommonRemoteConfig.ctr_type);
                }else{
                    Log.d(TAG, "Fetch failed..");
                }
            }
        });
    }

    /**
     * Connects to the install referrer service, reads the referrer string, saves its p, lno and
     * postback_id values, and reports the install through appInstallCheck when p is present.
     */
    private void reciveReferrer(){
        mInstallReferrerClient = InstallReferrerClient.newBuilder(this).build();
        mInstallReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only the OK response reads the referrer; the other two listed codes do nothing,
                // and any other code falls through the switch untouched.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        ReferrerDetails response = null;
                        try {
                            response = mInstallReferrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // No referrer to read: the connection ends here.
                            mInstallReferrerClient.endConnection();
                            break;
                        }
                        // Only the referrer string is used below; the two timestamps and the
                        // instant flag are read but never acted on.
                        String referrerUrl = response.getInstallReferrer();
                        long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        long appInstallTime = response.getInstallBeginTimestampSeconds();
                        boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                        // 콘솔에 찍는다.
                        Log.d("referrer", referrerUrl);

                        // These start as empty strings, so a missing or empty referrer leaves pno
                        // empty, and the install check below is then skipped without the null log.
                        String pno = "";
                        String lno = "";
                        String postbackId = "";

                        if(referrerUrl != null && !referrerUrl.equals("")){
                            ParserString parser = new ParserString(referrerUrl);

                            Map<String, String> map = null;

                            try{
                                // The referrer is split with "&" between pairs and "=" between key
                                // and value. A parse error returns at once, so nothing is saved or
                                // sent for that launch.
                                map = parser.getSplitTopMap("&", "=");
                            }catch (IllegalArgumentException e){
                                return;
                            }

                            if(map != null){
                                // Map.get returns null for absent keys. For a referrer containing
                                // p but no lno, pno is saved while lno becomes null, is not saved,
                                // and is still passed as null to appInstallCheck.
                                pno = map.get("p");
                                if(pno != null) {
                                    SharedPreferencesUtils.setString(IntroActivity.this, "pno", pno);
                                }

                                lno = map.get("lno");
                                if(lno != null){
                                    SharedPreferencesUtils.setString(IntroActivity.this, "lno", lno);
                                }

                                postbackId = map.get("postback_id");
                                if(postbackId != null){
                                    SharedPreferencesUtils.setString(IntroActivity.this, "postback_id", postbackId);
                                }

                                Log.d(TAG, "pno : " + pno + " lno : " + lno + " postback_id : " + postbackId);
                            }
                        }

                        // Three outcomes follow: a non-empty pno sends the install check, an empty
                        // pno does nothing, and a null pno, meaning the map lacked p, only logs.
                        if(pno != null){
                            if(!pno.equals("")){
                                mCallAppInstallCheck = mRetrofitApiService.appInstallCheck(CommonUserData.sDeviceType, pno, lno, postbackId);
                                mCallAppInstallCheck.enqueue(callback);
                            }
                        }else{
                            Log.d(TAG, "pno is null..");
                        }

                        // End the connection
                        if(mInstallReferrerClient != null){
                            // The connection is closed after one read, because the referrer is
                            // needed only once per launch.
                            mInstallReferrerClient.endConnection();
                        }

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection could not be established.
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.d(TAG, "onInstallReferrerServiceDisconnected...");
            }
        });
    }

    // Retrofit Callback
    Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if(response.isSuccessful()){
                String result = response.body().toString();
                Log.d(TAG, result);

                // Json Data Parser
                AppInstallCheck appInstallCheck = mGson.fromJson(result, AppInstallCheck.class);
                // retval arrives as a string, and a non-numeric value makes parseInt throw a
                // NumberFormatException.
                int returnValue = Integer.parseInt(appInstallCheck.getRetval());

                if(returnValue == -3){

                }else if(returnValue == 0){
                    appInstallCheck.getOutput().getPno();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

    /**
     * Reads any dynamic link that opened the activity and sorts its parameters into partner data,
     * an invite code, a movie number or a section type.
     */
    private void getDynamicLink(){
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Pending Dynamic Link is retrieved, or null if no dynamic link was opened
                        // If there was no dynamic link found, this will be null
                        if(pendingDynamicLinkData != null){
                            Uri deepLink = pendingDynamicLinkData.getLink();

                            Log.d(TAG, "deeplink : " + deepLink);

                            // getQueryParameter returns null when the parameter is absent;
                            // comparing with the constant first keeps a null screen_no out of the
                            // partner branch.
                            String screen_no = deepLink.getQueryParameter("screen_no");

                            if(SCREEN_NO_TYPE.equals(screen_no)){
                                DynamicLink.savePartnerDeepLinkData(IntroActivity.this, deepLink);

                                Toast.makeText(IntroActivity.this, "DeepLink Data Save...", Toast.LENGTH_SHORT);
                            }else{
                                // 추천인 코드
                                String recommender_code = deepLink.getQueryParameter("invite_code");
                                // 영화고유번호
                                String movie_no = deepLink.getQueryParameter("movie_no");
                                // 특정영역 확인
                                String service_type = deepLink.getQueryParameter("service_type");

                                Log.d(TAG, "screen_no : " + screen_no + " recommenderCode : " + recommender_code + " " +
                                        "movie_no : " + movie_no + " service_type : " + service_type);

                                // An invite code returns early, so a link carrying invite_code
                                // together with movie_no or service_type stores only the invite
                                // code.
                                if(recommender_code != null){
                                    CommonUserData.sRecommenderCode = recommender_code;
                                    return;
                                }

                                // movie_no and service_type are independent of each other, so a
                                // link can set both static values.
                                if(movie_no != null){
                                    Log.d(TAG, "movie_no : " + movie_no);
                                    DynamicLink.movie_no = movie_no;
                                }

                                if(service_type != null){
                                    Log.d(TAG, "service_type : " + service_type);
                                    CommonUserData.SECTION_TYPE = service_type;
                                }
                            }
                        }else{
                            Log.d(TAG, "dynamiclink : no data");
                        }
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed lookup only logs and shows a toast; the version check in onCreate
                // proceeds regardless.
                Log.w(TAG, "getDynamicLink:onFailure", e);
                Toast.makeText(IntroActivity.this, "onFailure...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 서버모드 체크 */
    private void checkRealTestMode(){
        // The stored boolean becomes the global server mode for the rest of the session.
        CommonUserData.SERVER_MODE = SharedPreferencesUtils.getBoolean(this, "ServerMode");
    }

    /**
     * Sends the device type and this app's version name. The response is handled by the
     * mCallVersionInfo branch of retrofitCallBack, which continues to the notice or update check.
     */
    private void versionCheck(){
        mCallVersionInfo = mRetrofitApiService.versionInfo(CommonUserData.DEVICE_TYPE, OSUtils.getVersionName(getApplicationContext()));
        mCallVersionInfo.enqueue(retrofitCallBack);
    }

    /**
     * Chooses the route after the version check: stored auto-login goes straight to MainActivity,
     * and otherwise a guest login is requested.
     */
    private void checkLogin(){
        boolean autoLoginCheck = SharedPreferencesUtils.getBoolean(this, "autologin");
        Log.d(TAG, "autoLoginCheck : " + autoLoginCheck);

        // With auto-login stored, no guest-login request is made, so sSnack and sCcode are not set
        // by this activity.
        if(autoLoginCheck){
            Log.i(TAG, "자동로그인이므로 로그인 화면으로 전환");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else{
            Log.i(TAG, "자동로그인이 아니므로 비회원 로그인 실시");
            try{
                // Any exception from showing the dialog is swallowed, so login proceeds even if
                // the dialog cannot appear; the dialog is hidden at the top of the shared
                // onResponse.
                LoadingDialog.showSoftKeyLoadingDialog(this, R.style.custom_dialog_fullScreen);
            }catch (Exception e){

            }

            // 비회원 로그인, md5(서비스타입+단말타입+단말아이디+푸시TOKEN)
            String md5Str = NetworkUtils.getMD5Hash("1057" + CommonUserData.DEVICE_TYPE + CommonUserData.sDeviceId + CommonUserData.sPushToken);
            // The hash input joins a fixed prefix, DEVICE_TYPE, sDeviceId and sPushToken in that
            // order. The same three values travel with the request, so the order and values used
            // in both places must match. sPushToken holds whatever the token listener stored
            // before this point.
            mCallGuestLogin = mRetrofitAuthService.guestLogin(CommonUserData.DEVICE_TYPE, CommonUserData.sDeviceId, CommonUserData.sPushToken, md5Str);
            mCallGuestLogin.enqueue(retrofitCallBack);
        }
    }

    // Retrofit CallBack
    private Callback<String> retrofitCallBack = new Callback<String>() {
        // Every response first hides the loading dialog, then branches on which stored Call it
        // belongs to. A response whose call matches neither field is ignored after that.
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            Log.i(TAG, "onResponse..");
            String result = response.body().toString();

            // 로딩 다이얼로그 감춤
            LoadingDialog.hideLoadingDialog();

            // Reference comparison works because onFailure stores each retried clone back into its
            // field before handing it to the error dialog.
            if(call == mCallVersionInfo){
                Log.i(TAG_VersionInfo, result);

                VersionInfo versionInfo = null;

                // Unparseable version JSON shows an error toast and then terminates the process.
                try{
                    versionInfo = mGson.fromJson(result, VersionInfo.class);
                }catch (JsonSyntaxException e){
                    Toast.makeText(IntroActivity.this, "접속 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }

                // Only retval "0" continues; any other value ends the branch, and the screen stays
                // as it is.
                String retval = versionInfo.getRetval();

                if(retval.equals("0")){
                    // output 클래스를 얻어온다.
                    VersionInfo.Output output = versionInfo.getOutput();
                    // 버전 정보
                    String tVersionCheck = output.getVersion_check();
                    // 앱 패키지 네임
                    CommonAppSetting.sPackage_name = output.getPackage_name();
                    // 앱 다운로드 URL
                    CommonAppSetting.sApp_url = output.getApp_url();
                    // 메인 카테고리 총 갯수
                    output.getMain_total();
                    // 메인 카테고리 리스트
                    CommonNoticeData.sMainItemArrayList = output.getMain_list();
                    // TOP 배너 리스트
                    CommonNoticeData.sTopItemArrayList = output.getTop_list();
                    // 중간광고
                    CommonUserData.sAdverArrayList = output.getAdver_list();
                    // 외부결제 허용 여부
                    CommonUserData.sOutside_pay_flag = output.getOutside_pay_flag();
                    // 중간광고 텀
                    CommonUserData.sAdverTerm = Integer.parseInt(output.getAdver_term());
                    // The advert settings here arrive as strings and are converted with parseInt,
                    // so a non-numeric value throws a NumberFormatException at this point.
                    Log.d("AdverTerm", "중간광고 텀 : " + CommonUserData.sAdverTerm);
                    // 중간광고 최대갯수
                    CommonUserData.sAdverMaxCnt = Integer.parseInt(output.getAdver_max_cnt());
                    // 비비탄 아이콘 표시비율
                    CommonUserData.sAdverBBtan = Integer.parseInt(output.getAdver_bbtan());
                    // 초대하기 비비탄 아이콘 표시비율
                    CommonUserData.sInviteBBtan = Integer.parseInt(output.getInvite_bbtan());
                    // 팝업 아이콘
                    CommonUserData.sPopIcon = output.getPop_icon();
                    // 이벤트 팝업 이미지
                    CommonUserData.sEventBanner = output.getEvent_banner();
                    // 중간광고 닫기
                    CommonAdverInfo.sAdverClose = output.getAdver_close();

                    // 점검 팝업 체크
                    VersionInfo.MainItem checkNoticeItem = getCheckNoticeItem(CommonNoticeData.sMainItemArrayList);

                    // null체크를 해서 없으면 버전체크 처리
                    if(checkNoticeItem != null){
                        // A maintenance item takes precedence: neither checkVersion nor login is
                        // started from here, and what follows is up to NoticeManager.checkNotice.
                        NoticeManager.checkNotice(IntroActivity.this, checkNoticeItem);
                    }else{
                        checkVersion(tVersionCheck);
                    }

                }
            }else if(call == mCallGuestLogin){
                Log.i(TAG_GuestLogin, result);

                // Guest-login JSON is parsed without a syntax-error guard, unlike the version
                // branch.
                GuestLogin guestLogin = mGson.fromJson(result, GuestLogin.class);
                String retval = guestLogin.getRetval();

                // On success, sSnack and sCcode are set from the output before navigation, so
                // later screens can read them.
                if(retval.equals("0")){
                    Log.d(TAG_GuestLogin, "비회원 로그인 통신 성공");

                    // output 클래스를 얻어온다.
                    GuestLogin.Output output = guestLogin.getOutput();
                    // 관제정보
                    CommonUserData.sSnack = output.getS();
                    // 사용자 코드
                    CommonUserData.sCcode = output.getC_code();
                    // 카테고리 정보
                    output.getMenu_list();

                    // 앱 가이드 출력여부
                    if(SharedPreferencesUtils.getBoolean(getBaseContext(), "GuideFirst")){
                        // GuideFirst true sends the user to MainActivity, and false or unset shows
                        // GuideActivity. Either way the switch happens after 1000 ms and the intro
                        // finishes.
                        mHandler.postDelayed(new Runnable(){
                            @Override
                            public void run(){
                                Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 1000);
                    }else{
                        mHandler.postDelayed(new Runnable(){
                            @Override
                            public void run(){
                                Intent intent = new Intent(IntroActivity.this, GuideActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 1000);
                    }
                }else{
                    // A non-zero retval only shows a toast; no retry happens and the intro stays
                    // open.
                    Toast.makeText(getBaseContext(), "예기치 않은 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // Logs the failure, then hands the request to a network-error dialog together with
            // this same callback.
            Log.i(TAG, "Callback onFailure...");
            Log.d(TAG, t.toString());

            // A Retrofit Call can run only once, so a clone is made for the retry. Storing it back
            // into its field keeps the identity checks in onResponse matching the retried request.
            if(call == mCallVersionInfo){
                mCallVersionInfo = call.clone();
                call = mCallVersionInfo;
            }else if(call == mCallGuestLogin){
                mCallGuestLogin = call.clone();
                call = mCallGuestLogin;
            }

            // 네트워크 오류 다이얼로그
            NetworkException.showExceptionNetworkErrorDialog(IntroActivity.this, call, retrofitCallBack);
        }
    };

    /**
     * Returns the first main-list item whose show_type is "4". For example, items typed "1", "4",
     * "4" return the second item, and an empty list returns null.
     */
    private VersionInfo.MainItem getCheckNoticeItem(ArrayList<VersionInfo.MainItem> mainItemArrayList){
        Log.d(TAG, "점검 공지 노출여부를 체크합니다.");
        // 점검 다이얼로그를 체크한다.
        for(VersionInfo.MainItem item : mainItemArrayList){
            String show_type = item.getShow_type();
            // 점검이면 체크해서 리턴
            if(show_type.equals("4")){
                Log.d(TAG, "점검입니다.");
                return item;
            }
        }

        return null;
    }

    /**
     * "0" goes straight to login, "1" offers an optional update, and every other value is treated
     * as forced; for example, "2" shows the mandatory text with a cancel button that ends the
     * process.
     */
    private void checkVersion(final  String tVersionCheck){
        // 버전이 같을 때
        if(tVersionCheck.equals("0")){
            checkLogin();
            return;
        }

        String updateContent = "";
        String cancelBtnStr = "";

        // 선택 업데이트
        if(tVersionCheck.equals("1")){
            updateContent = "최신 버전으로 업그레이드 되었습니다. 더욱 안정적이고 편리해졌습니다.";
            cancelBtnStr = "나중에";
            // 강제 업데이트
        }else{
            updateContent = "최신 버전으로 업그레이드 되었습니다. 반드시 업데이트 하신 후 이용 가능합니다.";
            cancelBtnStr = "취소";
        }

        // 선택업데이트 or 강제업데이트 팝업창을 띄운다.
        final CustomDialogDefault choiceUpdateDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
        choiceUpdateDialog.setTitle("업데이트");
        choiceUpdateDialog.setContent(updateContent);
        // The same cancel handler serves both modes. For "1" it dismisses the dialog and continues
        // to login; otherwise it dismisses the dialog and kills the process.
        choiceUpdateDialog.setCancelButton(cancelBtnStr, new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                // 선택 업데이트 일때
                if(tVersionCheck.equals("1")){
                    Log.d(TAG, "선택 업데이트 캔슬버튼");
                    // 팝업창 종료
                    choiceUpdateDialog.dismiss();
                    // 로그인 처리
                    checkLogin();
                    // 강제 업데이트일 때
                }else{
                    // 팝업창은 종료되고
                    choiceUpdateDialog.dismiss();
                    // 프로세스를 종료한다.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            }
        });
        // The confirm button leaves the dialog open and picks a store by DEVICE_TYPE. "2" opens
        // the Play Store with the package name received in the version response, "6" and "3" call
        // their own store helpers, and any other type does nothing.
        choiceUpdateDialog.setConfirmButton("업데이트", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                if(CommonUserData.DEVICE_TYPE.equals("2")){
                    SystemUtils.goPlayStore(IntroActivity.this, CommonAppSetting.sPackage_name);
                }else if(CommonUserData.DEVICE_TYPE.equals("6")){
                    SystemUtils.goSamsungApps(IntroActivity.this);
                }else if(CommonUserData.DEVICE_TYPE.equals("3")){
                    SystemUtils.goOneStore(IntroActivity.this);
                }
            }
        });
        choiceUpdateDialog.show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
