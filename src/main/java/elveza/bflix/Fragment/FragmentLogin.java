/*
 * Runs the login screen. Email and password input is checked locally, while Apple accounts first
 * get a token from the auth service; both then send a serviceLogin request, and loginCallback
 * dispatches its JSON reply by retval. The fields mUserId, mUserPw, mAccountType and mCode hold
 * the last submitted values, so the dormant-release request, the SNS sign-up hand-off and
 * loginSuccess all reuse them instead of taking parameters. If the "autologin" preference is set
 * and no session is active, onActivityCreated replays the stored account with mAutoLogin raised,
 * and any failure on that path goes to failAutoLogin, which signs in as guest and reopens this
 * screen over the main screen. A successful login fills CommonUserData's static fields, saves the
 * auto-login choice and resets the back stack to FragmentMain.
 */
package elveza.bflix.Fragment;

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

import java.util.HashMap;

import login.AppleLoginManager;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.format.ValidationCheck;
import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomInputEditText;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.GuestLogin;
import elveza.bflix.JSONData.ServiceLogin;
import elveza.bflix.JSONData.SnsTokenCreate;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

/**
 * 로그인 화면. 이메일/비밀번호 로그인, 자동로그인(저장된 계정으로 다시 로그인), 회원가입/비밀번호 찾기 연결,
 * SNS(Apple) 로그인. MainActivity 는 "autologin" 이 켜진 채 시작하면 이 화면만 띄우므로 여기서 다시 로그인한다.
 */
public class FragmentLogin extends Fragment implements View.OnClickListener
{
    private static final String TAG = "FragmentLogin";

    // 휴면 계정 (cancelDormant 로 해제 후 로그인)
    private static final String RETVAL_DORMANT = "-130";

    /**
     * Set in onActivityCreated and used by every callback and navigation call, so nothing that
     * needs it may run before then.
     */
    private MainActivity mMainActivity;
    /**
     * Built from the "auth" service in onActivityCreated, and every request on this screen goes
     * through it, so it stays null until then.
     */
    private RetrofitService mRetrofitAuthService = null;
    /**
     * One Gson instance parses the reply bodies of all three callbacks.
     */
    private Gson mGson = new Gson();

    private CustomInputEditText mEmailEditText;
    private CustomInputEditText mPasswordEditText;
    /**
     * Its selected state is the user's auto-login choice, and loginSuccess reads it when it saves
     * the preference.
     */
    private Button mAutoLoginButton;

    // 보낸 로그인 값: 휴면 해제, SNS 회원가입에 다시 쓴다
    private String mUserId;
    /**
     * Empty for Apple logins, which send no password.
     */
    private String mUserPw;
    private String mAccountType;
    /**
     * Holds the Apple code for Apple logins and an empty string for email logins; loginSuccess
     * copies it to sAppleCode only for Apple accounts.
     */
    private String mCode;

    // 저장된 계정으로 로그인 중
    private boolean mAutoLogin = false;

