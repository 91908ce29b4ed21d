/*
 * Runs the app's main screen: it builds a side drawer menu and swaps content fragments in
 * R.id.content_frame, pushing each one onto the support fragment manager's back stack. Login
 * state, section, premium and notice flags are read from static holders such as CommonUserData and
 * CommonNoticeData, and the drawer views are refreshed from them on create, on resume and after
 * logout. Playing a title goes through an asynchronous pre-check request, then possibly a
 * confirmed paid-use request, and finally launches PlayerActivity. The public fields movie_no,
 * crop_no, scene_no and p_id, together with mType, carry the selection across those steps. Results
 * from the premium and player activities come back through onActivityResult and are turned into
 * fragment navigation.
 */
package elveza.bflix.activity;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.kakao.auth.Session;

import java.util.ArrayList;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.date.DateUtil;
import quarifen.utility.format.ValidationCheck;
import quarifen.utility.network.NetworkUtils;
import quarifen.utility.system.OSUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.SystemUtils;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.BFlixUtils.Utils;
import elveza.bflix.Cast.ColorCastUtil;
import elveza.bflix.Common.CommonColor;
import elveza.bflix.Common.CommonFilterAdult;
import elveza.bflix.Common.CommonNoticeData;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogEnding;
import elveza.bflix.CustomView.CustomDialogInvite;
import elveza.bflix.CustomView.CustomDialogSubscription;
import elveza.bflix.CustomView.CustomDialogWebView;
import elveza.bflix.CustomView.CustomMenuView;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.DynamicLink.DynamicLink;
import elveza.bflix.Fragment.FragmentCertify;
import elveza.bflix.Fragment.FragmentDetail;
import elveza.bflix.Fragment.FragmentHelp;
import elveza.bflix.Fragment.FragmentLogin;
import elveza.bflix.Fragment.FragmentMain;
import elveza.bflix.Fragment.FragmentMovieList;
import elveza.bflix.Fragment.FragmentNotice;
import elveza.bflix.Fragment.FragmentPlayMovieList;
import elveza.bflix.Fragment.FragmentScrapList;
import elveza.bflix.Fragment.FragmentScrapSceneList;
import elveza.bflix.Fragment.FragmentSearchMovieActorList;
import elveza.bflix.Fragment.FragmentSearchMovieActorSceneList;
import elveza.bflix.Fragment.FragmentSetting;
import elveza.bflix.Fragment.FragmentSettingAccount;
import elveza.bflix.Interface.OnCategoryClickListener;
import elveza.bflix.Interface.OnItemClickAdapterListener;
import elveza.bflix.Interface.OnItemClickSearchSceneAdapterListener;
import elveza.bflix.Interface.OnSceneItemBuyListener;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.GuestLogin;
import elveza.bflix.JSONData.Menu;
import elveza.bflix.JSONData.MovieCropListItem;
import elveza.bflix.JSONData.PlayCashUse;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.JSONData.Scene.ActorListItem;
import elveza.bflix.JSONData.ServiceLogout;
import elveza.bflix.JSONData.VersionInfo;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.Notice.NoticeManager;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.zettaexoplayer.PlayerActivity;

