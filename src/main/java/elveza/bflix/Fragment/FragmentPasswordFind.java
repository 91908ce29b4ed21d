/*
 * Lets the user ask for a temporary password by email. onCreateView builds and wires the views.
 * onActivityCreated then gets the host activity and the auth service, and the confirm click needs
 * both of them. A click checks the address, signs it and enqueues one request, and a single
 * callback turns the reply into a toast. Back, cancel and a successful reply all pop this fragment
 * off the host's stack. On failure the callback swaps mCallTempPassword for a clone of the call so
 * that a later reply still matches it.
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

import quarifen.utility.format.ValidationCheck;
import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.CustomView.CustomInputEditText;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.TempPassword;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

public class FragmentPasswordFind extends Fragment implements View.OnClickListener
{
    private static final String TAG = "FragmentPasswordFind";

    /**
     * Stays null until onActivityCreated assigns it, so the confirm branch of onClick depends on
     * that step having run.
     */
    private RetrofitService mRetrofitAuthService = null;

    private Gson mGson = new Gson();

    private CustomInputEditText mEmailEditText;
    private Button mConfirmButton, mCancelButton;
    /**
     * Used only for popStackFragment; the cast in onActivityCreated requires the host to be a
     * MainActivity.
     */
    private MainActivity mMainActivity;


    public FragmentPasswordFind()
    {

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_password_find, container, false);
        initComponent(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(), "비밀번호 찾기");
        mMainActivity = (MainActivity) getActivity();
        // Built once per fragment instance with the "auth" argument; tempPassword is called on
        // this service.
        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");
    }


    private void initComponent(View view) {

        Button backBtn = (Button) view.findViewById(R.id.header_left_Button1);

        TextView titleText = (TextView) view.findViewById(R.id.header_left_textView);
        titleText.setText("비밀번호 찾기");

        // INVISIBLE rather than GONE, so the hidden header buttons still keep their space in the
        // layout.
        view.findViewById(R.id.header_rightButton1).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.header_rightButton2).setVisibility(View.INVISIBLE);

        backBtn.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));

        mEmailEditText = (CustomInputEditText) view.findViewById(R.id.login_passwordFind_editText);

        mConfirmButton = (Button) view.findViewById(R.id.login_passwordFind_confirm_Button);

        mCancelButton = (Button) view.findViewById(R.id.login_passwordFind_cancel_Button);

        backBtn.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    /**
     * Holds the latest temp-password request so the shared callback can recognise its replies by
     * reference; replaced by a clone after each failure.
     */
    private Call<String> mCallTempPassword;


    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

            case R.id.header_left_Button1:
                mMainActivity.popStackFragment();
                break;

            case R.id.login_passwordFind_confirm_Button:

                Log.d(TAG, "비밀번호 찾기 확인버튼 이벤트");

                // 값을 체크한다.

                String email = mEmailEditText.getText().toString().trim();

                // The check runs on the trimmed text, so input made only of spaces gets the
                // enter-your-email toast rather than the bad-format toast.
                if(email.equals("")) {
                    Toast.makeText(getActivity(), "사용 중인 이메일을 입력해 주세요.", Toast.LENGTH_SHORT).show();
                } else {

                    if(ValidationCheck.checkEmail(email)) {
                        Log.d(TAG, "비밀번호 찾기 이메일 형식 체크 통과");

                        // call_cmd 1057 + email

                        String messageDigest = NetworkUtils.getMD5Hash("1057" + email);
                        mCallTempPassword = mRetrofitAuthService.tempPassword(email, messageDigest);
                        // Asynchronous; the reply arrives in callback. Each press overwrites
                        // mCallTempPassword, so only the newest call passes the identity check in
                        // onResponse.
                        mCallTempPassword.enqueue(callback);

                    } else {

                        Log.d(TAG, "비밀번호 찾기 이벤트 형식 체크 실패");
                        Toast.makeText(getActivity(), "이메일 형식이 올바르지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.login_passwordFind_cancel_Button:
                mMainActivity.popStackFragment();
                break;

            default:
                break;
        }
    }

    /****************************************************************************
     *
     * Retrofit Call Back
     *
     ***************************************************************************/

    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            Log.d(TAG, "onResponse..");
            // 화면을 떠난 뒤에 온 응답은 버린다
            if (getActivity() == null) return;

            // The body is read as a JSON string and mapped onto TempPassword with Gson.
            if (response != null) {
                String body = response.body().toString();

                // Reference comparison: a reply to a call that has since been replaced in the
                // field falls through without any toast.
                if (call == mCallTempPassword) {
                    TempPassword tempPassword = mGson.fromJson(body, TempPassword.class);

                    String strRetVal = tempPassword.getRetval();
                    String strMessage = "";

                    // On retval "0" the screen is popped and the success text tells the user to
                    // log in and set a new password.
                    if (strRetVal.equals("0")) {
                        mMainActivity.popStackFragment();
                        strMessage = "임시 비밀번호가 발급되었습니다.\n로그인 후 비밀번호를 재설정 하세요.";

                    } else if (strRetVal.equals("-105")) {
                        // For "-105" the text depends on output's account_type: "2", "3" and "4"
                        // each name a social sign-in that has no password reset, and any other
                        // type gets the no-such-email text.
                        TempPassword.Output output = tempPassword.getOutput();

                        if (output != null) {
                            String type = output.getAccount_type();

                            switch (type) {
                                case "2":
                                    strMessage = "해당 이메일은 페이스북으로 가입된 계정으로 비밀번호 찾기를 지원하지 않습니다.";
                                    break;
                                case "3":
                                    strMessage = "해당 이메일은 카카오톡으로 가입된 계정으로 비밀번호 찾기를 지원하지 않습니다.";
                                    break;
                                case "4":
                                    strMessage = "해당 이메일은 구글로 가입된 계정으로 비밀번호 찾기를 지원하지 않습니다.";
                                    break;
                                default:
                                    strMessage = "존재하지 않는 이메일입니다.";
                                    break;
                            }
                        }
                    } else if (strRetVal.equals("-202")) {
                        // For "-202" the text says the address must be verified first and that a
                        // verification mail was sent again.
                        strMessage = "이메일 인증 후 이용할 수 있습니다.\n인증 이메일을 다시 발송했습니다.\n확인 후 다시 이용해 주세요.";
                    }

                    // The one place where a matched reply is shown to the user, whichever branch
                    // set strMessage.
                    Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // 화면을 떠난 뒤에 온 실패는 버린다
            if (getActivity() == null) return;

            // A Retrofit Call can run only once, so the failed call is cloned and stored; the
            // identity check in onResponse then matches the clone.
            if (call == mCallTempPassword) {
                call = call.clone();
                mCallTempPassword = call;
            }

            // The error dialog gets the cloned call and this same callback.
            NetworkException.showExceptionNetworkErrorDialog(getActivity(), call, callback);
        }
    };
}
