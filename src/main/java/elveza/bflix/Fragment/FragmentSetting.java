/*
 * Runs the app settings screen. Push, wifi and the two adult-filter toggles are drawn from stored
 * preferences; each tap flips the stored value and redraws the toggles. Once the activity exists,
 * a user item-info request is enqueued, and the shared callback either fills the current-item
 * label and a list of item cells or shows the free-trial area, depending on the returned retval. A
 * single onClick switch sends every tap to MainActivity, and most of its branches first check the
 * login state held in CommonUserData. A rewarded-video manager is created in onCreate and paused,
 * resumed and destroyed along with the fragment.
 */
package elveza.bflix.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.AdMob.AdMobManager;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.Common.CommonFilterAdult;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomCellSettingItem;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.UserItemInfo;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.Offerwall.OfferwallManager;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

/*
   * 설정 Fragment
* */
public class FragmentSetting extends Fragment implements View.OnClickListener {
    private static final String ITEM_Cancel = "3";
    private static final String ITEM_CancelBack = "4";
    private static final String TAG = "FragmentSetting";
    /**
     * Created in onCreate; its rewarded video ad is paused, resumed and destroyed in the lifecycle
     * methods below, so it must exist before the first onPause.
     */
    private AdMobManager mAdMobManager;
    private OfferwallManager mOfferwallManager;
    private Call<String> mCallUserItemCancel;
    private Call<String> mCallUserItemCancelBack;
    /**
     * The callback tells item-info replies apart by reference identity against this field.
     * onFailure swaps in a clone so a retried reply still matches.
     */
    private Call<String> mCallUserItemInfo;
    private Button mBuyBBtanButton;
    private Button m7DayButton;
    private Button mGoogleSubsButton;
    private Button mPushButton;
    private Button mWifiButton;
    private Button mFilterAdultContentsButton;
    private Button mFilterAdultCategoryButton;
    private Button mBBtanHistoryButton;
    private Button mInviteButton;
    private Button mRewardVideoButton;
    private Button mFreeChargingButton;

    private LinearLayout mItemListLay;

    private MainActivity mMainActivity;
    private RelativeLayout mInterestLay, mNextDayLay;
    private LinearLayout m7dayLay;
    private TextView mAccountTextView;
    private TextView mInterestTextView;
    private TextView mItemTextView;
    private TextView mMyBBtanTextView;
    private TextView mInviteTextView;
    private TextView mRewardTextView;
    private TextView mFreeChargingTextView;
    private String mSelectItemCancel = "";

    private RetrofitService mRetrofitAuthService = null;

    private Gson mGson = new Gson();
    /**
     * Taken from the "CALL" argument. Nonzero gives the header's left button the menu icon and
     * makes it open the side menu; zero gives it the back icon and makes it pop this screen.
     */
    private int mCallFragment = 0;

