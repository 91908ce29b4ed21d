/*
 * Drives the sign-up screen. The incoming argument map seeds a set of static fields; the form then
 * collects or overrides email, nickname, mobile, password and invite code; the confirm button
 * sends them all to the auth service as one user-insert request. Three agreement toggles must be
 * selected before any field is checked, and the field checks must pass before the loading dialog
 * appears and the request is queued. Opening a terms screen stashes the typed values in the
 * statics and clears the form, and onResume writes them back while mRuleFlag is set. The response
 * callback maps the returned code either to a success path that fills CommonUserData and opens
 * FragmentInterest, or to an error message or dialog.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.format.ValidationCheck;
import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.SharedPreferencesUtilsNew;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomInputEditText;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.DynamicLink.DynamicLink;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.UserInsert;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

/**
 * Listens to its own header, agreement, terms and confirm buttons through a single onClick switch
 * keyed on view ids.
 */
public class FragmentMemberJoin extends Fragment implements View.OnClickListener
{
    private static final String TAG = "FragmentMemberJoin";

    private View view ;
    private TextView mHeaderTextView ;
    private Button mHeaderLeftButton ;
    private MainActivity mMainActivity;
    /**
     * Every sign-up request goes through this service, so onClick depends on it having been built
     * in onActivityCreated.
     */
    private RetrofitService mRetrofitService = null;
    private Gson mGson = new Gson();
    private CustomInputEditText mEmailEditText;
    private CustomInputEditText mNickEditText;
    private CustomInputEditText mMobileEditText;
    private CustomInputEditText mInviteCodeEditText;
    private CustomInputEditText mPasswordEditText1;
    private CustomInputEditText mPasswordEditText2;
    private TextView mPassInfoTextView;
    private TextView mTitleInfoTextView;
    /**
     * Static, so it outlives this fragment instance; true means the user left for a terms screen
     * and the form should be refilled from the stashed statics on resume.
     */
    private static boolean mRuleFlag = false;

    private Button mConfirmButton;
    /**
     * The sign-up values below are static and shared by every instance. onCreate overwrites most
     * of them from the arguments, and later steps replace email, nickname, mobile, password and
     * invite code with form values.
     */
    private static HashMap<String, String> mUserInsertTempHashMap;
    private static String user_id = "";
    private static String user_pw = "";
    private static String email = "";
    private static String nickname = "";

    private static String profile_img = "";
    private static String mobile = "";
    private static String account_type = "";
    private static String device_type = "";
    private static String device_id = "";
    private static String invite_code = "";

    /**
     * Hold the two password entries only while a terms screen is open; checkValidation reads the
     * edit texts directly, not these.
     */
    private static String password1 = "";
    private static String password2 = "";

    private Button mAgeCheckButton;
    private Button mTermsCheckButton;
    private Button mPrivacyCheckButton;
    private Button mTermsButton;
    private Button mPrivacyButton;

    /**
     * Taken from the argument map and sent unchanged as the code parameter of the request and
     * inside the signature.
     */
    private static String code = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate...");

        Log.d(TAG, "약관화면 다녀오지 않음");

        // Requires a "HashMap" argument whose account_type entry is non-null, since later code
        // calls equals on it. The invite code is not read here; it comes only from the form.
        mUserInsertTempHashMap = (HashMap) getArguments().getSerializable("HashMap");

        user_id = mUserInsertTempHashMap.get("user_id");
        user_pw = mUserInsertTempHashMap.get("user_pw");
        email = mUserInsertTempHashMap.get("email");
        nickname = mUserInsertTempHashMap.get("nickname");
        profile_img = mUserInsertTempHashMap.get("profile_img");
        mobile = mUserInsertTempHashMap.get("mobile");
        account_type = mUserInsertTempHashMap.get("account_type");
        device_type = mUserInsertTempHashMap.get("device_type");
        device_id = mUserInsertTempHashMap.get("device_id");