    /**
     * Only inflates the layout and wires the views; work that needs the activity waits for
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initComponent(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(), "로그인");

        // The cast requires the host to be MainActivity, and every later navigation call depends
        // on it.
        mMainActivity = (MainActivity) getActivity();
        // The drawer stays locked while this screen is shown; onDestroyView unlocks it, so the two
        // calls must stay paired.
        mMainActivity.setDrawerLockMode();
        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");

        // A stored account is replayed only when no session is active. For example, autologin true
        // and sLoginState false calls autoLogin, while autologin true and sLoginState true does
        // nothing.
        if (SharedPreferencesUtils.getBoolean(mMainActivity, "autologin") && !CommonUserData.sLoginState) {
            autoLogin();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mMainActivity.setDrawerUnLockMode();
    }

    private void initComponent(View view)
    {
        Button backButton = view.findViewById(R.id.header_left_Button1);
        backButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
        ((TextView) view.findViewById(R.id.header_left_textView)).setText("로그인");

        mEmailEditText = view.findViewById(R.id.login_email_editText);
        mPasswordEditText = view.findViewById(R.id.login_password_editText);
        mAutoLoginButton = view.findViewById(R.id.login_autoLogin_Button);
        // Auto-login starts checked, and the selection must be set before setAutoLoginButtonUi so
        // that the checked drawable is chosen.
        mAutoLoginButton.setSelected(true);
        setAutoLoginButtonUi();

        backButton.setOnClickListener(this);
        mAutoLoginButton.setOnClickListener(this);
        view.findViewById(R.id.login_confirm_Button).setOnClickListener(this);
        view.findViewById(R.id.login_join_textView).setOnClickListener(this);
        view.findViewById(R.id.login_passwordFind_textView).setOnClickListener(this);
        view.findViewById(R.id.login_kakao_Button).setOnClickListener(this);
        view.findViewById(R.id.login_apple_Button).setOnClickListener(this);
    }

    /**
     * The background follows the selected state: the themed check drawable when selected, the
     * fixed off drawable otherwise. Call it after every change of selection.
     */
    private void setAutoLoginButtonUi()
    {
        if (mAutoLoginButton.isSelected()) {
            mAutoLoginButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.login_autoCheck));
        } else {
            mAutoLoginButton.setBackgroundResource(R.drawable.login_auto_check_off);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.header_left_Button1:
                mMainActivity.popStackFragment();
                break;

            case R.id.login_autoLogin_Button:
                mAutoLoginButton.setSelected(!mAutoLoginButton.isSelected());
                setAutoLoginButtonUi();
                break;

            case R.id.login_confirm_Button:
                String email = mEmailEditText.getText().toString().trim();
                String password = mPasswordEditText.getText().toString().trim();

                // The checks run in order (empty email, malformed email, empty password), and only
                // the first failure is shown.
                if (email.equals("")) {
                    Toast.makeText(getActivity(), R.string.join_email_empty, Toast.LENGTH_SHORT).show();
                } else if (!ValidationCheck.checkEmail(email)) {
                    Toast.makeText(getActivity(), R.string.join_email_validation, Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(getActivity(), "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    serviceLogin(email, password, CommonUserData.sType_Email, "");
                }
                break;

            case R.id.login_join_textView:
                // Sign-up from this link starts with empty id, email and code and the email
                // account type; SNS sign-up comes instead from the -105 reply, carrying the
                // submitted values.
                startMemberJoin("", "", CommonUserData.sType_Email, "");
                break;

            case R.id.login_passwordFind_textView:
                mMainActivity.startFragment(new FragmentPasswordFind());
                break;

            case R.id.login_kakao_Button:
                // 카카오 로그인 SDK 는 대체물(com.kakao.auth.Session)뿐이라 세션을 열 수 없다
                Toast.makeText(getActivity(), "카카오 로그인을 이용할 수 없습니다.", Toast.LENGTH_SHORT).show();
                break;

            case R.id.login_apple_Button:
                appleLogin();
                break;
        }
    }

    /**
     * 저장된 계정으로 다시 로그인: 이메일 계정은 "user_id"/"user_pw", Apple 계정은 AppleLoginManager 의 refresh token.
     * 다시 로그인할 수 없으면 게스트로 돌아간다.
     */
    private void autoLogin()
    {
        // Raised before any request, so the callbacks send failures to failAutoLogin instead of
        // showing the manual-login messages.
        mAutoLogin = true;
        String userId = SharedPreferencesUtils.getString(mMainActivity, "user_id");
        String refreshToken = AppleLoginManager.getInstance().getLocalAppleRefreshToken(mMainActivity);

        // A stored email id takes priority over an Apple refresh token, and an empty string means
        // no id was saved.
        if (!userId.equals("")) {
            serviceLogin(userId, SharedPreferencesUtils.getString(mMainActivity, "user_pw"), CommonUserData.sType_Email, "");
        } else if (refreshToken != null) {
            LoadingDialog.showLoadingDialog(mMainActivity, R.style.custom_dialog_fullScreen, null);
            // The request hash is MD5 of "1057" followed by the sent values in the order they are
            // sent, the same scheme every request here uses.
            String hash = NetworkUtils.getMD5Hash("1057" + CommonUserData.DEVICE_TYPE + CommonUserData.sType_Apple + refreshToken);
            // On "0", snsCallback goes on to serviceLogin with the stored Apple user id.
            mRetrofitAuthService.snsTokenValidate(CommonUserData.DEVICE_TYPE, CommonUserData.sType_Apple, refreshToken, hash).enqueue(snsCallback);
        } else {
            failAutoLogin();
        }
    }

    /**
     * Apple 로그인 창은 없다(로그인 서비스는 다시 만들지 않음): Apple 로그인이 AppleLoginManager 에 남기는
     * code 가 없으면 거절한다. code 가 있으면 토큰을 만들고 그 계정으로 로그인한다.
     */
    private void appleLogin()
    {
        // A null code means no Apple sign-in result is stored, so the button only shows a message.
        String code = AppleLoginManager.getInstance().getLocalAppleCode(mMainActivity);
        if (code == null) {
            Toast.makeText(getActivity(), "Apple 로그인을 이용할 수 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingDialog.showLoadingDialog(mMainActivity, R.style.custom_dialog_fullScreen, null);
        String hash = NetworkUtils.getMD5Hash("1057" + CommonUserData.DEVICE_TYPE + CommonUserData.sType_Apple + code);
        mRetrofitAuthService.snsTokenCreate(CommonUserData.DEVICE_TYPE, CommonUserData.sType_Apple, code, hash).enqueue(snsCallback);
    }

    /**
     * The submitted values are recorded before sending because the reply handling reads these
     * fields; a second login started before the reply arrives overwrites them.
     */
    private void serviceLogin(String userId, String userPw, String accountType, String code)
    {
        mUserId = userId;
        mUserPw = userPw;
        mAccountType = accountType;
        mCode = code;

        // The loading dialog is hidden by loginCallback on both response and failure.
        LoadingDialog.showLoadingDialog(mMainActivity, R.style.custom_dialog_fullScreen, null);
        // md5("1057" + 보내는 값 순서대로)
        String hash = NetworkUtils.getMD5Hash("1057" + userId + userPw + accountType + CommonUserData.DEVICE_TYPE
                + CommonUserData.sDeviceId + CommonUserData.sPushToken + code);
        mRetrofitAuthService.serviceLogin(userId, userPw, accountType, CommonUserData.DEVICE_TYPE,
                CommonUserData.sDeviceId, CommonUserData.sPushToken, code, hash).enqueue(loginCallback);
    }

    /**
     * Resends the last login's values to the dormant-release endpoint. Unlike serviceLogin, its
     * hash and request leave out the code, and the reply goes to loginCallback, where retval "0"
     * completes the login.
     */
    private void cancelDormant()
    {
        LoadingDialog.showLoadingDialog(mMainActivity, R.style.custom_dialog_fullScreen, null);
        String hash = NetworkUtils.getMD5Hash("1057" + mUserId + mUserPw + mAccountType + CommonUserData.DEVICE_TYPE
                + CommonUserData.sDeviceId + CommonUserData.sPushToken);
        mRetrofitAuthService.cancelDormant(mUserId, mUserPw, mAccountType, CommonUserData.DEVICE_TYPE,
                CommonUserData.sDeviceId, CommonUserData.sPushToken, hash).enqueue(loginCallback);
    }

    /**
     * Passes a prefilled map to FragmentMemberJoin under the key "HashMap"; password, nickname,
     * profile image and mobile are always empty here.
     */
    private void startMemberJoin(String userId, String email, String accountType, String code)
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", userId);
        hashMap.put("user_pw", "");
        hashMap.put("email", email);
        hashMap.put("nickname", "");
        hashMap.put("profile_img", "");
        hashMap.put("mobile", "");
        hashMap.put("account_type", accountType);
        hashMap.put("device_type", CommonUserData.DEVICE_TYPE);
        hashMap.put("device_id", CommonUserData.sDeviceId);
        hashMap.put("code", code);

        FragmentMemberJoin fragmentMemberJoin = new FragmentMemberJoin();
        Bundle bundle = new Bundle();
        bundle.putSerializable("HashMap", hashMap);
        fragmentMemberJoin.setArguments(bundle);
        mMainActivity.startFragment(fragmentMemberJoin);
    }

    /**
     * Cancel only closes the dialog, while "해제" closes it and calls cancelDormant with the stored
     * login fields.
     */
    private void showDormantDialog()
    {
        final CustomDialogDefault dormantDialog = new CustomDialogDefault(mMainActivity, R.style.custom_dialog_fullScreen);
        dormantDialog.setTitle("휴면 계정 안내");
        dormantDialog.setContent("장기간 로그인하지 않아 휴면 상태인 계정입니다.\n휴면 상태를 해제하고 로그인하시겠습니까?");
        dormantDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                dormantDialog.dismiss();
            }
        });
        dormantDialog.setConfirmButton("해제", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                dormantDialog.dismiss();
                cancelDormant();
            }
        });
        dormantDialog.show();
    }

    /**
     * Copies the reply into CommonUserData's static fields. Account type, password and Apple code
     * come from the fields recorded for the request, not from the reply, and the nickname fills
     * both sUserNickName and sSnsNickName.
     */
    private void loginSuccess(ServiceLogin.Output output)
    {
        CommonUserData.sSnack = output.getS();
        CommonUserData.sCcode = output.getC_code();
        CommonUserData.sUserNo = output.getUser_no();
        CommonUserData.sUserId = output.getUser_id();
        CommonUserData.sEmail = output.getEmail();
        CommonUserData.sUserNickName = output.getNickname();
        CommonUserData.sSnsNickName = output.getNickname();
        CommonUserData.sProfileImagePath = output.getProfile_img();
        CommonUserData.sAccountType = mAccountType;
        CommonUserData.sUserPw = mUserPw;
        CommonUserData.sAppleCode = mAccountType.equals(CommonUserData.sType_Apple) ? mCode : "";
        CommonUserData.sAdult = output.getAdult();
        CommonUserData.sInviteCode = output.getInvite_code();
        CommonUserData.sCandy = output.getC();
        CommonUserData.sDiscount = output.getDiscount();
        CommonUserData.sItemId = output.getItem_id();
        CommonUserData.sItemName = output.getItem_name();
        CommonUserData.sItem_Status = output.getItem_status();
        CommonUserData.sExpire_date = output.getExpire_date();
        CommonUserData.sUser_pay = output.getUser_pay();
        CommonUserData.sUserCash = output.getUser_cash();
        CommonUserData.sSkytv_item_only = output.getSkytv_item_only();
        // Marked logged in after every field is filled and before the menus are refreshed.
        CommonUserData.sLoginState = true;

        // 자동로그인: 다음 시작에 이 계정으로 다시 로그인 (이메일 계정은 아이디/비밀번호를 저장)
        boolean autoLogin = mAutoLogin || mAutoLoginButton.isSelected();
        // Either a replayed login or a checked button keeps auto-login on. For example, if the
        // user unchecks the button and logs in by hand, mAutoLogin and the selection are both
        // false, so "autologin" is saved as false and nothing is written to user_id or user_pw.
        SharedPreferencesUtils.setBoolean(mMainActivity, "autologin", autoLogin);
        // Only email credentials are saved; Apple accounts are replayed from the refresh token
        // that snsCallback stores.
        if (autoLogin && mAccountType.equals(CommonUserData.sType_Email)) {
            SharedPreferencesUtils.setString(mMainActivity, "user_id", mUserId);
            SharedPreferencesUtils.setString(mMainActivity, "user_pw", mUserPw);
        }
        // Reset so that any later reply on this screen is handled as a manual login.
        mAutoLogin = false;

        mMainActivity.refreshUIMenu();
        mMainActivity.refreshDrawerUI();
        // The back stack is cleared before FragmentMain is started, so back does not return to the
        // login screen.
        mMainActivity.deleteAllPopStack();
        mMainActivity.startFragment(new FragmentMain());
        mMainActivity.checkSubsTargetUserPopup();
    }

    /**
     * 저장된 계정으로 로그인하지 못했다: 자동로그인을 끄고 게스트로 로그인한 뒤 메인 위에 로그인 화면을 다시 띄운다.
     */
    private void failAutoLogin()
    {
        // Cleared first, so replies that arrive after the fallback are treated as manual logins.
        mAutoLogin = false;
        Toast.makeText(mMainActivity, "자동 로그인에 실패했습니다.\n다시 로그인해 주세요.", Toast.LENGTH_SHORT).show();
        CommonUserData.logout(mMainActivity);

        // The guest hash covers only device type, device id and push token, in the order they are
        // sent.
        String hash = NetworkUtils.getMD5Hash("1057" + CommonUserData.DEVICE_TYPE + CommonUserData.sDeviceId + CommonUserData.sPushToken);
        mRetrofitAuthService.guestLogin(CommonUserData.DEVICE_TYPE, CommonUserData.sDeviceId, CommonUserData.sPushToken, hash).enqueue(guestCallback);
    }

    /**
     * Shared by serviceLogin and cancelDormant, so the dormant release ends on the same success
     * path.
     */
    private Callback<String> loginCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            LoadingDialog.hideLoadingDialog();
            String json = response.body().toString();
            Log.d(TAG, json);

            ServiceLogin data = mGson.fromJson(json, ServiceLogin.class);
            String retval = data.getRetval();

            // Success is checked before the auto-login flag, so a replayed login that succeeds
            // goes through loginSuccess just like a manual one.
            if (retval.equals("0")) {
                loginSuccess(data.getOutput());
                return;
            }
            // During replay, any nonzero retval (dormant and -105 included) skips the specific
            // handling below and falls back to guest.
            if (mAutoLogin) {
                failAutoLogin();
                return;
            }

            switch (retval) {
                case "-104":
                    Toast.makeText(mMainActivity, "비밀번호가 일치하지 않습니다.\n다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    break;
                case "-105":
                    // 가입되지 않은 계정: SNS 계정은 회원가입으로 이어간다
                    if (mAccountType.equals(CommonUserData.sType_Email)) {
                        Toast.makeText(mMainActivity, "가입되지 않은 이메일입니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        String email = AppleLoginManager.getInstance().getLocalAppleEmail(mMainActivity);
                        startMemberJoin(mUserId, email == null ? "" : email, mAccountType, mCode);
                    }
                    break;
                case "-202":
                    Toast.makeText(mMainActivity, "이메일 인증 후 이용할 수 있습니다.\n인증 이메일을 다시 발송했습니다.\n확인 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
                    break;
                case RETVAL_DORMANT:
                    showDormantDialog();
                    break;
                default:
                    // Unknown codes are appended to the message so the retval stays visible.
                    Toast.makeText(mMainActivity, "예기치 않은 오류가 발생했습니다. " + retval, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            LoadingDialog.hideLoadingDialog();
            // The failed call and this same callback go to the network error dialog, so a retry
            // can report back here.
            NetworkException.showExceptionNetworkErrorDialog(mMainActivity, call, loginCallback);
        }
    };

    // snsTokenCreate (Apple 버튼) 와 snsTokenValidate (자동로그인) 응답: 성공이면 Apple 계정으로 로그인
    private Callback<String> snsCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            LoadingDialog.hideLoadingDialog();
            SnsTokenCreate data = mGson.fromJson(response.body().toString(), SnsTokenCreate.class);
            AppleLoginManager appleLoginManager = AppleLoginManager.getInstance();

            // Tokens are saved only when the reply has an output. The login then uses the stored
            // Apple user id and code with an empty password.
            if (data.getRetval().equals("0")) {
                if (data.getOutput() != null) {
                    appleLoginManager.saveLocalAppleAccessToken(mMainActivity, data.getOutput().getAccess_token());
                    appleLoginManager.saveLocalAppleRefreshToken(mMainActivity, data.getOutput().getRefresh_token());
                }
                serviceLogin(appleLoginManager.getLocalAppleUserId(mMainActivity), "", CommonUserData.sType_Apple,
                        appleLoginManager.getLocalAppleCode(mMainActivity));
            } else if (mAutoLogin) {
                // During replay, the stored Apple data is cleared before falling back to guest.
                appleLoginManager.logoutClearData(mMainActivity);
                failAutoLogin();
            } else {
                // Outside replay, a nonzero retval only shows a message that includes the code.
                Toast.makeText(mMainActivity, "Apple 로그인에 실패했습니다. " + data.getRetval(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            LoadingDialog.hideLoadingDialog();
            NetworkException.showExceptionNetworkErrorDialog(mMainActivity, call, snsCallback);
        }
    };

    /**
     * No loading dialog is shown before a guest login, so none is hidden here.
     */
    private Callback<String> guestCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            GuestLogin data = mGson.fromJson(response.body().toString(), GuestLogin.class);
            // Only the two session values are kept from a guest reply; a nonzero retval changes
            // nothing and leaves the current screen in place.
            if (data.getRetval().equals("0")) {
                CommonUserData.sSnack = data.getOutput().getS();
                CommonUserData.sCcode = data.getOutput().getC_code();

                mMainActivity.refreshUIMenu();
                mMainActivity.refreshDrawerUI();
                mMainActivity.deleteAllPopStack();
                mMainActivity.startFragment(new FragmentMain());
                // The login screen is pushed over FragmentMain, so back leads to the main screen.
                // Its onActivityCreated replays an account again only if the "autologin"
                // preference is still set.
                mMainActivity.startFragment(new FragmentLogin());
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // Retry goes through the network error dialog with this callback, just as in the other
            // two callbacks.
            NetworkException.showExceptionNetworkErrorDialog(mMainActivity, call, guestCallback);
        }
    };
}
