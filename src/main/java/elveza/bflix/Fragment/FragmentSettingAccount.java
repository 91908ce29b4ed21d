/*
 * Shows and edits the signed-in user's account settings. Once the host activity exists, it fetches
 * the profile through the auth Retrofit service, copies the result into per-field strings and
 * shows those values as hints on the input fields. The confirm button checks the typed email and
 * password fields, lays non-blank input over the stored values and sends an update. One shared
 * callback tells the two requests apart by comparing the finished Call with the mCallUserInfo and
 * mCallUserUpdate fields. On success it refreshes the shared CommonUserData fields, the saved
 * password preference and the main activity's user display.
 */
package elveza.bflix.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.format.ValidationCheck;
import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomInputEditText;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.UserInfo;
import elveza.bflix.JSONData.UserUpdate;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

/**
 * 계정 설정 화면
 */
public class FragmentSettingAccount extends Fragment implements View.OnClickListener {

    private final static String TAG = "FragmentSettingAccount";

    /**
     * Built in onActivityCreated. loadUserInfo and updateUserInfo both dereference it, so neither
     * may run before that point.
     */
    private RetrofitService mRetrofitAuthService = null;

    /**
     * Set in onActivityCreated by casting the host activity, so this fragment assumes a
     * MainActivity host. onClick and the update callback both call into it.
     */
    private MainActivity mMainActivity;
    /**
     * Hold the latest request of each kind. The shared callback matches the finished Call against
     * these by reference, so every Call that is enqueued or retried must be stored here first.
     */
    private Call<String> mCallUserInfo;
    private Call<String> mCallUserUpdate;

    /**
     * One Gson instance parses both the UserInfo and the UserUpdate response bodies.
     */
    private Gson mGson = new Gson();

    private CustomInputEditText mIdEditText;
    private CustomInputEditText mEmailEditText;
    private CustomInputEditText mNickEditText;
    private CustomInputEditText mMobileEditText;
    private RelativeLayout mIdLay;
    private RelativeLayout mEmailLay;
    private RelativeLayout mNickLay;
    private Button mCancelButton;
    private Button mConfirmButton;
    private Button mExitButton;
    private RelativeLayout mPassLay;
    private CustomInputEditText mPass1EditText;
    private CustomInputEditText mPass2EditText;
    private CustomInputEditText mPass3EditText;

    /**
     * Profile values copied from the latest info or update response. They start as empty strings
     * so the equals checks in setDataUI and onClick can run before any response has arrived.
     */
    private String user_id = "";
    private String email = "";		            //이메일
    private String email_cert = "";		        //이메일 검증여부(Y:검증완료)
    private String adult_cert = "";		        //성인 검증여부
    private String nickname = "";		        //닉네임
    private String user_pw = "";		        //현재 비밀번호
    private String new_user_pw = "";		    //신규 비밀번호
    private String mobile = "";		        //휴대폰번호('-' 없이 입력)
    private String mobile_cert = "";		        //인증된 휴대폰번호
    private String account_type = "";		    //접속타입(1:이메일)
    private String profile_img = "";		    //프로파일 이미지 URL
    private String skytv_item_flag = "";		    //스카이티비 직접결제 아이템 플래그 (1:결제아이템 보유중)

    /**
     * Trimmed password inputs captured on each confirm click. setUpdateUserInfo reads them later,
     * and so does the update callback, which saves tempPass2 as the new password when both
     * new-password fields were filled.
     */
    String tempPass1 = "";
    String tempPass2 = "";
    String tempPass3 = "";

    /**
     * Hint colour for values that can be edited; the next colour marks read-only or placeholder
     * hints.
     */
    private int mHintTextColor = Color.parseColor("#666666");
    private int mHintDisableColor = Color.parseColor("#dddddd");

    // 다른 프래그먼트에서 호출된 것인지 체크
    private int mCallFragment = 0;

