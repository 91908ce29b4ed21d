/*
 * Lets a signed-in user delete their account, filling the form from the static CommonUserData
 * fields and chaining three requests through one shared callback. Confirm first fetches the user's
 * items, and only when none is in use does it send userDelete; email accounts must also pass a
 * local password match first. The callback tells responses apart by comparing the returned Call
 * with the stored call fields, so each field is assigned before its enqueue. A successful delete
 * clears local login data and starts a guest login, revokes the stored Apple refresh token for
 * Apple accounts, and the guest response installs the new session and returns to the main screen.
 */
package elveza.bflix.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;

import login.AppleLoginManager;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomInputEditText;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.GuestLogin;
import elveza.bflix.JSONData.SnsTokenRevoke;
import elveza.bflix.JSONData.UserDelete;
import elveza.bflix.JSONData.UserItemInfo;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

/**
 * Acts as its own click listener, so the back button and the confirm button both go through
 * onClick.
 */
public class FragmentMemeberExit extends Fragment implements View.OnClickListener{

    private final static String TAG = "FragmentMemberExit";


    /**
     * Set in onActivityCreated and used for navigation and as the Context inside network
     * callbacks, including responses that arrive after the screen is left.
     */
    private MainActivity mMainActivity;

    /**
     * Auth service, created in onActivityCreated and created again on every confirm in
     * callUserItemInfo.
     */
    private RetrofitService mRetrofitAuthService;

    private Gson mGson = new Gson();


    //call section
    private Call<String> mCallUserDelete;
    /**
     * These fields exist so the shared callback can tell which request a response answers; if a
     * field is reassigned before the earlier response arrives, that earlier response matches no
     * branch and is dropped.
     */
    private Call<String> mCallUserItemInfo;
    private Call<String> mCallGuestLogin;



    private int mHintTextColor = Color.parseColor("#666666");
    /**
     * Greyed hint colour for the read-only id field, and for the email field on SNS accounts.
     */
    private int mHintDisableColor = Color.parseColor("#dddddd");

    private CustomInputEditText mIdEditText;
    private CustomInputEditText mEmailEditText;
    private CustomInputEditText mPassEditText;
    private Button mConfirmButton;


    //member data section
    private String account_type;
    /**
     * Copies taken once in initComponent; the Apple check after deletion reads account_type from
     * here, captured before clearUserData runs.
     */
    private String nickname;
    private String email;