    /** Fragment Life Cycle **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, mCallFragment stays 0 and the screen acts as a pushed page with a
        // back button.
        Bundle bundle = getArguments();
        if (bundle != null){
            mCallFragment = bundle.getInt("CALL");
        }

        mAdMobManager = new AdMobManager(getActivity());
        // The rewarded video is prepared here so it can load before the user taps the reward
        // button.
        mAdMobManager.initRewardVideoAd();

        mOfferwallManager = new OfferwallManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // This relies on mCallFragment already having been read in onCreate, which runs before
        // onCreateView.
        initComponent(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Common3dAdver.addPageViewCount();
        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(),"앱 설정");

        // Every navigation in onClick goes through this reference, so the host activity must be a
        // MainActivity.
        mMainActivity = (MainActivity)getActivity();
        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");

        boolean push = SharedPreferencesUtils.getBoolean(getActivity(), "push");
        if (push == false){
            mPushButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.login_autoCheck));
        }

        // The result arrives asynchronously in callback; until then the item label and list keep
        // their layout defaults.
        callUserItemInfo();
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass call, and on resume it is resumed before the
        // superclass call.
        mAdMobManager.mRewardedVideoAd.pause(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        mAdMobManager.mRewardedVideoAd.resume(getActivity());
        super.onResume();

        // Runs on every resume, so login state, pay status and cash changed while another screen
        // was in front show up on return.
        updateItemUI();
    }

    @Override
    public void onDestroy() {
        mAdMobManager.mRewardedVideoAd.destroy(getActivity());
        super.onDestroy();
    }

    /**
     * Shared by the item-info call and the retry dialog. Only replies whose call is the current
     * mCallUserItemInfo are handled; any other reply is dropped.
     */
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // A reply that comes after the fragment was detached has no screen to fill.
            if (getActivity() == null) return;
            if (response != null) {
                String result = response.body().toString();
                if (call == mCallUserItemInfo) {
                    // 유저 아이템 정보 API
                    UserItemInfo userItemInfo = mGson.fromJson(result, UserItemInfo.class);
                    // A retval of -105 shows the trial area and 0 fills the item info; any other
                    // value leaves the screen as it was.
                    int retval = Integer.parseInt(userItemInfo.getRetval());
                    switch (retval){
                        case -105:
                            // 7일 무료 이용 request
                            m7dayLay.setVisibility(View.VISIBLE);
                            break;
                        case 0 :

                            // 컨텐츠 이용정보
                            UserItemInfo.Output output = userItemInfo.getOutput();

                            String item_name = output.getItem_name();
                            // For example, an item_name of "X" shows "X 이용 중", and an empty name
                            // shows "이용 안함".
                            if (!item_name.equals("")){
                                // 아이템 이용중 표시
                                mItemTextView.setText(item_name + " 이용 중");
                            }else{
                                // 이용중 아이템 없을때
                                mItemTextView.setText("이용 안함");
                            }

                            // 사용중 유료 서비스 정보 나타내기.
                            ArrayList<UserItemInfo.UserItem> itemList = output.getItem_list();
                            // One CustomCellSettingItem per entry is appended to mItemListLay in
                            // list order. A non-empty list hides the trial area; an empty one
                            // shows it.
                            if (itemList.size() != 0){
                                for (UserItemInfo.UserItem userItem : itemList) {
                                    // Not reached once the fragment is detached: onResponse has
                                    // already returned at its top.
                                    if (getActivity() == null){
                                        // null check
                                        mMainActivity.popStackFragment();
                                        return;
                                    }

                                    CustomCellSettingItem customCellSettingItem = new CustomCellSettingItem(getContext());
                                    customCellSettingItem.setData(userItem);
                                    mItemListLay.addView(customCellSettingItem);

                                    // Set inside the loop, so it runs once per item, with the same
                                    // result as running it once.
                                    m7dayLay.setVisibility(View.GONE);
                                }
                            }else{
                                // 7일 무료 이용 request
                                m7dayLay.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            }
        }

        // A Retrofit Call that has run once cannot be enqueued again, so a failed item-cancel or
        // item-info call is swapped for its clone before the retry dialog gets it.
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // Nor a failure that comes after it was detached: no screen to show the dialog on.
            if (getActivity() == null) return;
            if (call == mCallUserItemCancel) {
                call = call.clone();
                mCallUserItemCancel = call;
            } else if (call == mCallUserItemInfo) {
                call = call.clone();
                mCallUserItemInfo = call;
            }

            // The dialog gets the possibly cloned call together with this same callback, so a
            // retried reply comes back through onResponse and passes the identity check.
            NetworkException.showExceptionNetworkErrorDialog(getActivity(), call, callback);

        }
    };