/**
 * Two back-stack listener interfaces are implemented, one for the framework FragmentManager and
 * one for the androidx FragmentManager. Only the androidx manager registers this activity (in
 * initComponent), and onBackStackChanged serves both signatures. The search-scene, category and
 * certify listeners are all implemented so that fragments and dialogs can call back into the
 * activity directly.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
        , FragmentManager.OnBackStackChangedListener
        , OnItemClickAdapterListener
        , CustomDialogWebView.OnCertifyListener
        , OnCategoryClickListener
        , OnItemClickSearchSceneAdapterListener
        , CustomDialogWebView.OnPopupLinkListener
        , androidx.fragment.app.FragmentManager.OnBackStackChangedListener
{

    /**
     * Public back-stack names for the fragments. startFragment tags each fragment with its simple
     * class name, so a lookup by tag matches these constants only where the constant equals that
     * class name, for example "FragmentDetail".
     */
    public static final String BackStack_Fragment_Agreement = "FragmentAgreement";
    public static final String BackStack_Fragment_Certify = "FragmentCertify";
    public static final String BackStack_Fragment_Detail = "FragmentDetail";
    public static final String BackStack_Fragment_Help = "FragmentHelp";
    public static final String BackStack_Fragment_Interest = "FragmentInterest";
    public static final String BackStack_Fragment_Login = "FragmentLogin";
    public static final String BackStack_Fragment_Main = "MainFragment";
    public static final String BackStack_Fragment_MemberJoin = "FragmentMemberJoin";
    public static final String BackStack_Fragment_MovieList = "FragmentMovieList";
    public static final String BackStack_Fragment_MyMovieList = "FragmentMyMovieList";
    public static final String BackStack_Fragment_Notice = "FragmentNotice";
    public static final String BackStack_Fragment_PasswordFind = "FragmentPasswordFind";
    public static final String BackStack_Fragment_Rule = "FragmentRule";
    public static final String BackStack_Fragment_Search = "FragmentSearch";
    public static final String BackStack_Fragment_Setting = "FragmentSetting";
    public static final String BackStack_Fragment_SettingAccount = "FragmentSettingAccount";

    private final static String TAG = "MainActivity";
    /**
     * Public so that other cast-related code can log under the same prefix; initCast is its only
     * use here.
     */
    public final static String TAG_CAST = TAG + "_Cast";
    private final static String TAG_SUB = "SUBSCRIPTION";

    /**
     * UI Component
     */
    private DrawerLayout mDrawerLayout = null;
    private View mDrawerView;
    private LinearLayout mCategoryRootLay;

    /**
     * Data
     */
    private androidx.fragment.app.FragmentManager mFragmentManager = null;
    /**
     * Created while the activity is being constructed, so it posts to the main thread's looper.
     * closeMenu uses it to delay closing the drawer.
     */
    private Handler mHandler = new Handler();
    /**
     * The two services come from the same RetrofitManager, one built with the "api" argument and
     * one with "auth". The api service sends the play pre-check and cash-use requests. The auth
     * service sends logout, guest login and the payment log.
     */
    private RetrofitService mRetrofitApiService = null; // network service class
    private RetrofitService mRetrofitAuthService = null; // network service class

    /**
     * The calls in flight are kept so the shared callbacks can tell responses apart by reference
     * identity. When a newer request replaces a field, a late response from the older call no
     * longer matches any branch and is dropped.
     */
    private Call<String> mCallServiceLogout;
    private Call<String> mCallMenu;
    private Call<String> mCallGuestLogin;
    private Call<String> mCallPlayCashUse;
    private Call<String> mCallPlayPreCheck;

    /**
     * 사용자로그인상태 저장
     */
    private boolean autoLoginCheck;

    /**
     * For JSON parsing
     */
    private Gson mGson = new Gson();

    /**
     * 로그인시 BBTAN 지급 상태
     */
    private boolean mFirstLogin = false;
    /**
     * Filled through setFirstLogin and setFirstLoginBBtan and exposed through the getters below;
     * nothing in this class reads them itself.
     */
    private String mFirstLoginBBtan = "";

    public MediaRouteButton mMediaRouteButton = null;
    private Drawable mExternalRouteEnabledDrawable ;

    /**
     * Chooses what startMoviePlayer sends to the player: 1 means a scene (scene_no and p_id), 2
     * means a cropped clip (crop_no and crop_next). OnItemClickSearchMoviePlay sets it to 1 and
     * the crop branch of OnItemClick sets it to 2, each before starting the pre-check.
     */
    public int mType = 1;

    /**
     * These values outlive the click that set them. The pre-check and cash-use responses arrive
     * later and read them then, so any new selection overwrites the values of the one still in
     * flight.
     */
    public String movie_no = null; // 컨텐츠 play 준비용
    public String crop_no = null;
    public String crop_next = null;

    /**
     * scrap_next is set only when a scene is played from the scrapped-scene list. startMoviePlayer
     * clears it, together with scrap_order, right after forwarding them, so they apply to one
     * launch only.
     */
    public String scene_no = null;
    public String p_id = null;
    public String scrap_next = null; // 나가 담은 scene 리스트에서 영상 재생시
    public String scrap_order = null;

    /**
     * 컨텐츠가 영상을 재생할 수 있는지 결제 여부를 판단하여
     * 결제후 OnSceneItemBuyListener 리스너를 통해 Activity 에서 컨텐츠 재생을 할 수 있도록 한다.
     */
    public OnSceneItemBuyListener mOnSceneItemBuyListener = null;

    private ImageView mMyListImageView;
    private ImageView mSceneImageView;
    private ImageView mFaceImageView;
    private ImageView mInfoImageView;
    private TextView mNickTextView;
    private TextView mItemTextView;
    private TextView mEventTextView;
    private ImageView mBannerImageView;
    private ImageView mCategoryImageView;
    private ImageView mSettingImageView;
    private TextView mCategoryTitleTextView;

    private TextView mMyPlayedMovieTextView;
    private TextView mMyCartMovieTextView;
    private TextView mMyCartSceneTextView;

    private TextView mHelpTextView;
    private TextView mPremiumTextView;
    private TextView mFilterTextView;
    private TextView mLoginTextView;
    private TextView mVersionTextView;
    private TextView mInviteBBtanTextView;

    private RelativeLayout mGuestTopLay;
    private RelativeLayout mLoginTopLay;
    private LinearLayout mMyListLay;
    private RelativeLayout mDrawerBannerLay;
    private RelativeLayout mSettingTextLay;
    private LinearLayout mInviteLay;
    private LinearLayout mSceneLay;
    private TextView mHomeTextView;
    private LinearLayout mHomeLay;
    private ImageView mHomeImageView;

    /**
     * Set as a side effect of getCheckEventNotice, to the last notice item whose show_type is "2".
     * The drawer's event text click opens that item's link.
     */
    private VersionInfo.MainItem mEventItem;

    /**
     * The order of steps matters. initComponent assigns mFragmentManager and the drawer views, and
     * both are needed before checkAutoLogin calls startFragment and refreshUIMenu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.i(TAG, "onCreate...");

        mExternalRouteEnabledDrawable =
                ColorCastUtil.getMediaRouteButtonDrawable(this);


        //브로드 캐스트 등록
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // The receiver is registered here and unregistered in onDestroy, so it stays active across
        // pause and resume for the whole life of the activity.
        registerReceiver(broadcastReceiver, filter);


        // init UI
        initComponent();

        // Init network service class
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");

        // Init network service_auth class
        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");

        // The first fragment is pushed here, but only when the user is not already logged in. With
        // autologin stored it is FragmentLogin; otherwise it is FragmentMain. In either case the
        // back stack then holds one entry, which isLastStack treats as the exit point.
        checkAutoLogin();

        initCast();

        // Utils.getIdThread is called only when no "adid" preference is stored, which
        // SharedPreferencesUtils reports as an empty string. When a value exists it is only
        // logged.
        String adid = SharedPreferencesUtils.getString(this, "adid");
        if(adid.equals("")) {
            Log.d(TAG, "adid : " + adid);
            Utils.getIdThread(this);
        }else{
            Log.d(TAG, "adid : " + adid);
        }
    }

    //region Subscription Popup
    public void checkSubsTargetUserPopup(){
        // Runs only for a logged-in user. Each check is independent, so a user with sUser_pay "0"
        // and sDiscount "1" can get both popup types in turn, and each one passes through
        // checkShowPopup on its own.
        if(CommonUserData.sLoginState) {
            Log.d(TAG_SUB, "user_pay : " + CommonUserData.sUser_pay + "  discount : " + CommonUserData.sDiscount);

            // Example: with sUser_pay "0", sDiscount "1" and no "ResubAfter30Day" value stored,
            // checkShowPopup returns true twice, and two subscription dialogs of UI types 1 and 2
            // are created and shown one after the other.
            if (CommonUserData.sUser_pay.equals("0")) {
                Log.d(TAG_SUB, "신규 구독 팝업 대상자");
                showSubscriptionPopup(1);
            }

            if (CommonUserData.sDiscount.equals("1")) {
                Log.d(TAG_SUB, "할인 구독 팝업 대상자");
                showSubscriptionPopup(2);
            }
        }
    }
    //endregion

    private void showSubscriptionPopup(int uiType) {
        // The dialog is built only when checkShowPopup allows it. Its first button snoozes the
        // popup by storing a date 30 days ahead, the second button only closes, and the logo opens
        // the premium screen.
        if (checkShowPopup()) {
            CustomDialogSubscription customDialogSubscription = new CustomDialogSubscription(this, R.style.custom_dialog_fullScreen);
            customDialogSubscription.setUiTypeSubscription(uiType);
            customDialogSubscription.setTextButton1("한 달간 보지 않기");
            customDialogSubscription.setTextButton2("닫기");

            customDialogSubscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_resub_button1:

                            // Both the stored date and the later comparison in checkShowPopup use
                            // the same "yyy.MM.dd" pattern string, so the saved text and today's
                            // text are parsed the same way.
                            String date = DateUtil.getTodayDate("yyy.MM.dd");
                            Log.d(TAG, "Date today : " + date);

                            // Today's date is moved forward 30 days by DateUtil.getAfterDay and
                            // formatted back to text. That text is what checkShowPopup later
                            // compares against.
                            String afterString = DateUtil.getParseDateToString(DateUtil.getAfterDay(date, 30, "yyy.MM.dd"), "yyy.MM.dd");
                            Log.d(TAG, "Date afterString : " + afterString);

                            SharedPreferencesUtils.setString(MainActivity.this, "ResubAfter30Day", afterString);
                            customDialogSubscription.dismiss();

                            break;
                        case R.id.dialog_resub_button2:
                            customDialogSubscription.dismiss();
                            break;
                        // The logo starts the premium activity with type "1" (request code 2) and
                        // leaves the dialog as it is.
                        case R.id.dialog_subscription_logo_imageView:
                            startPremiumActivity("1");
                            break;
                    }
                }
            });

            customDialogSubscription.show();
        }
    }

    private boolean checkShowPopup(){
        // An empty "ResubAfter30Day" value means the popup was never snoozed, so it is shown.
        // Otherwise DateUtil.checkAfterDay decides, comparing today with the stored date.
        String afterDateString = SharedPreferencesUtils.getString(this, "ResubAfter30Day");

        if (afterDateString.equals("")) {
            // 30일 이후의 저장된 날자가 없으면 최초 팝업이므로 표시 대상이다.
            Log.d(TAG_SUB, "30일 이후의 저장된 날자가 없으면 최초 팝업이므로 표시 대상이다.");
            return true;
        } else {
            String date = DateUtil.getTodayDate("yyy.MM.dd");
            // When the snooze date is judged passed, the stored value is emptied before returning
            // true. A later call then sees an empty value and shows the popup again, until the
            // user snoozes once more.
            if (DateUtil.checkAfterDay(date, afterDateString, "yyy.MM.dd")) {
                Log.d(TAG_SUB, "30일 지남 팝업 표시");

                SharedPreferencesUtils.setString(this, "ResubAfter30Day", "");
                return true;
            }else{
                Log.d(TAG_SUB, "30일 지나지 않음 팝업 표시하지 않음");
                return false;
            }

        }
    }

    private void initCast(){
        // Only logs; no cast setup is done here.
        Log.d(TAG_CAST, "initCast...");
    }



    @Override
    protected void onResume() {
        // Each resume re-reads the static user and filter state into the drawer and then consumes
        // any pending deep-link title. So returning from another activity that changed login or
        // filter settings updates the menu.
        super.onResume();

        Log.d(TAG, "MainActivity onResume..");

        refreshUserInfoUI();
        refreshUIMenu();
        checkDeepLinkContents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "MainActivity onResume..");
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "MainActivity onStop..");

    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; without it the receiver registered on this
        // activity would leak when the activity is destroyed.
        super.onDestroy();
        Log.d(TAG, "MainActivity onDestroy..");
        //리시버를 해제해준다.
        unregisterReceiver(broadcastReceiver);

    }

    /**
     * Values of the "reason" extra in a close-system-dialogs broadcast, as sent by the Android
     * system. Only the home-key and recent-apps values are acted on below.
     */
    public static final String SYSTEM_DIALOG_REASON_KEY 				= "reason";
    public static final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS 		= "globalactions";
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS			= "recentapps";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY			= "homekey";

    /**
     *
     * Home Key 누른시 처리 리시버
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter registers only Intent.ACTION_CLOSE_SYSTEM_DIALOGS, and the action is
            // checked again anyway. A missing reason extra is ignored.
            String action = intent.getAction();

            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if(reason !=null ){
                    if(reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)){
                        Log.d(TAG, "MainActivity Home Key..");
                        // Pressing Home resets the shared CommonUserData.s3dAdViewFlag.
                        // Recent-apps only logs, and any other reason, such as globalactions, does
                        // nothing.
                        CommonUserData.s3dAdViewFlag = false;
                    }else if(reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)){
                        Log.d(TAG, "MainActivity Home Long Press Event...");
                    }
                }
            }
        }
    };

    /**
     * Component 초기화
     * 메뉴, UI
     * Background Icon
     */
    private void initComponent() {

        /**
         * Data
         */
        mFragmentManager = getSupportFragmentManager();

        /**
         * UI
         */
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); // 전체 영역 (사이드메뉴 + FrameLayout)
        // Binds every drawer view once. refreshDrawerUI runs only after all of them are bound,
        // because it writes to the version, nickname, item and login views. Click listeners all
        // point to this activity's onClick, which dispatches on the view id.
        mDrawerView = findViewById(R.id.drawer_menu_lay);
        mDrawerBannerLay = (RelativeLayout) findViewById(R.id.drawer_bottom_banner_lay) ;
        mGuestTopLay = (RelativeLayout) findViewById(R.id.drawer_menu_guest_top_lay) ;
        mLoginTopLay = (RelativeLayout) findViewById(R.id.drawer_menu_login_top_lay) ;

        mHomeLay = (LinearLayout) findViewById(R.id.drawer_menu_home_Lay) ;
        mHomeTextView = (TextView) findViewById(R.id.drawer_menu_home_textView) ;

        mItemTextView = (TextView) findViewById(R.id.drawer_menu_item_textView) ;

        mMyListLay = (LinearLayout) findViewById(R.id.drawer_menu_myList_lay) ;
        mCategoryRootLay = (LinearLayout) findViewById(R.id.drawer_menu_category_root_lay) ;
        mMyPlayedMovieTextView = (TextView) findViewById(R.id.drawer_menu_myList_myPlayedMovie_textView) ;
        mMyCartMovieTextView = (TextView) findViewById(R.id.drawer_menu_myList_myCartMovie_textView) ;
        mMyCartSceneTextView = (TextView) findViewById(R.id.drawer_menu_myList_myCartScene_textView) ;

        mSettingTextLay = (RelativeLayout) findViewById(R.id.drawer_menu_setting_lay) ;

        mInviteLay = (LinearLayout) findViewById(R.id.drawer_menu_invite_lay) ;
        mSceneLay = (LinearLayout) findViewById(R.id.drawer_menu_scene_lay) ;
        mCategoryTitleTextView = (TextView) findViewById(R.id.drawer_menu_category_textView) ;
        mHelpTextView = (TextView) findViewById(R.id.drawer_menu_help_textView) ;
        mPremiumTextView = (TextView) findViewById(R.id.drawer_menu_premium_textView) ;
        mLoginTextView = (TextView) findViewById(R.id.drawer_menu_login_textView) ;

        mFaceImageView = (ImageView) findViewById(R.id.drawer_menu_face_imageView) ;
        mInfoImageView = (ImageView) findViewById(R.id.drawer_menu_info_imageView) ;
        mSceneImageView = (ImageView) findViewById(R.id.drawer_menu_scene_imageView) ;
        mBannerImageView = (ImageView) findViewById(R.id.drawer_menu_banner_imageView) ;

        mNickTextView = (TextView) findViewById(R.id.drawer_menu_nickname_textView) ;
        mEventTextView = (TextView) findViewById(R.id.drawer_menu_event_textView);
        mVersionTextView = (TextView) findViewById(R.id.drawer_menu_version_textView);

        mHomeImageView = (ImageView) findViewById(R.id.drawer_menu_home_imageView);
        mMyListImageView = (ImageView) findViewById(R.id.drawer_menu_myList_imageView);
        mCategoryImageView = (ImageView) findViewById(R.id.drawer_menu_category_imageView);
        mSettingImageView = (ImageView) findViewById(R.id.drawer_menu_setting_imageView);

        mFilterTextView = (TextView) findViewById(R.id.drawer_menu_setting_filter_textView);

        // Fills the drawer's login-dependent parts before any listener is attached, so the first
        // frame already matches CommonUserData.sLoginState.
        refreshDrawerUI();

        /**
         * LIstener
         */
        mFragmentManager.addOnBackStackChangedListener(this);

        /**
         * 메뉴 클릭 이벤트
         */
        mGuestTopLay.setOnClickListener(this);
        mHomeLay.setOnClickListener(this);
        mHomeTextView.setOnClickListener(this);

        mItemTextView.setOnClickListener(this);
        mMyPlayedMovieTextView.setOnClickListener(this);
        mMyCartMovieTextView.setOnClickListener(this);
        mMyCartSceneTextView.setOnClickListener(this);
        mHelpTextView.setOnClickListener(this);
        mPremiumTextView.setOnClickListener(this);
        mSettingTextLay.setOnClickListener(this);
        mInviteLay.setOnClickListener(this);
        mSceneLay.setOnClickListener(this);
        mSceneImageView.setOnClickListener(this);

        mLoginTextView.setOnClickListener(this);
        mInfoImageView.setOnClickListener(this);
        mNickTextView.setOnClickListener(this);
        mFaceImageView.setOnClickListener(this);

        mEventTextView.setOnClickListener(this);
        mBannerImageView.setOnClickListener(this);
        mDrawerBannerLay.setOnClickListener(this);

        // The event text is only ever made visible here, never hidden; getCheckEventNotice also
        // records which event item a later tap opens.
        if(getCheckEventNotice()){
            mEventTextView.setVisibility(View.VISIBLE);
        }
    }

    private void checkAutoLogin(){
        //자동로그인 설정 불러오기
        //바로 로그인 상태이면 자동로그인 체크단계 패스
        if(CommonUserData.sLoginState) return;
        // The saved "autologin" flag decides the first screen. When it is true, FragmentLogin is
        // pushed, presumably to sign in again from stored data. When it is false, the menu is
        // refreshed for a guest and FragmentMain is pushed.
        autoLoginCheck = SharedPreferencesUtils.getBoolean(this, "autologin");
        if(autoLoginCheck){
            startFragment(new FragmentLogin());
        } else{
            //로그인 상태가 아니면 바로 메인으로 보냄
            refreshUIMenu();
            startFragment(new FragmentMain());
        }
    }

    public void setSectionColor() {
        // Section "1" paints both top bars with COLOR_SECTION_B and section "2" with
        // COLOR_SECTION_A. Any other value leaves the current background, while the item text
        // color is always reset from CommonColor.
        if (CommonUserData.SECTION_TYPE.equals("1")) {
            mLoginTopLay.setBackgroundColor(CommonColor.COLOR_SECTION_B);
            mGuestTopLay.setBackgroundColor(CommonColor.COLOR_SECTION_B);

        } else if (CommonUserData.SECTION_TYPE.equals("2")) {
            mLoginTopLay.setBackgroundColor(CommonColor.COLOR_SECTION_A);
            mGuestTopLay.setBackgroundColor(CommonColor.COLOR_SECTION_A);

        }

        mItemTextView.setTextColor(CommonColor.getSubtextColor());

    }

    public void setSectionCategoryImage(){
        // The icons are resolved from theme attributes rather than fixed drawables, so they follow
        // whichever theme is active when refreshUIMenu calls this.
        mHomeImageView.setImageDrawable(UIUtils.getAttributeDrawable(this, R.attr.main_leftmenu_004));
        mMyListImageView.setImageDrawable(UIUtils.getAttributeDrawable(this, R.attr.main_leftmenu_001));
        mCategoryImageView.setImageDrawable(UIUtils.getAttributeDrawable(this, R.attr.main_leftmenu_002));
        mSettingImageView.setImageDrawable(UIUtils.getAttributeDrawable(this, R.attr.main_leftmenu_003));
    }

    /**
     *
     * VersionCheck 데이터를 확인하여
     * 공지사항이 존재한다면 공지사항 다이얼로그 오픈
     */
    public void checkNotice(){
        // An already-seen notice is skipped and the later ones are still checked. The flag is
        // set once the loop has run to the end.
        if(CommonNoticeData.sNoticeDisplayedFlag) return;

        // A null notice list skips the loop, but the flag below is still set, so no later call in
        // this process checks again. Items whose show_type is neither "2" nor "3" are ignored.
        if(CommonNoticeData.sMainItemArrayList != null) {
            for(VersionInfo.MainItem item : CommonNoticeData.sMainItemArrayList){
                String showType = item.getShow_type();
                // Event notices are compared with the number stored under "Event" and alarm
                // notices with the number under "AlramNoticeNo". Each preference holds a single
                // number, so only the most recently recorded notice of each kind counts as seen.
                if (showType.equals("2")) {
                    String eventNoticeNo = SharedPreferencesUtils.getString(getBaseContext() ,"Event");
                    if (eventNoticeNo.equals(item.getNo())) {
                        // 최종 이벤트 공지사항 비교 후 일치하다면 이미 본 공지사항 이므로 UI 업데이트 하지 않는다.
                        continue;
                    } else {
                        NoticeManager.eventNotice(this, item);
                    }

                } else if (showType.equals("3")) {
                    String AlramNo = item.getNo();
                    Log.d(TAG, "AlramNo : " + AlramNo);
                    String AlramNoticeNo = SharedPreferencesUtils.getString(this, "AlramNoticeNo");
                    if (AlramNoticeNo.equals(AlramNo)) {
                        Log.d(TAG, "이미 열람했던 공지사항 번호이므로 더이상 공지를 열지 않습니다.");
                        continue;
                    } else {
                        Log.d(TAG, "열람하지 않은 공지사항 번호입니다.");
                        NoticeManager.alramNotice(this, item);
                    }
                }
            }
        }

        // The flag lives in a static holder, so the notices are checked at most once per process,
        // not once per activity instance.
        CommonNoticeData.sNoticeDisplayedFlag = true;

    }

    @Override
    public void popupLink(String link) {
        // A logged-in user's link gets the session value appended as the "s" query parameter, for
        // example link "L" with sSnack "X" opens "L?s=X". A guest opens the link unchanged. Either
        // way the link is handed to an ACTION_VIEW intent.
        Log.d(TAG, "메인 팝업링크 : " + link);

        if(CommonUserData.sLoginState){
            Log.d(TAG, "로그인 상태" + CommonUserData.sLoginState);
            String url = link + "?s="+ CommonUserData.sSnack;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }else{
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }


    public boolean getCheckEventNotice(){
        // The scan does not stop at the first match. With show_types "2", "3", "2", mEventItem
        // ends as the third item and the result is true. With no "2" items it stays as before and
        // false is returned.
        if(CommonNoticeData.sMainItemArrayList == null) return false;
        boolean checkEvent = false;
        for(VersionInfo.MainItem item : CommonNoticeData.sMainItemArrayList){
            if(item.getShow_type().equals("2")){
                checkEvent = true;
                mEventItem = item;
            }
        }

        return checkEvent;
    }

    /**
     * 첫 로그인 상태
     */
    public void setFirstLogin(boolean firstLogin){ this.mFirstLogin = firstLogin ;}

    /**
     * 첫 로그인시 지급된 BBTAN 설정
     */
    public void setFirstLoginBBtan(String firstLoginBBtan){ this.mFirstLoginBBtan = firstLoginBBtan ;}

    /**
     * Read by fragments after login to learn whether the login was a first one and how many BBTAN
     * were granted; they return the values last given to the setters.
     */
    public boolean getFirstLogin(){ return this.mFirstLogin;}
    public String getFirstBBtan(){ return this.mFirstLoginBBtan; }

    @Override
    public void onClick(View v) {
        // Every drawer tap first schedules the drawer to close. Each fragment opened from here
        // receives the same bundle with "CALL" = 1, plus a "title" for the list screens.
        closeMenu();
        Bundle bundle = new Bundle();
        bundle.putInt("CALL", 1);
        switch (v.getId()) {
            /**
             * 비로그인, 로그인 상태 내용
             * 프리미엄 콘텐츠 허브
             * 공지사항(이벤트)
             * 도움말
             * 설정
             * 로그인, 로그아웃
             */
            case R.id.drawer_menu_event_textView:// 최신 이벤트 공지사항 팝업
                // Uses the item recorded by getCheckEventNotice, which only runs during
                // initComponent.
                NoticeManager.eventNoticeDrawer(this,mEventItem.getLink());
                break;
            //좌상단 게스트(비로그인 메뉴) 클릭
            case R.id.drawer_menu_guest_top_lay:
            case R.id.drawer_menu_login_textView:
                //로그아웃 상태이면 로그인 실행 팝업
                if(!CommonUserData.sLoginState){
                    startFragment(new FragmentLogin());
                }else{//로그인 상태이면 로그아웃 실행
                    // The shared user data is cleared before logout() runs, so logout() builds its
                    // hash and request from whatever clearUserData leaves in sCcode and sSnack.
                    CommonUserData.clearUserData();
                    logout();
                }
                break;
                // 홈
            case R.id.drawer_menu_home_Lay:
            case R.id.drawer_menu_home_textView:
                // FragmentMain is committed first and the back stack is then emptied.
                // clearBackStack reads the entry count at call time and queues that many
                // asynchronous pops behind the pending add.
                startFragment(new FragmentMain());
                clearBackStack();
                break;
                // 이용권 아이템 -> 설정
            case R.id.drawer_menu_item_textView:
                FragmentSetting fragmentSetting = new FragmentSetting() ;
                fragmentSetting.setArguments(bundle);
                startFragment(fragmentSetting);

                break;
                // 마이리스트 - 내가 본 콘텐츠
            case R.id.drawer_menu_myList_myPlayedMovie_textView:
                //보여주는 fagments 문구 용 title
                bundle.putString("title","내가 본 동영상");
                FragmentPlayMovieList fragmentPlayMovieList = new FragmentPlayMovieList();
                fragmentPlayMovieList.setArguments(bundle);
                startFragment(fragmentPlayMovieList);
                break;
                // 마이리스트 - 내가 담은 콘텐츠
            case R.id.drawer_menu_myList_myCartMovie_textView:
                //보여주는 fagments 문구 용 title
                bundle.putString("title","내가 담은 동영상");
                FragmentScrapList fragmentScrapList = new FragmentScrapList();
                fragmentScrapList.setArguments(bundle);
                startFragment(fragmentScrapList);
                break;
            case R.id.drawer_menu_myList_myCartScene_textView:
                //보여주는 fagments 문구 용 title
                bundle.putString("title","내가 담은 출연씬 영상");
                FragmentScrapSceneList fragmentScrapSceneList = new FragmentScrapSceneList();
                fragmentScrapSceneList.setArguments(bundle);
                startFragment(fragmentScrapSceneList);
                break;
            case R.id.drawer_menu_premium_textView:
                //플레이Y 프리미엄 콘텐츠 허브
                startPremiumActivity("1");
                break;
            case R.id.drawer_menu_banner_imageView:
                //하단 배너 터치시
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.banner.example/setting/goUrl")));
                break;
            case R.id.drawer_bottom_banner_lay:
                startActivityBannerPremium("1");
                break;
                //출연씬 요청 안내 다이얼로그
            case R.id.drawer_menu_scene_imageView:

                // Only the scene image opens this informational dialog; a tap on the surrounding
                // layout shows a short toast instead.
                final CustomDialogDefault customDialogDefault = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
                customDialogDefault.setType(CustomDialogDefault.TYPE_CONFIRM_BUTTON);
                customDialogDefault.setConfirmNotRollOverBackground();
                customDialogDefault.setTitle("출연씬 요청하기");
                customDialogDefault.setContent("AI 얼굴인식 출연씬 영상은 딥러닝 학습이 필요하며 고객님 요청에 따라 우선순위를 높여 작업할 수 있습니다.");
                customDialogDefault.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                    @Override
                    public void onClickDefaultDialog(View view) {
                        customDialogDefault.dismiss();
                    }
                });

                customDialogDefault.show();
                break;
            case R.id.drawer_menu_scene_lay:
                Toast.makeText(this, "출연씬 요청하기..", Toast.LENGTH_SHORT).show();
                break;

            case R.id.drawer_menu_help_textView:
                FragmentHelp helpFragment = new FragmentHelp();
                helpFragment.setArguments(bundle);
                startFragment(helpFragment);
                break;
            case R.id.drawer_menu_invite_lay:
                //로그인 상태시 초대하기
                if (CommonUserData.sLoginState) {
                    // A guest is not shown the invite dialog. They get a toast and FragmentLogin
                    // instead, since the invite code only belongs to a logged-in user.
                    showInviteDialog();
                } else {
                    Toast.makeText(getBaseContext(), "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    startFragment(new FragmentLogin());

                }

                break;
            case R.id.drawer_menu_setting_lay:
                FragmentSetting fragment = new FragmentSetting() ;
                fragment.setArguments(bundle);
                startFragment(fragment);
                break;
            case R.id.drawer_menu_info_imageView:
                FragmentSettingAccount fragmentSettingAccount = new FragmentSettingAccount() ;
                fragmentSettingAccount.setArguments(bundle);
                startFragment(fragmentSettingAccount);

                break;
            case R.id.drawer_menu_nickname_textView:
                FragmentSetting nicknameFragmentSetting = new FragmentSetting() ;
                nicknameFragmentSetting.setArguments(bundle);
                startFragment(nicknameFragmentSetting);
                break;
            case R.id.drawer_menu_face_imageView:
                FragmentSetting faceFragmentSetting = new FragmentSetting() ;
                faceFragmentSetting.setArguments(bundle);
                startFragment(faceFragmentSetting);
                break;

            default:
                break;
        }
    }


    /*
        초대하기 다이얼로그
    */
    public void showInviteDialog(){
        // Copy puts CommonUserData.sInviteCode on the clipboard, and share builds a link from that
        // code and passes it to showInvite. The code view is filled before show().
        final CustomDialogInvite customDialogInvite = new CustomDialogInvite(this, R.style.custom_dialog_fullScreen);
        customDialogInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_invite_copy_button:
                        Toast.makeText(MainActivity.this, "초대코드가 복사되었습니다.", Toast.LENGTH_SHORT).show();
                        SystemUtils.setClipBoardLink(MainActivity.this, CommonUserData.sInviteCode);
                        break;

                    case R.id.dialog_invite_share_button:
                        String shortLink = "http://invite.example/invite/" + CommonUserData.sInviteCode;
                        showInvite(shortLink);
                        break;

                    case R.id.dialog_invite_close_button:
                        customDialogInvite.dismiss();
                        break;
                }
                // This runs after the switch for any button, so copy and share close the dialog as
                // well.
                customDialogInvite.dismiss();
            }
        });

        customDialogInvite.setCodeTextView(CommonUserData.sInviteCode);

        customDialogInvite.show();
    }

    public void showInvite(String link) {
        // Sends plain text through the system chooser titled "초대하기". The text joins the shortened
        // nickname, the invite code and the link.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, getInviteUserName() + "님의 초대 코드 " + CommonUserData.sInviteCode + " 친구초대로 더 좋은 영화 싸게 즐기자!\n" + link);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "초대하기"));
    }

    /**
     * 초대하기 이벤트 공유 텍스트에서 사용자 닉네임 반환
     * 10자리 파싱
     * 이메일 가입자는 "@" 기호 앞부분만 추출
     */
    private String getInviteUserName() {
        // Reads the nickname from the drawer's text view, not from CommonUserData, so the result
        // depends on which refresh method last wrote that view.
        String nick = mNickTextView.getText().toString().trim();

        if (nick.length() > 10) {
            if (ValidationCheck.checkEmail(nick)) {
                String[] nickArray = nick.split("@");
                nick = nickArray[0];

                if (nick.length() > 10) nick = nick.substring(0, 10);
            } else {
                nick = nick.substring(0, 10);
            }
        }

        return nick;
    }

    /**
     * 컨텐츠를 재생할 때 비비탄이 1개 이상인 사용자
     * 취소 , 확인 다이얼로그
     *
     * @param movie_no
     */
    public void showDialogBuyBbtan(final String movie_no, String bbtan, OnSceneItemBuyListener listener) {

        // Both values are stored in fields because the answer comes later through the shared
        // callback. It reads movie_no for the payment log and calls mOnSceneItemBuyListener when
        // the cash use succeeds with retval 0.
        this.movie_no = movie_no;
        this.mOnSceneItemBuyListener = listener;

        final CustomDialogDefault mUseBBTANDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
        mUseBBTANDialog.setTitle("이용 안내");
        mUseBBTANDialog.setContent("비비탄 " + bbtan + "개가 차감됩니다.\n계속 진행하시겠습니까?");
        mUseBBTANDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                mUseBBTANDialog.dismiss();
            }
        });
        mUseBBTANDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                Log.d(TAG, "비비탄 차감 통신 처리");
                mUseBBTANDialog.dismiss();
                // The request hash is the MD5 of sCcode + sSnack + movie_no joined as text, and it
                // goes with the same sSnack and movie_no. The response goes to the shared
                // callback, where it matches mCallPlayCashUse.
                String hashString = CommonUserData.sCcode + CommonUserData.sSnack + movie_no;

                String mHash = NetworkUtils.getMD5Hash(hashString);

                mCallPlayCashUse = mRetrofitApiService.playCashUse(CommonUserData.sSnack, movie_no, mHash);

                mCallPlayCashUse.enqueue(callback);
            }
        });
        // If the activity's window is no longer valid, show() throws BadTokenException. It is only
        // logged, and no charge request is made because the confirm button never appears.
        try {
            mUseBBTANDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Log.d(TAG, "BbtanDialog BadTokenException...");
        }
    }

    /**
     * 컨텐츠를 재생할 때 비비탄이 부족한 사용자
     * 비비탄 충전하기 다이얼로그
     */
    public void showDialogNeedBbtan() {
        // 비비탄 충전하기로 버튼 이름 설정

        final CustomDialogDefault needBBTANDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
        // Cancel only closes. "비비탄 충전하기" closes and opens the premium screen with type "2", which
        // the startPremiumActivity doc lists as the BBTAN subscription.
        needBBTANDialog.setTitle("비비탄 충전 안내");
        needBBTANDialog.setContent("비비탄이 필요한 동영상으로\n현재 비비탄이 부족합니다.\n비비탄 충전 후 다시 시도해 주세요.");
        needBBTANDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                needBBTANDialog.dismiss();
            }
        });
        needBBTANDialog.setConfirmButton("비비탄 충전하기", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                needBBTANDialog.dismiss();
                startPremiumActivity("2");
            }
        });

        needBBTANDialog.show();
    }

    public void showPreviewDialogNeedPremium(final int errorCode) {

        final CustomDialogDefault premiumDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);

        // Only -127 and -110 produce a dialog; any other code returns before a dialog is shown, so
        // callers may pass any pre-check code.
        switch (errorCode){
            case -127:
                premiumDialog.setTitle("이용권 안내");
                premiumDialog.setContent("PLAYY 이용권이 필요한 동영상입니다.\n이용권 신청 시 해당 동영상을 고화질로\n무제한 감상할 수 있습니다.");
                break;
            case -110:
                premiumDialog.setTitle("이용권 안내");
                premiumDialog.setContent("이용권 또는 비비탄이 필요한 동영상입니다.\n" +
                        "이용권 신청 시 프리미엄 동영상을 광고 없이\n" +
                        "고화질로 무제한 감상할 수 있습니다.");
                break;
            default:
                return;
        }

        premiumDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                premiumDialog.dismiss();
            }
        });
        premiumDialog.setConfirmButton("자세히 보기", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                premiumDialog.dismiss();
                // The confirm target follows the code: -127 opens premium type "3", and -110 opens
                // type "1".
                if(errorCode == -127) {
                    startPremiumActivity("3");
                }else if(errorCode == -110){
                    startPremiumActivity("1");
                }
            }
        });

        premiumDialog.show();
    }


    /**
     * @param type
     * 1 : 이용권 구독
     * 2 : 비비탄 구독
     * 3 : 이용권 구독 (동영상 불러와서)
     */
    public void startPremiumActivity(String type){
        // Request code 2 sends the result to the first branch of onActivityResult, where 1005 and
        // 1006 are handled.
        Intent intent = new Intent(this, PremiumNewActivity.class);
        intent.putExtra(PremiumNewActivity.KEY_TYPE_INTENT, type);
        startActivityForResult(intent,2);
    }

    /* Frgment Transaction */
    /**
     * 새로운 Fragment 를 BackStack 에 추가한다.
     * ex) fragment E가 존재하는 상태에서 새로운 fragment A를 호출하면
     * stack = fragment A , fragment E 가 된다.
     *
     * @param _fragment 추가할 Fragment 객체
     */
    public void startFragment(Fragment _fragment) {
        // Fragments are added on top of the current one, not put in its place, so earlier
        // fragments stay in content_frame under the new one. Each commit adds one back-stack
        // entry, named by the literal string "null".
        Log.d(TAG, "startFragment... " + _fragment.getClass().getSimpleName());

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // The tag is the simple class name, so two instances of the same class share one tag.
        // findFragmentById on content_frame returns the most recently added one.
        transaction.add(R.id.content_frame, _fragment, _fragment.getClass().getSimpleName());
        //BackStackEntry 추가
        transaction.addToBackStack("null");

        // This commit is allowed even after the activity state is saved, so calls from network
        // callbacks or onActivityResult do not throw; a transaction committed that late can be
        // lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 현재 적재된 Fragment에 BackStack 을 삭제한다.
     */
    public void clearBackStack() {
        // popBackStack is asynchronous, so this queues backStackCount pops that run later, in
        // order with any pending commits; the count is not re-read while popping.
        int backStackCount = mFragmentManager.getBackStackEntryCount();

        for (int i = 0; i < backStackCount; i++) {
            mFragmentManager.popBackStack();
        }
    }

    public void deleteAllPopStack(){
        try {
            // With a null name, POP_BACK_STACK_INCLUSIVE pops every entry
            // synchronously. The IllegalStateException thrown once state is saved is swallowed,
            // and the stack is then left as it was.
            mFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            Log.d(TAG, "deleteAllPopStack IllegalStateException..");
        }
    }

    public boolean checkShowBanner(){
        // An event banner value of "1" shows the banner no matter the payment state. Otherwise it
        // is hidden only for sUser_pay "1". Example: sEventBanner null and sUser_pay "0" returns
        // true.
        if(CommonUserData.sEventBanner!= null && CommonUserData.sEventBanner.equals("1")) return true;

        if (CommonUserData.sUser_pay.equals("1")) {
            //유료회원인 경우는 배너 Visible 기능 위해서
            Log.d(TAG, "B관 결제 이력 존재");
            return false;
        } else {
            Log.d(TAG, "B관 결제 이력 없음");
            return true;
         }
    }


    /**
     * 플레이Y 프리미엄 페이지 호출
     * @param intentType
     */
    public void startActivityBannerPremium(String intentType){
        Intent intent = new Intent(this, PremiumNewActivity.class);
        // Only "2" passes through as type "2"; every other value, including "1", becomes type "1".
        if(intentType.equals("2")){
            intent.putExtra(PremiumNewActivity.KEY_TYPE_INTENT, "2");
        } else {
            intent.putExtra(PremiumNewActivity.KEY_TYPE_INTENT, "1");
        }

        startActivityForResult(intent,2);

    }

    /**
     * 사용자가 백버튼을 눌렀을 때, 현재 표시화면이 마지막 스택이면
     * 종료 Dialog 를 띄우고,
     * 아니면 현재 화면을 종료 처리한다.
     */
    @Override
    public void onBackPressed() {
        // With exactly one back-stack entry left, back shows the ending dialog and its ad instead
        // of popping. This keeps the screen from becoming empty. With more entries the default
        // handling pops the top fragment.
        if (isLastStack()) {
            final CustomDialogEnding customDialogEnding = new CustomDialogEnding(this, R.style.custom_dialog_fullScreen);
            customDialogEnding.setOnClickEndingListener(new CustomDialogEnding.OnClickEndingListener() {
                @Override
                public void onClickExit() {
                    customDialogEnding.dismiss();

                    // Exit ends the whole process, not just the activity, so the static state in
                    // CommonUserData and CommonNoticeData starts fresh on the next launch.
                    android.os.Process.killProcess(android.os.Process.myPid());

                }

                @Override
                public void onClickInLinkMovie(String movie_no) {
                    customDialogEnding.dismiss();
                    startDetailFragment(movie_no);
                }

                @Override
                public void onClickInLinkItem() {
                    Intent intent = new Intent(MainActivity.this, PremiumNewActivity.class);
                    intent.putExtra(PremiumNewActivity.KEY_TYPE_INTENT, "1");
                    // Same target and request code as startPremiumActivity("1"); the ending dialog
                    // stays open behind the premium screen.
                    startActivityForResult(intent,2);
                }

                @Override
                public void onClickOutLink(String link) {
                    Utils.callChromeBrowser(MainActivity.this, link);
                }
            });
            customDialogEnding.show();
            // Called after show(), once the dialog's views exist.
            customDialogEnding.startAd();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Only logs; navigation side effects are done by the callers of startFragment and the pop
        // methods.
        Log.i(TAG, "onBackStackChanged...");
    }

    // 서비스 로그아웃(로그인 상태 -> 비로그인 상태)
    private void logout() {
        // The loading dialog shown here is hidden by the shared callback's onResponse or
        // onFailure. The request uses the MD5 of sCcode + sSnack.
        LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen, null);
        String hash;
        // String raw
        String hashString = CommonUserData.sCcode + CommonUserData.sSnack;
        hash = NetworkUtils.getMD5Hash(hashString);
        mCallServiceLogout = mRetrofitAuthService.serviceLogout(CommonUserData.sSnack, hash);
        // The server logout is only queued. The local state is switched to guest right away,
        // without waiting, and a successful response (retval "0") goes on to the guest login in
        // the callback.
        mCallServiceLogout.enqueue(callback);
        //비로그인 상태로 변경(1. UI업데이트)
        CommonUserData.logout(this);
        // 사용자 로그인 설정 false
        SharedPreferencesUtils.setBoolean(this, "autologin", false);
        // Only the top bars and login label are switched here; the rest of the drawer is refreshed
        // after guest login succeeds.
        mGuestTopLay.setVisibility(View.VISIBLE);
        mLoginTopLay.setVisibility(View.GONE);
        mLoginTextView.setText("로그인");
    }

    public void refreshUIMenu() {
        // reset section
        setSectionColor();
        // Re-applies the section color and icons, then shows the personal list only for a
        // logged-in user. The filter notice is shown when either adult filter value is "1".
        setSectionCategoryImage();

        // 로그인 상태일 때만 내 리스트 표시
        if(CommonUserData.sLoginState) mMyListLay.setVisibility(View.VISIBLE);
         else mMyListLay.setVisibility(View.GONE);


        //성인인증 카테고리 리스트 성인물 표시 문구
        String categoryAdult = CommonFilterAdult.getFilterAdultCategoryValue(this);
        String contentsAdult = CommonFilterAdult.getFilterAdultContentsValue(this);

        // INVISIBLE rather than GONE keeps the filter label's space in the layout, so nearby items
        // do not shift when it toggles.
        if (categoryAdult.equals("1") || contentsAdult.equals("1")) mFilterTextView.setVisibility(View.VISIBLE);
        else mFilterTextView.setVisibility(View.INVISIBLE);
    }

    public void setCategorySectionTitle(String title) {
        // Example: "영화" becomes "영화 카테고리".
        mCategoryTitleTextView.setText(title + " 카테고리");
    }

    /**
     * Category Menu 추가
     * 카테고리 등록순에 따라 아래 쪽으로 추가
     *
     * @param _item
     */
    public void addCategoryMenuItem(ArrayList<Menu.MenuListItem> _item) {
        // The old views are removed first, so each call replaces the category list rather than
        // appending to it, keeping the order of the given list.
        mCategoryRootLay.removeAllViews();
        for (Menu.MenuListItem item : _item) {
            CustomMenuView customMenuView = new CustomMenuView(this);
            customMenuView.setTitle(item.getCategory_name());
            // An icon is loaded and shown only when menu_icon is "1"; any other value hides the
            // icon view.
            if (item.getMenu_icon().equals("1")) {
                customMenuView.setIconUrl(item.getIcon_img());
                customMenuView.setIconVisible(View.VISIBLE);
            } else {
                customMenuView.setIconVisible(View.GONE);
            }
            // The item is stored as the view's tag, so the one shared click code reads the
            // category number, name and adult flag from the tapped view.
            customMenuView.setTag(item);
            customMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Menu.MenuListItem menuListItem = (Menu.MenuListItem) v.getTag();
                    String category_no = menuListItem.getCategory_no();
                    String category_name = menuListItem.getCategory_name();
                    String is_adult = menuListItem.getIs_adult();
                    Log.d(TAG, "category no : " + category_no +" is_adult" +is_adult);
                    OnDrawerCategoryMenuClick(category_no,category_name,is_adult);
                }
            });
            mCategoryRootLay.addView(customMenuView);
        }
    }

    /**
     * 현재 프래그먼트가 마지막 스택인지 체크(BACK버튼 처리위해)
     *
     * @return
     */
    public boolean isLastStack() {

        int backStackCount = mFragmentManager.getBackStackEntryCount();
        Log.i(TAG, "BackStackEntry Count : " + backStackCount);
        // Exactly one entry counts as last. Zero entries also returns false, so back then falls to
        // the default handling.
        if (backStackCount == 1) {
            Log.i(TAG, "현재 프래그먼트는 마지막 스택입니다.");
            return true;
        } else {
            Log.i(TAG, "현재 프래그먼트는 마지막 스택이 아닙니다.");
            return false;
        }
    }

    /**
     * BackStack 에서 현재 Fragment 하나를 꺼낸다.
     */
    public void popStackFragment() {
        try {
            // Asynchronous pop of the top entry. An IllegalStateException from the fragment
            // manager is only logged and the stack stays as it is.
            mFragmentManager.popBackStack();
        } catch (IllegalStateException e) {
            Log.d(TAG, "popStackFragment IllegalStateException..");
        }
    }

    /**
     * Menu 잠금
     */
    public void setDrawerLockMode(){
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops swipe opening until
        // setDrawerUnLockMode restores LOCK_MODE_UNLOCKED.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Menu 잠금 해제
     */
    public void setDrawerUnLockMode(){
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Menu 열기
     */
    public void openMenu() {
        mDrawerLayout.openDrawer(mDrawerView);

    }

    /**
     * Menu 닫기
     */
    public void closeMenu() {
        // Does nothing when the drawer is already closed. Otherwise the close is posted 200 ms
        // later on mHandler, so the tapped action starts before the drawer animates away.
        if (mDrawerLayout.isDrawerOpen(mDrawerView)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawer(mDrawerView);
                }
            }, 200);
        }
    }

    public void refreshDrawerUI() {
        Log.i(TAG, "드로어 메뉴 로그인정보 새로고침");

        // The version label is always rewritten. Guest mode shows the guest bar and a login label;
        // logged-in mode shows the profile, nickname, item name and a logout label.
        mVersionTextView.setText("Ver "+ OSUtils.getVersionName(this));

        if (!CommonUserData.sLoginState) {
            mGuestTopLay.setVisibility(View.VISIBLE);
            mLoginTopLay.setVisibility(View.GONE);
            mLoginTextView.setText("로그인");

        } else {
            mGuestTopLay.setVisibility(View.GONE);
            mLoginTopLay.setVisibility(View.VISIBLE);
            // The profile image is set inside runOnUiThread; account type "4" gets a fixed
            // drawable, and any other type loads sProfileImagePath through Glide with a circle
            // crop.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CommonUserData.sAccountType.equals("4")) {
                        mFaceImageView.setImageResource(R.drawable.sns_g);
                    } else {

                        Glide.with(MainActivity.this)
                                .load(CommonUserData.sProfileImagePath)
                                .apply(new RequestOptions().circleCrop())
                                .into(mFaceImageView);
                    }
                }
            });

            // The nickname goes through ValidationCheck.checkStringLengthEllipsize with a limit of
            // 15 before display.
            mNickTextView.setText(ValidationCheck.checkStringLengthEllipsize(CommonUserData.sUserNickName, 15));

            // An empty item name hides the item line entirely instead of showing a blank row.
            if (CommonUserData.sItemName.equals("")) {
                mItemTextView.setVisibility(View.GONE);
            } else {mItemTextView.setVisibility(View.VISIBLE);
                mItemTextView.setText(CommonUserData.sItemName);
            }

            mLoginTextView.setText("로그아웃");
        }
    }

    public void refreshUserInfoUI() {
        Log.d(TAG, "ItemName : " + CommonUserData.sItemName);

        // Unlike refreshDrawerUI, the nickname is written without the 15-character ellipsis, and
        // the item line is only ever shown here, never hidden.
        mNickTextView.setText(CommonUserData.sUserNickName);
        if (!CommonUserData.sItemName.equals("")) {
            mItemTextView.setVisibility(View.VISIBLE);
            mItemTextView.setText(CommonUserData.sItemName);
        }
    }

    @Override
    public void onCertyfySuccess() {
        Log.d(TAG, "MainActivity onCertyfySuccess...");

        //성인이면 성인 인증시
        CommonUserData.sAdult = "Y" ;
        // sAdult is set to "Y" first. On the UI thread the back stack is then emptied
        // synchronously and FragmentMain is pushed, so it is the only entry and back from it
        // offers the ending dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                deleteAllPopStack();
                // 메인으로 화면 이동(백스택 1개)
                startFragment(new FragmentMain());
                Toast.makeText(MainActivity.this, "성인 인증이 완료되었습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void OnCategoryClick(String category_no, String categoryTitle) {
        Log.d(TAG, "카테고리 클릭 이벤트 " + category_no + " " + categoryTitle);

        // Opens the movie list for the chosen category with only number and name. It differs from
        // the drawer path, which also passes is_adult and "CALL" = 1.
        FragmentMovieList fragmentMovieList = new FragmentMovieList();
        Bundle bundle = new Bundle();
        bundle.putString("category_no", category_no);
        bundle.putString("category_name", categoryTitle);
        fragmentMovieList.setArguments(bundle);
        startFragment(fragmentMovieList);
        closeMenu();
    }

    // 사이드 메뉴 카테고리 인덱스 클릭
    private void OnDrawerCategoryMenuClick(String category_no, String categoryTitle, String is_adult) {
        Log.d(TAG, "메뉴 카테고리 클릭 이벤트 " + category_no + " " + categoryTitle +" 성인카테고리여부 : " +is_adult);

        // The drawer path also passes is_adult, which may be null when the call comes from a
        // player result, along with "CALL" = 1.
        FragmentMovieList fragmentMovieList = new FragmentMovieList();
        Bundle bundle = new Bundle();
        bundle.putString("category_no", category_no);
        bundle.putString("category_name", categoryTitle);
        bundle.putString("is_adult", is_adult);
        bundle.putInt("CALL", 1);
        fragmentMovieList.setArguments(bundle);
        startFragment(fragmentMovieList);
        closeMenu();
    }

    public void startDetailFragment(String movie_no){
        Log.d(TAG, "startDetailFragment.. movie_no : " + movie_no  );
        // Single-argument form used by deep links, the ending dialog and player results; the
        // two-argument form below also passes rec_no.
        FragmentDetail fragmentDetail = new FragmentDetail();
        Bundle bundle = new Bundle();
        bundle.putString("movie_no", movie_no);
        fragmentDetail.setArguments(bundle);
        startFragment(fragmentDetail);
    }

    public void startDetailFragment(String movie_no, String rec_no) {
        Log.d(TAG, "startDetailFragment.. movie_no : " + movie_no + " rec_no : " + rec_no);
        FragmentDetail fragmentDetail = new FragmentDetail();
        Bundle bundle = new Bundle();
        bundle.putString("movie_no", movie_no);
        bundle.putString("rec_no", rec_no);
        fragmentDetail.setArguments(bundle);
        startFragment(fragmentDetail);
    }

    public void startSearchMovieActorListFragment(BaseContentsItem baseContentsItem){
        // Opens the actor list for a title, passing its movie number and title from the item.
        String movie_no = baseContentsItem.getMovie_no();
        String movie_title = baseContentsItem.getTitle();

        FragmentSearchMovieActorList fragmentSearchMovieActorList = new FragmentSearchMovieActorList();
        Bundle bundle = new Bundle();
        bundle.putString("movie_no", movie_no);
        bundle.putString("title", movie_title);
        fragmentSearchMovieActorList.setArguments(bundle);
        startFragment(fragmentSearchMovieActorList);
    }

    public void startSearchMovieSceneListFragment(String movie_no, ActorListItem actorListItem){
        // Opens one actor's scene list inside a title, passing movie_no with the actor's p_id and
        // name.
        String p_id = actorListItem.getP_id();
        String p_name = actorListItem.getName();

        FragmentSearchMovieActorSceneList fragmentSearchMovieActorSceneList = new FragmentSearchMovieActorSceneList();
        Bundle bundle = new Bundle();
        bundle.putString("movie_no", movie_no);
        bundle.putString("p_id", p_id);
        bundle.putString("name", p_name);
        fragmentSearchMovieActorSceneList.setArguments(bundle);
        startFragment(fragmentSearchMovieActorSceneList);
    }

    @Override
    public void OnItemClick(int position, BaseContentsItem item) {
        Log.d(TAG, "OnItemClick..");

        // The check uses the exact runtime class, not instanceof. A plain BaseContentsItem opens
        // the detail screen or an age gate, a MovieCropListItem starts playback, and any other
        // subclass is ignored.
        if (item.getClass() == BaseContentsItem.class) {
            if (item.getBlind().equals("1")) { // 연령 등록 동영상 처리
                if (CommonUserData.sLoginState) { // 로그인 상태
                    final FragmentCertify fragmentCertify = new FragmentCertify();
                    fragmentCertify.setOnCertifyListener(this);
                    startFragment(fragmentCertify);
                    Toast.makeText(getBaseContext(), "연령 확인이 필요한 동영상입니다.", Toast.LENGTH_SHORT).show();
                } else { // 비로그인 상태
                    Toast.makeText(getBaseContext(), "연령 확인이 필요한 동영상입니다.\n로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                    startFragment(new FragmentLogin());
                }
            } else {
                startDetailFragment(item.getMovie_no(), item.getRec_no());
            }
        } else if (item.getClass() == MovieCropListItem.class) {
            // The crop path stores movie_no, crop_no and crop_next for startMoviePlayer before the
            // asynchronous pre-check, and sets mType to 2 so the crop extras are used.
            mType = 2;
            MovieCropListItem movieCropListItem = (MovieCropListItem) item;

            movie_no = movieCropListItem.getMovie_no();
            crop_no = movieCropListItem.getCrop_no();
            crop_next = movieCropListItem.getNext_key();

            Log.d(TAG, "click crop_no : " + crop_no + " crop_next : " + crop_next);

            playPreCheck(movie_no);
        }
    }

    // 씬 히스토리 리스트 클릭
    @Override
    public void OnItemClickSearchMovieActorList(int position, BaseContentsItem baseContentsItem) {
        Log.d(TAG, "OnItemClickSearchMovieActorList..");
        // Bridges the adapter listener to startSearchMovieActorListFragment.
        this.startSearchMovieActorListFragment(baseContentsItem);
    }

    //배우 리스트 클릭
    @Override
    public void OnItemClickSearchMovieSceneList(String movie_no, ActorListItem item) {
        // Bridges the actor click to startSearchMovieSceneListFragment with the title number it
        // came from.
        this.startSearchMovieSceneListFragment(movie_no, item);
    }

    // 씬 히스토리 리스트 클릭
    @Override
    public void OnItemClickSearchMoviePlay(String movie_no, String scene_no, String p_id, String next_key) {
        // Stores the scene selection, with mType 1, for startMoviePlayer, which runs once the
        // pre-check allows playback.
        mType = 1;
        this.movie_no = movie_no;
        this.scene_no = scene_no;
        this.p_id = p_id;

        // The top fragment of content_frame decides whether the next key counts as a scrap key.
        // Only when it is FragmentScrapSceneList, compared by simple class name, is next_key kept
        // as scrap_next.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.content_frame);

        if (fragment.getClass().getSimpleName().equals("FragmentScrapSceneList")) {
            this.scrap_next = next_key;
        }


        playPreCheck(movie_no);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
        // 카카오 로그인 결과 처리
        try {
            // The Session class gets the first look at every result and returns true when it
            // consumed one. If it throws IllegalStateException, the method also returns early, so
            // the premium and player branches below are skipped for that result.
            if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        } catch (IllegalStateException e) {
            return;
        }

        // 2 요청 코드 (PremiumNewActivity 결과)
        if (requestCode == 2) {
            String section_no;
            // Results from the premium screen: cancel does nothing, 1005 asks for login, and 1006
            // clears the back stack and opens FragmentMain on the section returned in
            // "section_no".
            switch (resultCode) {
                case RESULT_CANCELED:
                    // 취소
                    break;

                case 1005: // 로그아웃 상태일 때 토스트 메시지 출력
                    startFragment(new FragmentLogin());
                    Toast.makeText(getBaseContext(), "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    break;

                case 1006: // 선택 섹션 이동
                    section_no = data.getStringExtra("section_no");
                    deleteAllPopStack();
                    FragmentMain fragmentMain = new FragmentMain();
                    Bundle bundle = new Bundle();
                    bundle.putString("section_no", section_no);
                    fragmentMain.setArguments(bundle);
                    startFragment(fragmentMain);
                    break;
            }
            // 1004 요청 코드 (PlayerActivity 결과)
        } else if (requestCode == PlayerActivity.REQUEST_CODE) {
            String section_no;
            // Player results map to navigation: login, adult certification, a title's detail
            // screen, the premium hub, a section reset, or a category list. An unknown result code
            // does nothing.
            switch (resultCode) {
                case PlayerActivity.RESULT_CODE_LOGIN: // 로그아웃 상태일 때 토스트 메시지 출력
                    startFragment(new FragmentLogin());
                    Toast.makeText(getBaseContext(), "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    break;

                case PlayerActivity.RESULT_CODE_ADULT: // 성인 인증 팝업 호출
                    startFragment(new FragmentCertify());
                    break;

                case PlayerActivity.RESULT_CODE_CONTENT: // 상세 페이지 호출
                    String movieNo = data.getStringExtra("movie_no");
                    startDetailFragment(movieNo);
                    break;

                case PlayerActivity.RESULT_CODE_PREMIUM: // 플레이Y 프리미엄 콘텐츠 허브 호출
                    startPremiumActivity("1");
                    break;

                case PlayerActivity.RESULT_CODE_SECTION: // 성인인증 선택 섹션 이동
                    section_no = data.getStringExtra("section_no");
                    deleteAllPopStack();
                    FragmentMain fragmentMain = new FragmentMain();
                    Bundle bundle = new Bundle();
                    bundle.putString("section_no", section_no);
                    fragmentMain.setArguments(bundle);
                    startFragment(fragmentMain);
                    break;

                case PlayerActivity.RESULT_CODE_CATEGORY:
                    Log.d(TAG, "카테고리 이동");
                    String category_no = data.getStringExtra("category_no");
                    // The category list from the player is opened with a fixed title string and a
                    // null adult flag, because only "category_no" comes back in the result.
                    OnDrawerCategoryMenuClick(category_no,"테스트", null);
                    break;
            }
        }
    }


    /**
     * 사용자 계정 문제로 현재 콘텐츠를 재생시킬 수 없을 때
     * 오류 상태를 내부적으로 체크하기 위해 이용되는 콜백이다.
     * <p>
     * PlayPreCheck :
     * 현재 콘텐츠의 썸네일 선택 후
     * 실제로 재생가능할 수 있는 지 여부를 판단하기 위한 통신 처리
     */

    private Callback<String> playPreCheckCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // Only the response of the latest pre-check call is handled. Its retval must be a
            // decimal integer string, since Integer.parseInt throws otherwise, and it selects the
            // next step. Any code not listed leads to no action.
            if (response != null) {
                String json = response.body().toString();
                if (call == mCallPlayPreCheck) {
                    Log.d(TAG, "재생가능 여부 체크 통신 성공");
                    PlayPreCheck playPreCheck = mGson.fromJson(json, PlayPreCheck.class);
                    int retval = Integer.parseInt(playPreCheck.getRetval());
                    PlayPreCheck.Output output = playPreCheck.getOutput();

                    String bbtan;
                    switch (retval) {
                        case -127: // 이용권 필요
                        case -110:
                            showPreviewDialogNeedPremium(retval);
                            break;
                        case -71: // 서비스 중지 또는 삭제된 동영상
                            // Service-stopped or deleted title: both buttons pop the top fragment.
                            // Confirm also opens the notice list.
                            CustomDialogDefault serviceStopContentsDialog = new CustomDialogDefault(MainActivity.this, R.style.custom_dialog_fullScreen);
                            serviceStopContentsDialog.setTitle("안내");
                            serviceStopContentsDialog.setContent("서비스가 중지 또는 삭제된 동영상입니다. 자세한 내용은 공지사항을 확인해 주세요.");
                            serviceStopContentsDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
                                @Override
                                public void onClickDefaultDialog(View view) {
                                    serviceStopContentsDialog.dismiss();
                                    popStackFragment();
                                }
                            });
                            serviceStopContentsDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                                @Override
                                public void onClickDefaultDialog(View view) {
                                    serviceStopContentsDialog.dismiss();
                                    popStackFragment();
                                    startFragment(new FragmentNotice());
                                }
                            });
                            serviceStopContentsDialog.show();
                            break;
                        case -103: // 동시 접속 세션 종료
                            final CustomDialogDefault sessionCloseDialog = new CustomDialogDefault(MainActivity.this, R.style.custom_dialog_fullScreen);
                            sessionCloseDialog.setConfirmNotRollOverBackground();
                            sessionCloseDialog.setTitle("멀티 접속 안내");
                            sessionCloseDialog.setContent("동시 접속으로 세션이 종료되었습니다.\n다시 로그인 해주세요.");

                            sessionCloseDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                                @Override
                                public void onClickDefaultDialog(View view) {
                                    //로그 아웃처리
                                    Log.i(TAG, "로그 아웃");
                                    // A concurrent-session code logs the user out locally: it
                                    // clears the shared data, turns off autologin and opens the
                                    // login fragment, but sends no server logout request.
                                    CommonUserData.logout(MainActivity.this);
                                    CommonUserData.clearUserData();
                                    SharedPreferencesUtils.setBoolean(MainActivity.this, "autologin", false);
                                    sessionCloseDialog.dismiss();
                                    // 로그인 프래그먼트로 이동
                                    startFragment(new FragmentLogin());
                                }
                            });
                            sessionCloseDialog.show();
                            break;
                        case -50: // 연령 확인 필요
                            Toast.makeText(MainActivity.this, "연령 확인이 필요한 동영상입니다.", Toast.LENGTH_SHORT).show();
                            final FragmentCertify fragmentCertify = new FragmentCertify();
                            fragmentCertify.setOnCertifyListener(MainActivity.this);
                            startFragment(fragmentCertify);

                            break;
                        case -41: // 로그인 필요
                            Toast.makeText(MainActivity.this, "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                            startFragment(new FragmentLogin());
                            break;
                        case -117:
                        case -116:
                            // Codes -117 and -116 need a BBTAN charge. The amount comes from the
                            // pre-check output, and the purchase listener starts the player only
                            // after the cash use succeeds.
                            bbtan = output.getBbtan();
                            showDialogBuyBbtan(movie_no, bbtan, new OnSceneItemBuyListener() {
                                @Override
                                public void onSceneItemBuyComplete(int pay_type) {
                                    Log.d(TAG, "MainActivity onSceneItemBuyComplete...");
                                    startMoviePlayer();
                                }
                            });
                            break;
                        // Code 0 means playable without charge, so the player starts at once with
                        // the stored selection.
                        case 0:
                            startMoviePlayer();
                            break;
                        case -115:
                            showDialogNeedBbtan();
                            break;
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
        }

    };

    /**
     * 서버 통신 Callback
     */

    //Server Call using Retrofit2.0
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // One callback serves logout, guest login, cash use and the payment log, telling them
            // apart by comparing the call with the stored fields. The payment log call is never
            // stored, so its response only reaches the loading-dialog hide.
            Log.i(TAG, "onResponse...");
            // hide loading
            LoadingDialog.hideLoadingDialog();
            // The loading dialog is hidden for every response, including ones whose request never
            // showed it. An error status comes to onFailure (RetrofitManager), so a body is here.
            String json = response.body().toString();
            // 로그아웃
            if (call == mCallServiceLogout) {
                Log.i("ServiceLogOut", json);
                ServiceLogout data = mGson.fromJson(json, ServiceLogout.class);
                // After a successful server logout (retval "0"), a guest login is chained. Its
                // hash covers a fixed prefix followed by the device type, device id and push
                // token.
                if(data.getRetval().equals("0")) {
                    // 게스트 로그인 수행
                    String strHash = NetworkUtils.getMD5Hash("1057"
                            + CommonUserData.DEVICE_TYPE + CommonUserData.sDeviceId + CommonUserData.sPushToken);
                    mCallGuestLogin = mRetrofitAuthService.guestLogin(CommonUserData.DEVICE_TYPE, CommonUserData.sDeviceId, CommonUserData.sPushToken, strHash);
                    mCallGuestLogin.enqueue(callback);
                }
            // 게스트 로그인
            } else if (call == mCallGuestLogin) {
                Log.i(TAG, json);
                GuestLogin data = mGson.fromJson(json, GuestLogin.class);
                if (data.getRetval().equals("0")) {
                    GuestLogin.Output output = data.getOutput();
                    // The guest credentials replace sCcode and sSnack, and the profile fields are
                    // reset to empty with sLoginState false. Later requests are then hashed with
                    // the guest values.
                    CommonUserData.sCcode = output.getC_code();
                    CommonUserData.sSnack = output.getS();
                    CommonUserData.sProfileImagePath = "";
                    CommonUserData.sAccountType = "";
                    CommonUserData.sUserNickName = "";
                    CommonUserData.sItemName = "";
                    CommonUserData.sSkytv_item_only = "0" ;

                    CommonUserData.sLoginState = false;

                    // The stack is emptied synchronously before the menu refresh and the new
                    // FragmentMain, so the guest starts with a single back-stack entry.
                    deleteAllPopStack();

                    refreshUIMenu();
                    refreshDrawerUI();

                    // 메인으로 화면 이동(백스택 1개)
                    startFragment(new FragmentMain());

                }
            } else if (call == mCallPlayCashUse) {
                Log.d(TAG, "콘텐츠 재생 전 차감(비비탄 사용)");
                PlayCashUse playCashUse = mGson.fromJson(json, PlayCashUse.class);

                // Cash-use retval: 0 succeeded, -1 shows a generic error with the code, and -115
                // means not enough BBTAN. Other values do nothing.
                int retval = Integer.parseInt(playCashUse.getRetval());

                switch (retval) {
                    case 0:

                        // payment log 전송
                        String hashString = CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sCandy + movie_no + "1";
                        // The payment log hash covers sCcode + sSnack + sCandy + movie_no + "1",
                        // in the same order as the request arguments.
                        String mHash = NetworkUtils.getMD5Hash(hashString);
                        mRetrofitAuthService.paymentLog(CommonUserData.sSnack, CommonUserData.sCandy, movie_no , "1", mHash).enqueue(callback);

                        PlayCashUse.Output output = playCashUse.getOutput();
                        output.getCash();
                        CommonUserData.sUserCash = output.getUser_cash();
                        // The updated balance is stored before the listener is notified, so code
                        // run by the listener, here startMoviePlayer, sees the new sUserCash.
                        mOnSceneItemBuyListener.onSceneItemBuyComplete(retval);
                        break;
                    case -1:
                        Toast.makeText(MainActivity.this, "예기치 않은 오류가 발생하였습니다. " + retval, Toast.LENGTH_SHORT).show();
                        break;
                    case -115: // 비비탄 부족
                        showDialogNeedBbtan();
                        break;
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // The logout's loading dialog goes, or it would stay over the screen after "닫기".
            LoadingDialog.hideLoadingDialog();
            // A Retrofit Call can be enqueued only once. A call kept in a field is therefore
            // replaced by a clone before it goes to the error dialog, and its field is updated so
            // later identity checks match the clone. Every other call is passed on as it is.
            if (mCallMenu == call) {
                call = call.clone();
                mCallMenu = call;
            } else if (mCallServiceLogout == call) {
                call = call.clone();
                mCallServiceLogout = call;
            } else if (mCallGuestLogin == call) {
                call = call.clone();
                mCallGuestLogin = call;
            } else if (mCallPlayCashUse == call) {
                call = call.clone();
                mCallPlayCashUse = call;
            }
            // The error dialog gets the call, cloned where one was stored, together with this same
            // callback, so whatever it does with the call reports back through the branches above.
            NetworkException.showExceptionNetworkErrorDialog(MainActivity.this, call, callback);
        }

    };

    private void playPreCheck(String movie_no) {
        /// ccode 는 로그아웃 한 상태 일 수도 있으므로, null 이 될 수 있다.
        String hashString = CommonUserData.sCcode + CommonUserData.sSnack + movie_no;
        // Example: sCcode "C", sSnack "S" and movie_no "M" hash "CSM". Should sCcode be null, Java
        // string concatenation puts the text "null" in its place.
        String mHash = NetworkUtils.getMD5Hash(hashString);
        mCallPlayPreCheck = mRetrofitApiService.playPreCheck(CommonUserData.sSnack, movie_no, mHash);
        mCallPlayPreCheck.enqueue(playPreCheckCallback);
    }

    private void startMoviePlayer() {
        // Extras depend on mType. 2 sends video_type 2 with the crop number and next key. 1 sends
        // video_type 1 with scene_no and p_id. Any other value starts the player with no extras.
        Log.d(TAG, "startMoviePlayer...");

        Intent intent = new Intent(this, PlayerActivity.class);

        if(mType == 2){ // 크롭
            Log.d(TAG, "MainActivity startMoviePlayer CropMovie");
            intent.putExtra("video_type", 2);
            intent.putExtra("next_crop_no", crop_no);
            intent.putExtra("crop_next_key", crop_next);
            Log.d(TAG, "startMoviePlayer : crop_no : " + crop_no + " crop_next : " + crop_next);
        }else if(mType == 1){
            intent.putExtra("video_type", 1);
            intent.putExtra("scene_no", scene_no);
            intent.putExtra("p_id", p_id);
            // The scrap extras are sent once and both fields are reset, so a later non-scrap play
            // does not inherit a stale scrap key.
            if(scrap_next != null){
                intent.putExtra("scrap_next", scrap_next);
                intent.putExtra("scrap_order", scrap_order);
                scrap_next = null;
                scrap_order = null;
            }

        }
        // PlayerActivity.REQUEST_CODE routes the player's result to the second branch of
        // onActivityResult.
        startActivityForResult(intent, PlayerActivity.REQUEST_CODE);
    }

    public void checkDeepLinkContents(){
        Log.d(TAG, "checkDeepLinkContents");
        // The pending deep-link title in DynamicLink.movie_no is consumed once: it opens the
        // detail screen and the field is cleared, so later resumes do not open it again.
        if(DynamicLink.movie_no != null) {
            Log.d(TAG, "checkDeepLinkContents movie_no : " + DynamicLink.movie_no);
            startDetailFragment(DynamicLink.movie_no);
            DynamicLink.movie_no = null;
        }
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