        code = mUserInsertTempHashMap.get("code");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_member_join, container, false);

        initComponent(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated...");

        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(), "회원가입");

        mMainActivity = (MainActivity)getActivity();

        // Created each time the fragment is attached to its activity; the "auth" service is the
        // only one used for sign-up.
        mRetrofitService = new RetrofitManager().getBFlixRetrofitService("auth");

        setUI();

        // Only on a visit that did not pass through a terms screen: non-email account types get
        // email and nickname prefilled from the arguments, while email accounts start with both
        // blank.
        if(!mRuleFlag){

            if(!account_type.equals(CommonUserData.sType_Email)) {
                mEmailEditText.setText(email);
                mNickEditText.setText(nickname);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // After a terms screen, this puts back what setTempData saved; the invite code is not
        // among those values and keeps whatever setUI wrote.
        if (mRuleFlag) {
            mEmailEditText.setText(email);
            mNickEditText.setText(nickname);
            mMobileEditText.setText(mobile);
            mPasswordEditText1.setText(password1);
            mPasswordEditText2.setText(password2);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Hides the header image and both right header buttons, and wires every clickable control to
     * this fragment's onClick.
     */
    private void initComponent(View view){

        mHeaderLeftButton = (Button)view.findViewById(R.id.header_left_Button1);
        mHeaderTextView = (TextView)view.findViewById(R.id.header_left_textView);

        View headerImageView = view.findViewById(R.id.header_left_imageView);
        headerImageView.setVisibility(View.INVISIBLE);

        View headerRightButton1 = view.findViewById(R.id.header_rightButton1);
        headerRightButton1.setVisibility(View.INVISIBLE);

        View headerRightButton2 = view.findViewById(R.id.header_rightButton2);
        headerRightButton2.setVisibility(View.INVISIBLE);

        mHeaderLeftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
        mHeaderLeftButton.setOnClickListener(this);

        mHeaderTextView.setText("회원가입");

        mTitleInfoTextView = (TextView) view.findViewById(R.id.join_title_info_textView);
        mEmailEditText = (CustomInputEditText) view.findViewById(R.id.join_email_editText);
        mPasswordEditText1 = (CustomInputEditText) view.findViewById(R.id.join_pass1_editText);
        mPasswordEditText2 = (CustomInputEditText) view.findViewById(R.id.join_pass2_editText);
        mPassInfoTextView = (TextView) view.findViewById(R.id.join_pass_info_textView);
        mNickEditText = (CustomInputEditText) view.findViewById(R.id.join_nick_editText);
        mMobileEditText = (CustomInputEditText) view.findViewById(R.id.join_phone_editText);
        mInviteCodeEditText = (CustomInputEditText) view.findViewById(R.id.join_inviteCode_editText);
        // The hint embeds CommonUserData.sInviteBBtan as it stands when the view is built.
        mInviteCodeEditText.setHint("입력 시 비비탄 "+ CommonUserData.sInviteBBtan + "개가 지급됩니다.");
        mConfirmButton = (Button) view.findViewById(R.id.join_confirm_Button);
        mAgeCheckButton = view.findViewById(R.id.member_join_age_check_Button);
        mTermsCheckButton = view.findViewById(R.id.member_join_terms_rule_check_Button);
        mPrivacyCheckButton = view.findViewById(R.id.member_join_privacy_rule_check_Button);
        mTermsButton = view.findViewById(R.id.join_terms_rule_Button);
        mPrivacyButton = view.findViewById(R.id.join_privacy_rule_Button);

        mTermsButton.setOnClickListener(this);
        mPrivacyButton.setOnClickListener(this);
        mAgeCheckButton.setOnClickListener(this);
        mTermsCheckButton.setOnClickListener(this);
        mPrivacyCheckButton.setOnClickListener(this);

        mConfirmButton.setOnClickListener(this);
    }

    private void setUI()
    {
        // The password fields and password info text appear only for the email account type. Other
        // types hide the password fields and show the title info text instead, and checkValidation
        // likewise skips the password checks for them.
        if(account_type.equals(CommonUserData.sType_Email)) {
            mPassInfoTextView.setVisibility(View.VISIBLE);
            mPasswordEditText1.setVisibility(View.VISIBLE);
            mPasswordEditText2.setVisibility(View.VISIBLE);
        }else{
            mTitleInfoTextView.setVisibility(View.VISIBLE);
            mPasswordEditText1.setVisibility(View.GONE);
            mPasswordEditText2.setVisibility(View.GONE);
        }

        // Prefills the invite code from the stored recommender code whenever setUI runs, replacing
        // anything typed before the view was rebuilt.
        mInviteCodeEditText.setText(CommonUserData.sRecommenderCode);
    }

    /**
     * Copies the current form values into the statics and then empties the fields, so while the
     * terms screen is shown the statics hold the only copy; onResume restores them when mRuleFlag
     * is true.
     */
    private void setTempData(){

        email = mEmailEditText.getText().toString().trim();
        nickname = mNickEditText.getText().toString().trim();
        mobile = mMobileEditText.getText().toString().trim();
        password1 = mPasswordEditText1.getText().toString().trim();
        password2 = mPasswordEditText2.getText().toString().trim();

        mEmailEditText.setText("");
        mNickEditText.setText("");
        mMobileEditText.setText("");
        mPasswordEditText1.setText("");
        mPasswordEditText2.setText("");
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()){
            case R.id.join_confirm_Button:
                // The agreement toggles are checked first; if any is off, only a dialog is shown
                // and no field is read.
                if(checkValidationButton()) {

                    Toast.makeText(getActivity(), "모두 체크가 되어 있습니다.", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "동의하고 가입하기");

                    // Form values replace the argument values for email, nickname and mobile, so a
                    // prefilled email that the user edits is the one sent.
                    email = mEmailEditText.getText().toString().trim();
                    nickname = mNickEditText.getText().toString().trim();
                    mobile = mMobileEditText.getText().toString().trim();
                    invite_code = mInviteCodeEditText.getText().toString().trim();

                    // On failure checkValidation has already shown a toast; breaking here sends
                    // nothing and leaves the loading dialog unshown.
                    if(!checkValidation()){
                        break;
                    }

                    // Three stored values read by key; they go into both the request and the
                    // signature as read.
                    String pno = SharedPreferencesUtilsNew.getString(getActivity(), "pno");
                    String lno = SharedPreferencesUtilsNew.getString(getActivity(), "lno");
                    String postback_id = SharedPreferencesUtilsNew.getString(getActivity(), "postback_id");

                    Log.d(TAG, "pno : " + pno + " lno : " + lno + " postback_id : " + postback_id);

                    // request signature: MD5 over a fixed prefix followed by every sent field
                    String md5HashValue = NetworkUtils.getMD5Hash("1057" + user_id + user_pw + email + nickname +  profile_img + mobile + account_type + device_type  + device_id + CommonUserData.sPushToken + invite_code + pno + code + lno + postback_id);
                    // The request arguments follow the same order as the hash input, with the
                    // digest appended last, so changing any field or its order in either place
                    // changes the digest. Java string concatenation turns any null field into the
                    // text null inside the hash input. Retrofit runs the call asynchronously and
                    // reports to callbackUserInsert.
                    mRetrofitService.userInsert(user_id, user_pw,  email, nickname, profile_img, mobile, account_type, device_type, device_id, CommonUserData.sPushToken, invite_code, pno, code, lno, postback_id, md5HashValue).enqueue(callbackUserInsert);
                }else{
                    Log.i(TAG, "약관이 체크되지 않음.");

                }
                break;

            case R.id.header_left_Button1:
                // Backing out of sign-up logs out through CommonUserData and turns autologin off
                // before popping this screen.
                CommonUserData.logout(getActivity());
                SharedPreferencesUtils.setBoolean(getActivity(), "autologin", false);
                mMainActivity.popStackFragment();
                break;
            case R.id.join_terms_rule_Button:
                // The flag is set before the values are saved and the terms screen opens, so
                // onResume refills the form on return. The two terms buttons differ only in the
                // type passed to FragmentRule.
                mRuleFlag = true;
                setTempData();
                FragmentRule termsRule = new FragmentRule();
                Bundle termsArgs = new Bundle();
                termsArgs.putInt("type", FragmentRule.Type_Rule);
                termsRule.setArguments(termsArgs);
                mMainActivity.startFragment(termsRule);
                break;
            case R.id.join_privacy_rule_Button:
                mRuleFlag = true;
                setTempData();
                FragmentRule privacyRule = new FragmentRule();
                Bundle privacyArgs = new Bundle();
                privacyArgs.putInt("type", FragmentRule.Type_UserRule);
                privacyRule.setArguments(privacyArgs);
                mMainActivity.startFragment(privacyRule);
                break;
            // The three agreement toggles share one handler: the selected state is flipped and the
            // background swapped to match, and isSelected is what checkValidationButton later
            // reads.
            case R.id.member_join_age_check_Button:
            case R.id.member_join_terms_rule_check_Button:
            case R.id.member_join_privacy_rule_check_Button:
                Button checkBtn = (Button)v;
                boolean state = checkBtn.isSelected();
                Log.d(TAG, "selected state : " + state);
                state = !state;
                Log.d(TAG, "set state : " + state);
                checkBtn.setSelected(state);
                setCheckButtonUi(checkBtn);
                break;
        }
    }

    /**
     * Builds a one-button dialog whose button only dismisses it; used for each missing agreement.
     */
    private void showCheckTermsErrorDialog(String messgae){
        CustomDialogDefault failDialog = new CustomDialogDefault(getActivity(), R.style.custom_dialog_fullScreen);
        failDialog.setType(CustomDialogDefault.TYPE_CONFIRM_BUTTON);
        failDialog.setConfirmNotRollOverBackground();
        failDialog.setTitle("회원 가입");
        failDialog.setContent(messgae);
        failDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                failDialog.dismiss();
            }
        });

        failDialog.show();
    }

    /**
     * Checks in a fixed order (age, terms, privacy) and shows a dialog for the first unselected
     * one only. For example, with age on and terms and privacy both off, only the terms message
     * appears. Returns true only when all three are selected.
     */
    private boolean checkValidationButton(){
        boolean ret = false;

        if(!mAgeCheckButton.isSelected()){
            showCheckTermsErrorDialog("만 14세 이상만 가입할 수 있습니다.\n동의 체크 후 이용 가능합니다.");
        }else if(!mTermsCheckButton.isSelected()){
            showCheckTermsErrorDialog("이용약관에 동의를 해주셔야 합니다.");
        }else if(!mPrivacyCheckButton.isSelected()){
            showCheckTermsErrorDialog("개인정보처리방침에 동의를 해주셔야 합니다.");
        }else{
            ret = true;
        }

        return ret;
    }

    private void setCheckButtonUi(Button btn){
        if(btn.isSelected()){
            btn.setBackgroundResource(R.drawable.login_auto_check_on);
        }else{
            btn.setBackgroundResource(R.drawable.login_auto_check_off);
        }
    }

    /**
     * Validates the trimmed statics plus the password fields, showing a toast and returning false
     * at the first failure. On success it shows the loading dialog, which the response callback
     * hides.
     */
    private boolean checkValidation()
    {

        // Removes every plus sign; for example, "+821012345678" becomes "821012345678", which is
        // twelve characters.
        if(!mobile.equals("")) {
            try {
                mobile = mobile.replaceAll("\\+","").trim();
            }catch (PatternSyntaxException exception){
                Log.d(TAG, "전화번호 + 특수기호 찾지 못함");
            }

        }

        Log.d(TAG, "전화번호 맨앞자리 특수문자 자르기 후 결과 : " + mobile);


        // An email is required for every account type, not only for email accounts.
        if(email.length() == 0){
                Toast.makeText(getActivity(), R.string.join_email_empty, Toast.LENGTH_SHORT).show();
                return false;
        }else if(!ValidationCheck.checkEmail(email)){
            Toast.makeText(getActivity(), R.string.join_email_validation, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only email accounts check passwords: the first entry must be non-empty and accepted by
        // ValidationCheck.checkPassword, then the second must be non-empty and equal to it. On
        // success the login id becomes the email and the password becomes the first entry; other
        // account types keep user_id and user_pw from the arguments.
        if(account_type.equals(CommonUserData.sType_Email)){
            String pass1 = mPasswordEditText1.getText().toString().trim();
            String pass2 = mPasswordEditText2.getText().toString().trim();

            if(pass1.equals("")){
                Toast.makeText(getActivity(), "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                return false;
            }else if(!ValidationCheck.checkPassword(pass1)){
                Log.d(TAG, "비밀번호 영문 숫자 조합 자리수 유효성 실패");
                Toast.makeText(getActivity(), R.string.join_pass_validation, Toast.LENGTH_SHORT).show();
                return false;
            }else{
                Log.d(TAG, "비밀번호 영문 숫자 조합 자리수 유효성 통과");

                if(pass2.equals("")){
                    Toast.makeText(getActivity(), "비밀번호를 한번 더 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return false;
                }else if(!pass1.equals(pass2)){
                    Toast.makeText(getActivity(), "비밀번호가 일치하지 않습니다.\n다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return false;
                }else{
                    user_pw = pass1;
                    user_id = email;
                }
            }
        }

        // Mobile is optional, but when present it must be 10 to 13 characters long after plus
        // removal. A 9-digit entry is rejected, while the twelve-character example above passes on
        // length and then must get false from checkSpecialLetters.
        if(!mobile.equals("") && mobile != null)
        {
            if(mobile.length() < 10 || mobile.length() > 13)
            {
                Toast.makeText(getActivity(), R.string.join_mobile_validation, Toast.LENGTH_SHORT).show();
                return false;
            }
            else
            {
                if(ValidationCheck.checkSpecialLetters(mobile))
                {
                    Toast.makeText(getActivity(), "휴대폰 번호는 '-'를 제외한 숫자만 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }


        Log.i(TAG, user_id + " " + email + " " + nickname + " " + profile_img + " " + mobile + " " + account_type + " " + device_type + " " + device_id + " " + invite_code);

        // Reached only on the success path, right before onClick queues the request.
        LoadingDialog.showLoadingDialog(getActivity(), R.style.custom_dialog_fullScreen, null);
        return true;
    }

    /**
     * Every user-insert request from this fragment reports here, including the resend triggered
     * from the invite-code dialog.
     */
    public Callback<String> callbackUserInsert = new Callback<String>()
    {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (response != null) {
                // The loading dialog is hidden before parsing, so it closes even when the body
                // cannot be read.
                LoadingDialog.hideLoadingDialog();

                String rep = response.body().toString();

                Log.i(TAG, rep);

                Log.i(TAG, "회원가입 통신 응답완료");

                UserInsert resultUserInsertData = null;

                try {
                    // A parse error and a null result both end with the network toast and no
                    // further handling.
                    resultUserInsertData = mGson.fromJson(rep, UserInsert.class);
                } catch (JsonSyntaxException e) {
                    Toast.makeText(getActivity(), "네트워크 연결이 불안정합니다.\n네트워크 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
                }

                if (resultUserInsertData == null) {
                    Toast.makeText(getActivity(), "네트워크 연결이 불안정합니다.\n네트워크 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The result code arrives as text and is parsed to an int to choose the branch. 0
                // is success and each negative value below has its own message; values with no
                // case show nothing.
                int val = Integer.parseInt(resultUserInsertData.getRetval());

                switch (val) {
                    case 0:
                        // Success first removes stored partner deep-link data, then copies the
                        // response output into the CommonUserData statics.
                        DynamicLink.removePartnerDeppLinkData(getActivity());
                        Toast.makeText(getActivity(), "MemberJoin Success.. DeepLink Data remove...", Toast.LENGTH_SHORT);

                        UserInsert.Output resultData = resultUserInsertData.getOutput();

                        CommonUserData.sSnack = resultData.getS();
                        CommonUserData.sCcode = resultData.getC_code();
                        CommonUserData.sUserNickName = resultData.getNickname();
                        CommonUserData.sItemName = resultData.getItem_name();
                        CommonUserData.sProfileImagePath = resultData.getProfile_img();
                        CommonUserData.sItemId = resultData.getItem_id();
                        CommonUserData.sItem_Status = resultData.getItem_status();
                        CommonUserData.sExpire_date = resultData.getExpire_date();
                        CommonUserData.sUser_pay = resultData.getUser_pay();
                        CommonUserData.sUserCash = resultData.getUser_cash();
                        // The account type and password come from this fragment, not from the
                        // response.
                        CommonUserData.sAccountType = account_type;
                        CommonUserData.sUserPw = user_pw;
                        CommonUserData.sLoginState = true;

                        mMainActivity.setFirstLogin(true);
                        mMainActivity.setFirstLoginBBtan("5");

                        if(mMainActivity != null){
                            Toast.makeText(mMainActivity, "회원가입이 완료되었습니다.\n인증 메일을 확인해 주세요.", Toast.LENGTH_SHORT).show();
                        }


                        // Autologin is turned on for every account type. The id and password are
                        // stored only for email accounts, the only type whose password is entered
                        // on this screen.
                        SharedPreferencesUtils.setBoolean(getActivity(), "autologin", true);

                        if(account_type.equals(CommonUserData.sType_Email)){
                            Log.d(TAG, "자동로그인 체크상태이므로 환경변수에 이메일 패스워드를 저장합니다.");
                            SharedPreferencesUtils.setString(getActivity(), "user_id", user_id);
                            SharedPreferencesUtils.setString(getActivity(), "user_pw", user_pw);
                        }


                        mMainActivity.startFragment(new FragmentInterest());

                        break;

                    case -204:
                        Toast.makeText(getActivity(), "본 기기에 이미 3개의 계정이 등록되어\n" +
                                "더 이상 등록할 수 없습니다.", Toast.LENGTH_SHORT).show();
                        break;

                    case -201:
                        Toast.makeText(getActivity(), "이미 등록된 이메일입니다.", Toast.LENGTH_SHORT).show();
                        break;

                    // -118 and -120 share one two-button dialog. The retry button clears the code
                    // and focuses the field. The join-anyway button clears the field and presses
                    // confirm again, which reruns the whole confirm path (agreement checks,
                    // validation and a fresh signature) with the empty code read back from the
                    // field.
                    case -118://Fail Invite Code
                    case -120:
                        CustomDialogDefault failInviteCodeDialog = new CustomDialogDefault(getActivity(), R.style.custom_dialog_fullScreen);
                        failInviteCodeDialog.setTitle("친구초대 코드 안내");
                        failInviteCodeDialog.setContent("친구초대 코드가 유효하지 않습니다.\n" +
                                "코드가 잘못됐거나 차단된 코드일 수 있습니다.\n" +
                                "친구초대 코드 등록 없이 가입하시겠습니까?\n" +
                                "친구초대 코드는 대소문자를 구분합니다.");
                        failInviteCodeDialog.setCancelButton("다시 등록할래요", new CustomDialogDefault.OnClickDefaultDialogListener() {
                            @Override
                            public void onClickDefaultDialog(View view) {
                                mInviteCodeEditText.setText("");
                                mInviteCodeEditText.requestFocus();
                                failInviteCodeDialog.dismiss();
                            }
                        });

                        failInviteCodeDialog.setConfirmButton("그냥 가입할래요", new CustomDialogDefault.OnClickDefaultDialogListener() {
                            @Override
                            public void onClickDefaultDialog(View view) {
                                mInviteCodeEditText.setText("");
                                invite_code = "";
                                mConfirmButton.performClick();
                                failInviteCodeDialog.dismiss();
                            }
                        });

                        failInviteCodeDialog.show();
                        break;
                    // -119 shows an informational dialog whose single button only dismisses it;
                    // the form is left as it is.
                    case -119:
                        CustomDialogDefault failUseInviteCodeDialog = new CustomDialogDefault(getActivity(), R.style.custom_dialog_fullScreen);
                        failUseInviteCodeDialog.setType(CustomDialogDefault.TYPE_CONFIRM_BUTTON);
                        failUseInviteCodeDialog.setConfirmNotRollOverBackground();
                        failUseInviteCodeDialog.setTitle("친구초대 코드 안내");
                        failUseInviteCodeDialog.setContent("친구 초대 코드를 이미 등록하셨군요!\n" +
                                "가입 시 PC포함 기기 당 한번 만\n" +
                                "등록할 수 있어요.");
                        failUseInviteCodeDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                            @Override
                            public void onClickDefaultDialog(View view) {
                                failUseInviteCodeDialog.dismiss();
                            }
                        });

                        failUseInviteCodeDialog.show();

                        break;
                }
            }
        }


        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // A network failure also hides the loading dialog, so the form can be used again.
            LoadingDialog.hideLoadingDialog();
            Toast.makeText(getActivity(), "네트워크 연결이 불안정합니다.\n네트워크 상태를 확인해 주세요.", Toast.LENGTH_SHORT).show();
        }
    };

}