    /**
     * Looks up the views and writes the bonus texts from CommonUserData. It hides both right
     * header buttons, picks the left icon from mCallFragment, draws the toggles and makes this
     * fragment the click listener for every tappable view.
     */
    private void initComponent(View view){
        Button headerLeftButton = (Button)view.findViewById(R.id.header_left_Button1);
        TextView headerTitleTextView = (TextView)view.findViewById(R.id.header_left_textView);
        View headerRightButton1 = view.findViewById(R.id.header_rightButton1);
        View headerRightButton2 = view.findViewById(R.id.header_rightButton2);
        headerRightButton1.setVisibility(View.INVISIBLE);
        headerRightButton2.setVisibility(View.INVISIBLE);
        if ( mCallFragment != 0){
            headerLeftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.main_leftmenu_icon));
        }else{
            headerLeftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
        }
        headerTitleTextView.setText("앱 설정");

        mInterestLay = (RelativeLayout)view.findViewById(R.id.setting_interest_lay);
        m7dayLay = (LinearLayout)view.findViewById(R.id.setting_7day_Lay);

        mAccountTextView = (TextView)view.findViewById(R.id.setting_account_textView);
        mInterestTextView = (TextView)view.findViewById(R.id.setting_interest_textView);
        mItemTextView = (TextView)view.findViewById(R.id.setting_item_textView);
        mMyBBtanTextView = (TextView)view.findViewById(R.id.setting_myBBtan_textView);
        mInviteTextView = (TextView)view.findViewById(R.id.setting_invite_textView);
        // The count is read once, when the view is created; for example, an sInviteBBtan of 100
        // gives "친구 초대하면 비비탄 100개 무료 지급".
        mInviteTextView.setText("친구 초대하면 비비탄 " + CommonUserData.sInviteBBtan+"개 무료 지급");
        mRewardTextView = (TextView)view.findViewById(R.id.setting_reward_textView);
        mRewardTextView.setText("광고 시청하면 비비탄 "+CommonUserData.sAdverBBtan+"개 무료 지급");
        mFreeChargingTextView = (TextView)view.findViewById(R.id.setting_free_charging_textView);
        mFreeChargingTextView.setText("이벤트 미션 참여하면 비비탄 무료 지급");

        m7DayButton = (Button)view.findViewById(R.id.setting_7day_Button);
        mGoogleSubsButton = (Button)view.findViewById(R.id.setting_googleSubs_Button);
        // When DEVICE_TYPE equals "3", the subscription button is removed. updateItemUI uses the
        // same check to choose the trial button's label.
        if ( CommonUserData.DEVICE_TYPE.equals("3")){
            mGoogleSubsButton.setVisibility(View.GONE);
        }
        mPushButton = (Button)view.findViewById(R.id.setting_push_Button);
        mWifiButton = (Button)view.findViewById(R.id.setting_wifi_Button);
        mFilterAdultCategoryButton = (Button)view.findViewById(R.id.setting_filterAdultCategory_Button);
        mFilterAdultContentsButton = (Button)view.findViewById(R.id.setting_filterAdultContents_Button);
        mBBtanHistoryButton = (Button)view.findViewById(R.id.setting_historyBBtan_Button);
        mBuyBBtanButton = (Button)view.findViewById(R.id.setting_buyBBtan_Button);
        mInviteButton = (Button)view.findViewById(R.id.setting_invite_Button);

        mRewardVideoButton = (Button)view.findViewById(R.id.setting_reward_video_Button);

        mFreeChargingButton = (Button)view.findViewById(R.id.setting_free_charging_Button);

        // Needs the four toggle buttons looked up above; it does not touch the item list layout,
        // which is fetched afterwards.
        updateSettingUI();

        mItemListLay = (LinearLayout)view.findViewById(R.id.setting_itemList_lay);

        // All these views share onClick, which dispatches on the view id.
        headerLeftButton.setOnClickListener(this);
        mAccountTextView.setOnClickListener(this);
        mInterestTextView.setOnClickListener(this);
        mItemTextView.setOnClickListener(this);
        m7DayButton.setOnClickListener(this);
        mGoogleSubsButton.setOnClickListener(this);
        mPushButton.setOnClickListener(this);
        mWifiButton.setOnClickListener(this);
        mFilterAdultCategoryButton.setOnClickListener(this);
        mFilterAdultContentsButton.setOnClickListener(this);
        mBBtanHistoryButton.setOnClickListener(this);
        mBuyBBtanButton.setOnClickListener(this);
        mInviteButton.setOnClickListener(this);
        mRewardVideoButton.setOnClickListener(this);
        mFreeChargingButton.setOnClickListener(this);
    }

    private void updateItemUI() {
        // 로그아웃시 미노출
        if (CommonUserData.sLoginState){
            mInterestLay.setVisibility(View.VISIBLE);
        }else {
            mInterestLay.setVisibility(View.GONE);
        }

        // DEVICE_TYPE "3" always gets "이용권 신청". Otherwise an sUser_pay of "0" or "" gets the
        // seven-day trial label, and any other value, for example "1", gets "이용권 신청"; the two
        // branches cover every value.
        if ( CommonUserData.DEVICE_TYPE.equals("3")){
            // 7일 무료이용 미지원
            m7DayButton.setText("이용권 신청");
        }else{
            if (!CommonUserData.sUser_pay.equals("0") && !CommonUserData.sUser_pay.equals("")){
                m7DayButton.setText("이용권 신청");
            }else if (CommonUserData.sUser_pay.equals("0") || CommonUserData.sUser_pay.equals("")){
                m7DayButton.setText("7일간 무료 이용 신청");
            }
        }

        // When logged out the cash label is not touched, so it keeps whatever text it last had.
        if (CommonUserData.sLoginState ) {
            mMyBBtanTextView.setText(CommonUserData.sUserCash+"개");
        }
    }

    private void updateSettingUI(){
        // Push uses the themed check drawable when its stored flag is false. Wifi uses it when its
        // flag is true, and each filter uses it for any value other than "0".
        boolean push = SharedPreferencesUtils.getBoolean(getActivity(), "push");
        if (!push){
            mPushButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.login_autoCheck));
        }else {
            mPushButton.setBackgroundResource(R.drawable.login_auto_check_off);
        }

        boolean wifi = SharedPreferencesUtils.getBoolean(getActivity(), "wifi");
        if (wifi) {
            mWifiButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.login_autoCheck));
        }else{
            mWifiButton.setBackgroundResource(R.drawable.login_auto_check_off);
        }

        String filterAdultCategory = CommonFilterAdult.getFilterAdultCategoryValue(getActivity());
        // Only an exact "0" draws the off image; every other string, whatever CommonFilterAdult
        // returns, draws the themed check.
        if (filterAdultCategory.equals("0")) {
            mFilterAdultCategoryButton.setBackgroundResource(R.drawable.login_auto_check_off);
        }else {
            mFilterAdultCategoryButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.login_autoCheck));
        }

        String filterAdultContents = CommonFilterAdult.getFilterAdultContentsValue(getActivity());
        if (filterAdultContents.equals("0")) {
            mFilterAdultContentsButton.setBackgroundResource(R.drawable.login_auto_check_off);
        }else{
            mFilterAdultContentsButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.login_autoCheck));
        }

        Log.d(TAG, "FilterAdultCategory : "+filterAdultCategory);
        Log.d(TAG, "FilterAdultContents : "+filterAdultContents);
    }

    private void exceptionReTry(){
        final CustomDialogDefault exceptionDialog = new CustomDialogDefault(getActivity(), R.style.custom_dialog_fullScreen);
        exceptionDialog.setConfirmNotRollOverBackground();
        exceptionDialog.setTitle("네트워크 연결 안내");
        exceptionDialog.setContent("네트워크 연결이 불안정합니다.\n네트워크 상태를 확인해 주세요.");
        exceptionDialog.setCancelButton("종료", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                exceptionDialog.dismiss();

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        exceptionDialog.setConfirmButton("다시 시도", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                exceptionDialog.dismiss();

                mMainActivity.popStackFragment();
                mMainActivity.startFragment(new FragmentSetting());
            }
        });
        exceptionDialog.show();
    }

    private void callUserItemInfo(){
        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");

        // The MD5 of sCcode followed directly by sSnack is sent along with sSnack itself.
        String sSnackMd5 = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack);
        // The call is stored before enqueue so that the callback's identity check matches its
        // reply.
        mCallUserItemInfo = mRetrofitAuthService.userItemInfo(CommonUserData.sSnack, sSnackMd5);
        mCallUserItemInfo.enqueue(callback);
    }

    private void startGoogleConsoleSubs(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=bf4900&package=elveza.bflix"));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left_Button1:
                // Mirrors the icon chosen in initComponent: a nonzero mCallFragment opens the
                // menu, zero pops back.
                if ( mCallFragment != 0){
                    mMainActivity.openMenu();
                }else {
                    mMainActivity.popStackFragment();
                }
                break;

            case R.id.setting_account_textView:
                // 계정 보기
                if (CommonUserData.sLoginState) {
                    mMainActivity.startFragment(new FragmentSettingAccount());
                }else {
                    Toast.makeText(getActivity(),"로그인 후 이용할 수 있습니다.",Toast.LENGTH_SHORT).show();
                    mMainActivity.startFragment(new FragmentLogin());
                }
                break;

            case R.id.setting_interest_textView:
                // 관심 설정
                FragmentInterest fragmentInterest = new FragmentInterest();
                Bundle bundle = new Bundle();
                // The interest screen is opened with CALL set to 2.
                bundle.putInt("CALL", 2);
                fragmentInterest.setArguments(bundle);
                mMainActivity.startFragment(fragmentInterest);
                break;

            case R.id.setting_7day_Button:
                Log.d(TAG,"7일 무료 이용 신청 버튼 이벤트");
                // Passes "1" whichever label the button shows; the buy button below passes "2".
                mMainActivity.startPremiumActivity("1");
                break;

            case R.id.setting_googleSubs_Button:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
                startActivity(intent);
                break;

            case R.id.setting_historyBBtan_Button:
                Log.d(TAG,"비비탄 이용 내역");
                if (CommonUserData.sLoginState) {
                    mMainActivity.startFragment(new FragmentHistory());
                }else {
                    mMainActivity.startFragment(new FragmentLogin());
                    Toast.makeText(getActivity(),"로그인 후 이용할 수 있습니다.",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.setting_buyBBtan_Button:
                Log.d(TAG, "비비탄 충전하기");
                mMainActivity.startPremiumActivity("2");
                break;

            case R.id.setting_invite_Button:
                if (CommonUserData.sLoginState) {
                    mMainActivity.showInviteDialog();
                }else {
                    Toast.makeText(getActivity(),"로그인 후 이용할 수 있습니다.",Toast.LENGTH_SHORT).show();
                    mMainActivity.startFragment(new FragmentLogin());
                }
                break;

            case R.id.setting_push_Button:
                // Reads, inverts, writes back, then redraws, so the button image always follows
                // the stored value.
                boolean push = SharedPreferencesUtils.getBoolean(getActivity(), "push");
                SharedPreferencesUtils.setBoolean(getActivity(), "push", !push);
                updateSettingUI();
                break;

            case R.id.setting_wifi_Button:
                boolean wifi = SharedPreferencesUtils.getBoolean(getActivity(), "wifi");
                SharedPreferencesUtils.setBoolean(getActivity(), "wifi", !wifi);
                updateSettingUI();
                break;

            case R.id.setting_filterAdultCategory_Button:
                String filterAdultCategory = CommonFilterAdult.getFilterAdultCategoryValue(getActivity());
                // "0" becomes "1", and any other value becomes "0". refreshUIMenu then redraws the
                // main menu with the new filter.
                if (filterAdultCategory.equals("0")) {
                    SharedPreferencesUtils.setString(getActivity(),"FilterAdultCategory","1");
                }else{
                    SharedPreferencesUtils.setString(getActivity(),"FilterAdultCategory","0");
                }
                updateSettingUI();
                mMainActivity.refreshUIMenu();
                break;

            case R.id.setting_filterAdultContents_Button:
                // This toggle reads its key straight from SharedPreferencesUtils, while
                // updateSettingUI draws it from CommonFilterAdult.
                String filterAdultContents = SharedPreferencesUtils.getString(getActivity(),"FilterAdultContents");
                if (filterAdultContents.equals("0")) {
                    SharedPreferencesUtils.setString(getActivity(),"FilterAdultContents","1");
                }else{
                    SharedPreferencesUtils.setString(getActivity(),"FilterAdultContents","0");
                }
                updateSettingUI();
                mMainActivity.refreshUIMenu();
                break;

            case R.id.setting_reward_video_Button:
                if (!CommonUserData.sLoginState) {
                    Toast.makeText(getActivity(),"로그인 후 이용할 수 있습니다.",Toast.LENGTH_SHORT).show();
                    mMainActivity.startFragment(new FragmentLogin());
                    // Returns instead of breaking; since this is the branch's last step, the
                    // effect is the same.
                    return;
                }

                // The loading dialog goes up before the reward video is asked to start.
                LoadingDialog.showLoadingDialog(getActivity(), R.style.custom_dialog_fullScreen, null);
                mAdMobManager.startRewardVideo();
                break;

            case R.id.setting_free_charging_Button:
                // The offerwall needs the user number, so both a logged-out state and an empty
                // sUserNo send the user to login instead.
                if (!CommonUserData.sLoginState || CommonUserData.sUserNo.equals("")){
                    ((MainActivity)getActivity()).startFragment(new FragmentLogin());
                    Toast.makeText(getActivity(),"로그인 후 이용할 수 있습니다.",Toast.LENGTH_SHORT).show();
                    return;
                }

                mOfferwallManager.openOfferwallActivity(CommonUserData.sUserNo);
                break;

            default:
                break;
        }
    }
}