    public FragmentMemeberExit() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_member_exit, container, false);
        initComponent(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Logs an analytics event named after this screen each time the host activity is created.
        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(), "회원탈퇴");

        mMainActivity = (MainActivity) getActivity();
        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");

    }

    /**
     * Sets up the header and the three input fields for the current account type, then wires the
     * clicks; it reads CommonUserData directly, so that data must already be filled in.
     */
    private void initComponent(View root)
    {
        Button returnButton = root.findViewById(R.id.header_left_Button1);
        TextView titleText = root.findViewById(R.id.header_left_textView);
        View rightButton1 = root.findViewById(R.id.header_rightButton1);
        View rightButton2 = root.findViewById(R.id.header_rightButton2);


        // Only the back button is used in this header, so both right-side buttons stay hidden but
        // keep their space.
        rightButton1.setVisibility(View.INVISIBLE);
        rightButton2.setVisibility(View.INVISIBLE);

        returnButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
        titleText.setText("회원탈퇴");


        mIdEditText = root.findViewById(R.id.exit_id_EditText);
        mEmailEditText = root.findViewById(R.id.exit_email_EditText);
        mPassEditText = root.findViewById(R.id.exit_pass_EditText);
        mConfirmButton = root.findViewById(R.id.exit_confirm_Button);


        // Snapshot of the user's account type, SNS nickname and email used for the hints below.
        account_type = CommonUserData.sAccountType;
        nickname = CommonUserData.sSnsNickName;
        email = CommonUserData.sEmail;


        Log.d(TAG, "nickname : " + nickname);
        if(account_type.equals(CommonUserData.sType_Email))
        {
            if(nickname.equals(""))
                mIdEditText.setHint(email);
            else mIdEditText.setHint(nickname);
        }else{

            if(nickname.equals(""))
            {
                if(CommonUserData.sSnsNickName.equals(""))
                    mIdEditText.setHint(CommonUserData.sEmail);
                else mIdEditText.setHint(CommonUserData.sSnsNickName);
            }
            else mIdEditText.setHint(nickname);

            mEmailEditText.setHint(email);
            mEmailEditText.setEnable(false);
            mEmailEditText.setHintColor(mHintDisableColor);
        }

        // The id field is read-only for every account type.
        mIdEditText.setHintColor(mHintDisableColor);
        mIdEditText.setEnable(false);


        // Picks the provider icon by account type; a type matching none of these keeps the
        // layout's default image.
        if(CommonUserData.sAccountType.equals(CommonUserData.sType_Email))
        {
            mIdEditText.setProfileImageView(R.drawable.sns_e);
        }else if(CommonUserData.sAccountType.equals(CommonUserData.sType_Facebook)){

            mIdEditText.setProfileImageView(R.drawable.sns_f);
        }else if(CommonUserData.sAccountType.equals(CommonUserData.sType_Kakao)){

            mIdEditText.setProfileImageView(R.drawable.sns_k);
        }else if(CommonUserData.sAccountType.equals(CommonUserData.sType_Naver)){

            mIdEditText.setProfileImageView(R.drawable.sns_n);
        }else if(CommonUserData.sAccountType.equals(CommonUserData.sType_Apple)){

            mIdEditText.setProfileImageView(R.drawable.ic_ap);
        }


        Log.i(TAG, "account_type : " + CommonUserData.sAccountType);
        // Email accounts confirm with a password and hide the email field; other accounts hide the
        // password field, and no password is checked for them later.
        if(CommonUserData.sAccountType.equals(CommonUserData.sType_Email))
        {
            mEmailEditText.setVisibility(View.GONE);
        }else{

            mPassEditText.setVisibility(View.GONE);
        }


        returnButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

    }


    // 혜택 사용중 체크
    private boolean checkCancelItem(ArrayList<UserItemInfo.UserItem> item_list) {

        // Returns false at the first item whose status is "1"; an empty list returns true, so
        // deletion goes ahead. For statuses "0","1" the loop stops at the second item and blocks
        // deletion.
        for (UserItemInfo.UserItem userItem : item_list) {
            if (userItem.getItem_status().equals("1")) {
                return false;
            }
        }
        return true;
    }

    // 아직 이용중이라 탈퇴 불가능 알림
    private void showCancelItemDialog() {

        // Only informs the user that an item is still in use; its single button dismisses it and
        // no delete request is sent.
        CustomDialogDefault checkCancelItemDialog = new CustomDialogDefault(getActivity(), R.style.custom_dialog_fullScreen);
        checkCancelItemDialog.setTitle("회원 탈퇴");
        checkCancelItemDialog.setContent("현재 이용권을 이용 중이시군요!\n회원탈퇴와 무관하게 이용권은 해지되지\n않으니 해지 신청 후 진행해 주세요.");

        checkCancelItemDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                checkCancelItemDialog.dismiss();
            }
        });
        checkCancelItemDialog.setConfirmNotRollOverBackground();
        checkCancelItemDialog.show();

    }

    /**
     * First step of the deletion flow: asks the server for the user's items and lets the shared
     * callback decide whether to continue.
     */
    private void callUserItemInfo()
    {
        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");
        // The hash sent with the request is the MD5 of sCcode followed directly by sSnack.
        String sn = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack);
        // Stored before enqueue so the shared callback can match the response to this request.
        mCallUserItemInfo = mRetrofitAuthService.userItemInfo(CommonUserData.sSnack, sn);
        mCallUserItemInfo.enqueue(callback);
    }

    /**
     * Dispatches by view id; any other view id is ignored.
     */
    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.header_left_Button1 :

                // Back removes this fragment from the activity's back stack.
                mMainActivity.popStackFragment();

            break;

            case R.id.exit_confirm_Button :

                // Confirm never deletes directly; the item check in the callback must pass first.
                callUserItemInfo();

            break;

        }
    }

    /**
     * One callback for the item check, delete and guest login requests; each response body is
     * trimmed and parsed with Gson into the type of its branch.
     */
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {

            Log.d(TAG, "onResponse..");

            if(response != null)
            {
                String body = response.body().toString().trim();

                // Branches compare Call identity, not URL or content, against the fields set
                // before each enqueue.
                if (call == mCallUserDelete) {
                    UserDelete userDelete = mGson.fromJson(body, UserDelete.class);
                    // "0" means deleted, "-104" means wrong password, and any other value shows a
                    // generic error toast.
                    String retVal = userDelete.getRetval();
                    if (retVal.equals("0")) {

                        Log.d(TAG, "회원탈퇴 통신처리 성공");

                        /*
                            서버 회원탈퇴 처리에 성공한 경우임

                            로컬 데이터 삭제 후 게스트 자동계정 로그인 , 추후 백키 타고 넘어오는 경우 메인화면으로 처리함
                         */

                        // 화면을 떠난 뒤에 온 응답이어도 서버에서는 탈퇴가 끝났으므로 mMainActivity 로 마무리한다
                        //서버 로그아웃 요청
                        CommonUserData.logout(mMainActivity);

                        // 로컬 데이터 삭제
                        CommonUserData.clearUserData();

                        //게스트 계정 적용
                        String guestLoginHash = NetworkUtils.getMD5Hash("1057" + CommonUserData.DEVICE_TYPE + CommonUserData.sDeviceId + CommonUserData.sPushToken);
                        // The guest login goes through the same callback and is stored in
                        // mCallGuestLogin so its response reaches the guest branch; its hash
                        // concatenates "1057", device type, device id and push token.
                        mCallGuestLogin = mRetrofitAuthService.guestLogin(CommonUserData.DEVICE_TYPE, CommonUserData.sDeviceId, CommonUserData.sPushToken, guestLoginHash);
                        mCallGuestLogin.enqueue(callback);

                        // Turns auto-login off and blanks the saved id and password, so later
                        // launches cannot sign in again with the deleted account.
                        SharedPreferencesUtils.setBoolean(mMainActivity, "autologin", false);
                        SharedPreferencesUtils.setString(mMainActivity, "user_id", "");
                        SharedPreferencesUtils.setString(mMainActivity, "user_pw", "");


                        // The farewell toast is shown at once, while the guest login response is
                        // still pending.
                        Toast.makeText(mMainActivity, "회원탈퇴가 완료되었습니다.\n이용해 주셔서 감사합니다.", Toast.LENGTH_SHORT).show();

                        /**
                         * 회원탈퇴를 했을 때 애플 로그인일 경우 SnsRevoke -> 로컬 로그인 데이터 삭제
                         */
                        if(account_type.equals(CommonUserData.sType_Apple)) {
                            // The revoke request sends the refresh token stored on the device,
                            // with a hash over "1057", sSnack, "2", the Apple type and that token.
                            AppleLoginManager appleLoginManager = AppleLoginManager.getInstance();
                            String refreshToken = appleLoginManager.getLocalAppleRefreshToken(mMainActivity);
                            String revokeHash = NetworkUtils.getMD5Hash("1057" + CommonUserData.sSnack + "2" + CommonUserData.sType_Apple + refreshToken);
                            mRetrofitAuthService.snsTokenRevoke(CommonUserData.sSnack, "2", CommonUserData.sType_Apple, refreshToken, revokeHash).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    // The revoke retval is only shown in a toast; the local Apple
                                    // login data is cleared whatever value comes back.
                                    String responseBody = response.body().toString();
                                    int retval = mGson.fromJson(responseBody, SnsTokenRevoke.class).getRetval();
                                    Toast.makeText(mMainActivity, "Api SnsTokenRevoke retval : " + retval, Toast.LENGTH_SHORT).show();
                                    appleLoginManager.logoutClearData(mMainActivity);
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });
                        }

                    }else if(retVal.equals("-104"))
                    {
                        //비밀번호 오류임
                        Toast.makeText(mMainActivity, "현재 비밀번호와 일치하지 않습니다.\n다시 입력해 주세요.", Toast.LENGTH_SHORT).show();

                    }else{

                        //예기치못한 오류임

                        Toast.makeText(mMainActivity, "예기치 않은 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                    }
                }else if(call == mCallGuestLogin)
                {
                    /*
                        회원탈퇴를 위한 게스트 계정 로그인 처리
                    */

                    GuestLogin guestLogin = mGson.fromJson(body, GuestLogin.class);
                    // Only "0" is handled; any other retval leaves the user on this screen.
                    String retval = guestLogin.getRetval();
                    if(retval.equals("0"))
                    {
                        GuestLogin.Output output = guestLogin.getOutput();

                        //게스트 로그인 계정 로컬 데이터 세팅
                        CommonUserData.clearUserData();
                        // The guest session keys replace the deleted user's and are the values
                        // later request hashes are built from.
                        CommonUserData.sSnack = output.getS();
                        CommonUserData.sCcode = output.getC_code();

                        // Refreshes the menu and drawer for the guest, empties the back stack,
                        // then opens the main fragment, so back cannot return here.
                        mMainActivity.refreshUIMenu();

                        //menu open UI refresh
                        mMainActivity.refreshDrawerUI();
                        mMainActivity.deleteAllPopStack();

                        mMainActivity.startFragment(new FragmentMain());
                    }

                }else if(call == mCallUserItemInfo)
                {
                    // 화면을 떠난 뒤에 온 응답이면 탈퇴를 진행하지 않는다
                    if (getActivity() == null) return;
                    // Parsed only after the activity check above, so a late response does not
                    // start a deletion.
                    UserItemInfo userItemInfo = mGson.fromJson(body, UserItemInfo.class);
                    // The retval is parsed as an integer here, whereas the other branches compare
                    // strings.
                    int retval = Integer.parseInt(userItemInfo.getRetval());
                    if (retval == 0) {
                        ArrayList<UserItemInfo.UserItem> item_list = userItemInfo.getOutput().getItem_list();
                        // A null item list ends the flow silently, with no message and no delete
                        // request.
                        if (item_list != null) {

                            /**
                             * 회원탈퇴가 가능한지 조건을 확인
                             */
                            if (!checkCancelItem(item_list)) {
                                showCancelItemDialog();
                            } else {
                                /**
                                 * 탈퇴 조건이 맞을 경우
                                 * common api 타고 탈퇴처리
                                 */

                                String pass = mPassEditText.getText().toString().trim();
                                // For email accounts an empty password or one different from
                                // CommonUserData.sUserPw is rejected locally with a toast, before
                                // any delete request is sent.
                                if(account_type.equals(CommonUserData.sType_Email))
                                {
                                    if(pass.equals(""))
                                        Toast.makeText(getActivity(), "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                    else{

                                        if(!pass.equals(CommonUserData.sUserPw))
                                            Toast.makeText(getActivity(), "현재 비밀번호와 일치하지 않습니다.\n다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                        else{

                                            //api userDelete api 호출


                                            String userDeleteHash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sAccountType + CommonUserData.sUserPw + CommonUserData.sAppleCode);

                                            // The delete hash is the MD5 of sCcode, sSnack,
                                            // sAccountType, sUserPw and sAppleCode concatenated in
                                            // that order, and the same values are sent as
                                            // parameters.
                                            mCallUserDelete = mRetrofitAuthService.userDelete(CommonUserData.sSnack, CommonUserData.sAccountType, CommonUserData.sUserPw, CommonUserData.sAppleCode, userDeleteHash);
                                            mCallUserDelete.enqueue(callback);

                                        }

                                    }

                                }else{

                                    // Non-email accounts skip the password step and send the
                                    // delete request at once with the same hash layout.
                                    String userDeleteHash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sAccountType + CommonUserData.sUserPw + CommonUserData.sAppleCode);

                                    mCallUserDelete = mRetrofitAuthService.userDelete(CommonUserData.sSnack, CommonUserData.sAccountType, CommonUserData.sUserPw, CommonUserData.sAppleCode, userDeleteHash);
                                    mCallUserDelete.enqueue(callback);
                                }
                            }
                        }
                    }

                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

}
