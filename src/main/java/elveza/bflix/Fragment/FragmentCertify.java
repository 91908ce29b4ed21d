/*
 * Shows the adult-verification screen. The header is reduced to a back button, and two buttons
 * reload one shared full-screen web dialog with a verification type code before showing it. The
 * remaining controls pop this fragment, open an email chooser, or push the FAQ fragment with entry
 * "5". The dialog is built in initComponent during onCreateView and reports success either to the
 * listener given through setOnCertifyListener or to this fragment. On success the fragment marks
 * the user as adult in CommonUserData, shows a toast and pops itself through mMainActivity, which
 * is assigned only in onActivityCreated.
 */
package elveza.bflix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogWebView;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

public class FragmentCertify extends Fragment implements View.OnClickListener, CustomDialogWebView.OnCertifyListener {

    private static final String TAG = "FragmentCertify";
    private MainActivity mMainActivity;
    /**
     * Type codes handed to loadCertifyPage: mobile verification sends "1" and i-PIN sends "2".
     */
    private final String TYPE_MOBILE = "1";
    private final String TYPE_IPIN = "2";
    private Button mIpinButton;
    private Button mMobileButton;
    private Button mCancelButton;
    private TextView mFaqTextView;
    private TextView mEmailTextView;
    /**
     * Built once per view creation and reused for both verification types, since each click
     * reloads the page before showing the dialog.
     */
    private CustomDialogWebView customDialogCertify = null;
    /**
     * Optional outside listener; while it is null, this fragment receives the success callback
     * itself.
     */
    private CustomDialogWebView.OnCertifyListener mListener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_certify, container, false);

        initComponent(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Common3dAdver.addPageViewCount();

        // The cast assumes the host is MainActivity; back navigation, the FAQ push and the success
        // pop all go through this reference.
        mMainActivity = ((MainActivity) getActivity());

        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(), "성인인증");

    }

    /**
     * Turns the shared header into a title plus back button and routes every clickable view on
     * this screen to onClick.
     */
    private void initComponent(View view ) {

        Button headerLeftButton = (Button) view.findViewById(R.id.header_left_Button1);
        TextView headerLeftTextView = (TextView) view.findViewById(R.id.header_left_textView);
        Button headerRightButton1 = (Button) view.findViewById(R.id.header_rightButton1);
        Button headerRightButton2 = (Button) view.findViewById(R.id.header_rightButton2);

        headerLeftTextView.setText("성인 인증");

        headerRightButton1.setVisibility(View.INVISIBLE);
        headerRightButton2.setVisibility(View.INVISIBLE);
        headerLeftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));

        mIpinButton = (Button) view.findViewById(R.id.certify_ipin_Button);
        mMobileButton = (Button) view.findViewById(R.id.certify_mobile_Button);
        mCancelButton = (Button) view.findViewById(R.id.certify_cancel_Button);
        mFaqTextView = (TextView) view.findViewById(R.id.certify_faq_textView);
        mEmailTextView = (TextView) view.findViewById(R.id.certify_email_textView);

        headerLeftButton.setOnClickListener(this);
        mIpinButton.setOnClickListener(this);
        mMobileButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mFaqTextView.setOnClickListener(this);
        mEmailTextView.setOnClickListener(this);
        // The dialog takes the activity as its context, so it exists before onActivityCreated
        // runs.
        customDialogCertify = new CustomDialogWebView(getActivity(), R.style.custom_dialog_fullScreen);
        customDialogCertify.setHeaderLayoutVisible(true);

        // The listener is picked when the view is created, so setOnCertifyListener must be called
        // before then to take effect for this dialog.
        if (mListener != null) {
            customDialogCertify.setOnCertifyListener(mListener);
        } else {
            customDialogCertify.setOnCertifyListener(this);
        }

    }

    public void setOnCertifyListener(CustomDialogWebView.OnCertifyListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {

        // Dispatches on view id; any id not listed here does nothing.
        switch ( v.getId() ) {

            case R.id.header_left_Button1:
                mMainActivity.popStackFragment();
                break;

            case R.id.certify_ipin_Button: {
                Log.d(TAG, "아이핀 본인 인증 버튼 이벤트");
                // Loading before show means the dialog opens on the page for the chosen type
                // rather than on whatever the last click loaded.
                customDialogCertify.loadCertifyPage(TYPE_IPIN);
                customDialogCertify.show();

            }break;

            case R.id.certify_mobile_Button: {
                Log.d(TAG, "모바일 본인 인증 버튼 이벤트");

                customDialogCertify.loadCertifyPage(TYPE_MOBILE);
                customDialogCertify.show();

            }break;

            case R.id.certify_email_textView: {
                // Body template for the support mail, prefilled so the user only adds their
                // details.
                StringBuffer sb = new StringBuffer();
                sb.append("문의 내용\n");
                sb.append("*오류의 경우 캡쳐 화면 첨부, 결제의 경우 주문아이디를 기재해 주세요.\n");
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and the subject
                // and body travel as standard extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","help@support.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "문의사항을 접수합니다.");
                emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }break;

            case R.id.certify_cancel_Button: {
                Log.d(TAG, "취소 버튼 이벤트");
                mMainActivity.popStackFragment();
            }break;

            case R.id.certify_faq_textView: {
                Fragment fragment = new FragmentFAQ();

                Bundle arg = new Bundle();
                // FragmentFAQ.onCreate reads "no" into mNo, which makes it open that FAQ entry
                // directly instead of the first category tab.
                arg.putString("no", "5");
                fragment.setArguments(arg);

                mMainActivity.startFragment(fragment);

            }break;

        }

    }

    /**
     * Called by the dialog only when this fragment is its listener, that is, when no outside
     * listener was set before the view was created.
     */
    @Override
    public void onCertyfySuccess() {

        // The flag lives in shared static state, so later screens reading CommonUserData.sAdult
        // see the user as verified without another request.
        CommonUserData.sAdult = "Y"; // 성인

        Toast.makeText(getActivity(), "성인 인증이 완료되었습니다.", Toast.LENGTH_SHORT).show();
        mMainActivity.popStackFragment();
    }
}