    /**
     * Reads the CALL argument before any view exists, because initComponent chooses the header
     * icon from mCallFragment. With no arguments the value stays 0 and the header acts as a back
     * button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            mCallFragment = bundle.getInt("CALL");
        }
    }

    /**
     * Inflates the layout and wires the views. No user data appears until the info response calls
     * setDataUI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting_account, container, false);
        initComponent(rootView);
        return rootView;
    }

    /**
     * Runs after the host activity exists. It records the page view and analytics event, caches
     * MainActivity and builds the auth service, and only then requests user info, because
     * loadUserInfo needs mRetrofitAuthService.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Common3dAdver.addPageViewCount();

        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(), "계정 설정");

        mMainActivity = (MainActivity) getActivity();

        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");

        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the header and form views and hides both right header buttons. A non-zero
     * mCallFragment gets the menu icon and zero gets the back icon, matching the two branches of
     * the header case in onClick. Titles on the custom inputs are hidden, and onClick handles all
     * four buttons.
     */
    private void initComponent(View _view) {

        Button leftButton = (Button) _view.findViewById(R.id.header_left_Button1);
        TextView leftTextView = (TextView) _view.findViewById(R.id.header_left_textView);
       _view.findViewById(R.id.header_rightButton1).setVisibility(View.INVISIBLE);
       _view.findViewById(R.id.header_rightButton2).setVisibility(View.INVISIBLE);

        if (mCallFragment != 0) {
            leftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.main_leftmenu_icon));
        } else {
            leftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
        }
        leftTextView.setText("계정 설정");

        mIdLay = (RelativeLayout) _view.findViewById(R.id.account_id_Lay);
        mEmailLay = (RelativeLayout) _view.findViewById(R.id.account_email_Lay);
        mNickLay = (RelativeLayout) _view.findViewById(R.id.account_nick_Lay);
        mIdEditText = (CustomInputEditText) _view.findViewById(R.id.account_id_editText);
        mEmailEditText = (CustomInputEditText) _view.findViewById(R.id.account_email_editText);
        mNickEditText = (CustomInputEditText) _view.findViewById(R.id.account_nick_editText);
        mPass1EditText = (CustomInputEditText) _view.findViewById(R.id.account_pass1_editText);
        mPass2EditText = (CustomInputEditText) _view.findViewById(R.id.account_pass2_editText);
        mPass3EditText = (CustomInputEditText) _view.findViewById(R.id.account_pass3_editText);
        mMobileEditText = (CustomInputEditText) _view.findViewById(R.id.account_mobile_editText);
        mPassLay = (RelativeLayout) _view.findViewById(R.id.account_pass_Lay);
        mConfirmButton = (Button) _view.findViewById(R.id.account_confirm_Button);
        mCancelButton = (Button) _view.findViewById(R.id.account_cancel_Button);
        mExitButton = (Button) _view.findViewById(R.id.account_exit_Button);

        mIdEditText.setVisibleTitleTextView(View.GONE);
        mEmailEditText.setVisibleTitleTextView(View.GONE);
        mNickEditText.setVisibleTitleTextView(View.GONE);
        mMobileEditText.setVisibleTitleTextView(View.GONE);
        mPass1EditText.setVisibleTitleTextView(View.GONE);
        mPass2EditText.setVisibleTitleTextView(View.GONE);
        mPass3EditText.setVisibleTitleTextView(View.GONE);

        leftButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mExitButton.setOnClickListener(this);
    }

    /**
     * Shows stored values as hints rather than text, so an untouched field reads back empty and
     * checkEditTextString falls back to the stored value. Email accounts show nickname, then
     * email, in the top field. Other types fall back to CommonUserData.sSnsNickName, then
     * CommonUserData.sEmail.
     */
    private void setDataUI() {

        if (account_type.equals(CommonUserData.sType_Email)) {
            // 일반등록 계정
            if ( nickname.equals("") ) {
                mIdEditText.setHint(email);
            } else {
                mIdEditText.setHint(nickname);
            }
        } else {
            // SNS 계정
            String snsNick = "";

            if ( nickname.equals("") ) {
                snsNick = CommonUserData.sSnsNickName;

                if ( snsNick.equals("") ) {
                    mIdEditText.setHint(CommonUserData.sEmail);
                } else {
                    mIdEditText.setHint(snsNick);
                }
            } else {
                mIdEditText.setHint(nickname);
            }
        }

        // The top field is disabled further down, so it always uses the disabled hint colour.
        mIdEditText.setHintColor(mHintDisableColor);
        if (account_type.equals(CommonUserData.sType_Email)) {
            mEmailEditText.setEnable(false);
        } else {
            // Email is read-only for email accounts. Other types can edit it until email_cert is
            // "Y", at which point the certify mark appears and the field locks.
            if (email_cert.equals("Y")) {
                mEmailEditText.setEnable(false);
                mEmailEditText.setVisibleCertifyImageView(View.VISIBLE);
                mEmailEditText.setHintColor(mHintDisableColor);
            } else {
                mEmailEditText.setEnable(true);
                mEmailEditText.setVisibleCertifyImageView(View.GONE);
                mEmailEditText.setHintColor(mHintTextColor);
            }
        }

        mEmailEditText.setHint(email);
        if (!nickname.equals("")) {
            mNickEditText.setHintColor(mHintTextColor);
            mNickEditText.setHint(nickname);
        }

        mPass2EditText.setHint("새 비밀번호");
        mPass2EditText.setHintColor(mHintDisableColor);

        // 비밀번호 레이아웃
        if (account_type.equals(CommonUserData.sType_Email)) {
            // The current and new password inputs appear only for email-type accounts.
            mPassLay.setVisibility(View.VISIBLE);
        }else {
            mPassLay.setVisibility(View.GONE);
        }

        // A non-empty mobile stays editable. Otherwise a certified number, if there is one, is
        // shown read-only with the certify mark.
        if (!mobile.equals("")) {
            mMobileEditText.setHint(mobile);
            mMobileEditText.setHintColor(mHintTextColor);
        }else {
            if (!mobile_cert.equals("")) {
                mMobileEditText.setHint(mobile_cert);
                mMobileEditText.setHintColor(mHintDisableColor);
                mMobileEditText.setEnable(false);
                mMobileEditText.setVisibleCertifyImageView(View.VISIBLE);
            }
        }

        mIdEditText.setEnable(false);

        // 계정 타입별 프로필 아이콘
        if (CommonUserData.sAccountType.equals(CommonUserData.sType_Email)) {
            // Keyed on the global CommonUserData.sAccountType, not the account_type field from the
            // response. The literal "4" is matched as it stands, and a value that matches no
            // branch sets no icon.
            mIdEditText.setProfileImageView(R.drawable.sns_e);
        } else if(CommonUserData.sAccountType.equals(CommonUserData.sType_Facebook)) {
            mIdEditText.setProfileImageView(R.drawable.sns_f);
        } else if(CommonUserData.sAccountType.equals(CommonUserData.sType_Kakao)) {
            mIdEditText.setProfileImageView(R.drawable.sns_k);
        } else if(CommonUserData.sAccountType.equals("4")) {
            mIdEditText.setProfileImageView(R.drawable.sns_g);
        } else if(CommonUserData.sAccountType.equals(CommonUserData.sType_Naver)) {
            mIdEditText.setProfileImageView(R.drawable.sns_n);
        } else if(CommonUserData.sAccountType.equals(CommonUserData.sType_Apple)) {
            mIdEditText.setProfileImageView(R.drawable.ic_ap);
        }
    }

    //#. 회원정보 조회 API Call
    private void loadUserInfo() {

        // Shows the loading dialog that onResponse or onFailure hides. The sign key is the MD5
        // hash of sCcode followed by sSnack, and sSnack is also sent as the first parameter. The
        // Call is stored before enqueueing so the callback can recognise it.
        LoadingDialog.showLoadingDialog(getActivity(), R.style.custom_dialog_fullScreen, null);

        String signKey = NetworkUtils.getMD5Hash(CommonUserData.sCcode+CommonUserData.sSnack);
        mCallUserInfo = mRetrofitAuthService.userInfo(CommonUserData.sSnack, signKey);
        mCallUserInfo.enqueue(callback);
    }

    private void setUpdateUserInfo() {

        // Each non-blank typed value wins, and a blank one keeps the stored value; for example, an
        // untouched nickname field resends the current nickname. Password fields fall back to the
        // trimmed temp values, so unused password inputs send empty strings. These assignments
        // change the stored fields before any reply arrives.
        email = checkEditTextString(mEmailEditText, email);
        nickname = checkEditTextString(mNickEditText, nickname);
        user_pw = checkEditTextString(mPass1EditText, tempPass1);
        new_user_pw = checkEditTextString(mPass2EditText, tempPass2);
        mobile = checkEditTextString(mMobileEditText, mobile);

        updateUserInfo();
    }

    //#. 회원정보 수정 API Call
    private void updateUserInfo() {

        Log.i(TAG, "회원정보 업데이트 통신 파라미터 데이터 : " + email + " " + nickname + " " + mobile);
        LoadingDialog.showLoadingDialog(getActivity(), R.style.custom_dialog_fullScreen, null);

        // The hash covers sCcode and sSnack, then email, nickname, user_pw, new_user_pw and
        // mobile, in the same order they are passed to userUpdate. Changing one list without the
        // other produces a different key.
        String signKey = NetworkUtils.getMD5Hash(CommonUserData.sCcode+CommonUserData.sSnack+email+nickname+user_pw+new_user_pw+mobile);
        mCallUserUpdate = mRetrofitAuthService.userUpdate(CommonUserData.sSnack, email, nickname, user_pw, new_user_pw, mobile, signKey);
        mCallUserUpdate.enqueue(callback);
    }

    /**
     * Returns the trimmed field text, or defaultData when that text is empty. For example, "  kim
     * " gives "kim", while "   " gives defaultData unchanged, even if defaultData is itself empty.
     */
    private String checkEditTextString(CustomInputEditText editText, String defaultData) {

        String data = editText.getText().toString().trim();
        if (!data.equals("")) {
            return data;
        }
        return defaultData;
    }

    /**
     * 레드플릭스 이용권 직접결제 보유 고객 탈퇴시 팝업
     */
    private void showVikiExitDialog() {

        // A notice only: its single confirm button dismisses the dialog, and nothing here starts
        // the exit flow.
        final CustomDialogDefault customDialogDefault = new CustomDialogDefault(getActivity(), R.style.custom_dialog_fullScreen);

        customDialogDefault.setTitle("레드플릭스 연동 회원 안내");
        customDialogDefault.setContent("KT스카이라이프 레드플릭스 이용권을\n" +
                "보유하신 경우 KT스카이라이프 고객센터를\n" +
                "통해 이용권 해지 후 탈퇴가 가능합니다.");
        customDialogDefault.setConfirmNotRollOverBackground();
        customDialogDefault.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                customDialogDefault.dismiss();
            }
        });

        customDialogDefault.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.header_left_Button1:
                // Mirrors initComponent: a non-zero CALL argument opens the menu, otherwise this
                // fragment is popped off the stack.
                if (mCallFragment != 0) {
                    mMainActivity.openMenu();
                } else {
                    mMainActivity.popStackFragment();
                }
                break;
            case R.id.account_confirm_Button:
                Log.d(TAG, "회원 정보 변경 확인 이벤트");

                // SNS 계정이면서 이메일 인증이 완료되지 않은 경우, 보낼 이메일(입력한 값, 없으면 지금 값) 유효성체크.
                if (account_type.equals(CommonUserData.sType_Facebook) || account_type.equals(CommonUserData.sType_Kakao)) {
                    // Only an explicit "N" triggers the email check; any other value, including
                    // the empty default before a response, skips it.
                    if (email_cert.equals("N")) {
                        // Checks the value that will actually be sent: the typed email, or the
                        // stored email when the field is blank. A blank field with an empty stored
                        // email gives the empty-email toast and sends nothing.
                        String sendEmail = checkEditTextString(mEmailEditText, email);
                        if (sendEmail.length() == 0) {
                            Toast.makeText(getActivity(), R.string.join_email_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (!ValidationCheck.checkEmail(sendEmail)) {
                            Toast.makeText(getActivity(), R.string.join_email_validation, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // Stored in fields rather than locals because setUpdateUserInfo and the update
                // callback read them after this click.
                tempPass1 = mPass1EditText.getText().toString().trim();
                tempPass2 = mPass2EditText.getText().toString().trim();
                tempPass3 = mPass3EditText.getText().toString().trim();

                // 1-1. 패스워드 모두 공백일 때, 전달
                if (tempPass1.equals("") && tempPass2.equals("") && tempPass3.equals("")) {
                    Log.d(TAG,"패스워드가 모두 빈값.");
                    setUpdateUserInfo();
                } else {
                    // 첫번째 패스워드 입력했을 때.
                    if (!tempPass1.equals("")) {
                        // 첫번째 패스워드가 자동로그인 계정가 동일여부 체크
                        if (tempPass1.equals(CommonUserData.sUserPw)) {
                            // 1-2. 두번째, 세번째 패스워드가 공백이 아닌경우, 비밀번호 변경에 대한 유효성 체크 후 전달
                            if (!(tempPass2.equals("") || tempPass3.equals(""))) {
                                // Reached when the current password matches the locally kept
                                // CommonUserData.sUserPw and both new fields are non-empty.
                                // Example: a matching current "abc12345" with "xyz98765" typed
                                // twice passes, provided checkPassword accepts it. Entering the
                                // current password as the new one is rejected.
                                Log.d(TAG,"temp2, temp3가 공백이 아닙니다.");
                                // Format and match checks on the new password run only when
                                // account_type is the email type.
                                if (account_type.equals(CommonUserData.sType_Email)) {
                                    if (!ValidationCheck.checkPassword(tempPass2)) {
                                        Toast.makeText(getActivity(), R.string.join_pass_validation, Toast.LENGTH_SHORT).show();
                                        return;
                                    }else if (tempPass1.equals(tempPass2)) {
                                        Toast.makeText(getActivity(), R.string.join_pass_notEquals, Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (!tempPass2.equals(tempPass3)) {
                                        Toast.makeText(getActivity(), "새 비밀번호가 일치하지 않습니다.\n다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                // 휴대폰 번호 유효성 체크
                                if (!mobile.equals("")) {
                                    if (mobile != null) {
                                        // Length must be between 10 and 13 inclusive: 11
                                        // characters pass, while 9 or 14 show the validation
                                        // toast.
                                        if (!(mobile.length() >= 10 && mobile.length() <= 13)) {
                                            Toast.makeText(getActivity(), R.string.join_mobile_validation, Toast.LENGTH_SHORT).show();
                                            return;
                                        } else if (ValidationCheck.checkSpecialLetters(mobile)) {
                                            Toast.makeText(getActivity(), "휴대폰 번호는 '-'를 제외한 숫자만 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                }

                                setUpdateUserInfo();
                            } else if (tempPass2.equals("")){
                                Toast.makeText(getActivity(), "새 비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                            } else if (tempPass3.equals("")) {
                                Toast.makeText(getActivity(), "새 비밀번호를 한번 더 입력해 주세요.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The current password is compared locally, so a mismatch shows this
                            // toast without any network call.
                            Toast.makeText(getActivity(), "비밀번호가 일치하지 않습니다.\n다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Some password field was filled but the current-password field was left
                        // empty.
                        Toast.makeText(getActivity(), "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.account_cancel_Button:
                Log.d(TAG,"회원 정보 변경 취소 이벤트");
                // Leaves without sending anything, so any typed values are discarded.
                mMainActivity.popStackFragment();
                break;
            case R.id.account_exit_Button:
                Log.d(TAG,"회원 탈퇴 이벤트");

                // A flag of "1" blocks account exit and shows the notice dialog instead. Any other
                // value, including the empty default before the info response, opens
                // FragmentMemeberExit.
                if ( skytv_item_flag.equals("1") ) {
                    // 레드플릭스 스카이티비 직접결제 보유 고객 (탈퇴불가, 탈퇴 안내 팝업 노출)
                    showVikiExitDialog();
                } else {
                    // 일반 고객
                    mMainActivity.startFragment(new FragmentMemeberExit());
                }

                break;
            default:
                break;
        }
    }

    //# Call Back
    private Callback<String> callback = new Callback<String>() {
        // Handles both requests. The body is parsed with Gson into UserInfo or UserUpdate,
        // depending on which stored Call finished. The loading dialog is hidden before the
        // activity check so that it cannot stay on screen, and a detached fragment drops the reply
        // because toasts and views need getActivity.
        @Override
        public void onResponse(Call<String> call, Response<String> response) {

            Log.i(TAG, "onResponse..");
            if (response == null) {
                return;
            }

            //Response 메시지를 닫아주기 위해 로딩창을 닫는다.
            LoadingDialog.hideLoadingDialog();
            // 화면을 떠난 뒤에 온 응답은 버린다
            if (getActivity() == null) return;

            String data = response.body().toString();

            // A reference comparison, so it matches only the Call object currently stored in
            // mCallUserInfo. This is why onFailure stores its clones back into that field.
            if (call == mCallUserInfo) {

                UserInfo userInfo = mGson.fromJson(data, UserInfo.class);
                // Any non-zero retval shows a toast with the code and leaves the fields and screen
                // unchanged.
                int retVal = Integer.parseInt(userInfo.getRetval());
                if (retVal != 0) {
                    Toast.makeText(getActivity(), "접속이 원활하지 않습니다. " + retVal, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 회원 정보 조회 API Output 데이터
                UserInfo.Output userOutput = userInfo.getOutput();
                user_id = userOutput.getUser_id();
                email = userOutput.getEmail();
                email_cert = userOutput.getEmail_cert();
                adult_cert = userOutput.getAdult_cert();
                nickname = userOutput.getNickname();
                mobile = userOutput.getMobile();
                mobile_cert = userOutput.getCert_mobile();
                account_type = userOutput.getAccount_type();
                profile_img = userOutput.getProfile_img();
                skytv_item_flag = userOutput.getSkytv_item_flag();

                // 화면에 사용자 데이터 세팅
                setDataUI();
                // user_email 데이터 보유용
                CommonUserData.sEmail = email;
            }

            if (call == mCallUserUpdate) {

                UserUpdate userUpdate = mGson.fromJson(data, UserUpdate.class);
                int retVal = Integer.parseInt(userUpdate.getRetval());
                switch (retVal) {
                    case 0:
                        // 회원 정보 수정 API Output 데이터
                        UserUpdate.Output updateOutput = userUpdate.getOutput();
                        // Refreshes the same fields as the info response except account_type,
                        // profile_img and skytv_item_flag, which keep their values from the info
                        // load.
                        user_id = updateOutput.getUser_id();
                        email = updateOutput.getEmail();
                        email_cert = updateOutput.getEmail_cert();
                        adult_cert = updateOutput.getAdult_cert();
                        nickname = updateOutput.getNickname();
                        mobile = updateOutput.getMobile();
                        mobile_cert = updateOutput.getCert_mobile();

                        // 화면에 사용자 데이터 세팅
                        setDataUI();
                        // Pushes the new values into the shared CommonUserData. The nickname goes
                        // into sSnsNickName, which setDataUI reads as a fallback for non-email
                        // accounts.
                        CommonUserData.sUserId = user_id;
                        CommonUserData.sEmail = email;
                        CommonUserData.sSnsNickName = nickname;
                        // Uses the temp values from the confirm click that sent this request. When
                        // both new fields were filled, the new password becomes the stored
                        // auto-login password.
                        if (!tempPass2.equals("") && !tempPass3.equals("")) {
                            CommonUserData.sUserPw = tempPass2;
                            // 기기 자동 로그인 계정 세이브
                            SharedPreferencesUtils.setString(getActivity(), "user_pw", CommonUserData.sUserPw);
                        }

                        mMainActivity.refreshUserInfoUI();

                        // 메인메뉴바 정보 세팅 후 edittext 데이터값 초기화
                        mNickEditText.setText("");
                        mNickEditText.clearFocus();
                        mNickEditText.setText("");
                        mNickEditText.clearFocus();
                        // Clearing the typed text lets the refreshed hints show again. The next
                        // confirm then falls back to the new stored values through
                        // checkEditTextString.
                        mPass1EditText.setText("");
                        mPass1EditText.clearFocus();
                        mPass2EditText.setText("");
                        mPass2EditText.clearFocus();
                        mPass3EditText.setText("");
                        mPass3EditText.clearFocus();
                        mMobileEditText.setText("");
                        mMobileEditText.clearFocus();
                        Toast.makeText(getActivity(), "변경사항이 저장되었습니다.", Toast.LENGTH_SHORT).show();
                        break;
                    case -44:
                        // 이미 등록된 이메일
                        Toast.makeText(getActivity(), "이미 등록된 이메일입니다.", Toast.LENGTH_SHORT).show();
                        break;
                    case -104:
                        // 현재 비밀번호와 불일치
                        Toast.makeText(getActivity(), "현재 비밀번호와 일치하지 않습니다.\n다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // The unexpected retval is appended to the message so it can be seen on
                        // screen.
                        Toast.makeText(getActivity(), "예기치 않은 오류가 발생했습니다." + retVal, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // Hides the loading dialog, then passes the failed request and this same callback to
            // NetworkException's error dialog.
            LoadingDialog.hideLoadingDialog();
            // 화면을 떠난 뒤에 온 실패는 버린다
            if (getActivity() == null) return;

            if (call == mCallUserInfo) {
                // 재시도를 위해 호출 복제
                call = call.clone();
                mCallUserInfo = call;
            } else if (call == mCallUserUpdate) {
                call = call.clone();
                mCallUserUpdate = call;
            }

            // A call that matches neither field is passed on unchanged, without cloning.
            NetworkException.showExceptionNetworkErrorDialog(getActivity(), call, callback);
        }
    };
}
