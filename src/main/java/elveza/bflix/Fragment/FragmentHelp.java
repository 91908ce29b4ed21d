/*
 * Shows a help menu inside MainActivity: six rows open a full-screen web dialog, push notice, FAQ
 * or rule fragments through MainActivity.startFragment, or start an email chooser. The "CALL"
 * argument read in onCreate sets mCallFragment. That value picks both the header's left icon in
 * initComponent and what that button does in onClick: open the menu, or pop the fragment stack.
 * onActivityCreated records an analytics screen event, bumps the shared page-view counter and
 * caches the host activity. Every click path except the dialog and email ones goes through that
 * cached reference, so clicks depend on onActivityCreated having run first.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.CustomView.CustomDialogWebView;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

public class FragmentHelp extends Fragment implements View.OnClickListener {
    public static final String TAG = "FragmentHelp";
    private MainActivity mMainActivity;

    /**
     * Stays 0 unless the arguments carry a nonzero "CALL" int; nonzero means the screen was opened
     * from the full menu, and both the header icon and the header button's action branch on it.
     */
    private int mCallFragment = 0;

    // 도움말 메뉴뷰
    private TextView mSerciveInfoTextView;
    private TextView mNoticeTextView;
    private TextView mFaqTextView;
    private TextView mQnATextView;
    private TextView mRuleTextView;
    private TextView mUserInfoRuleTextView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        Bundle args = getArguments();
        // Bundle.getInt returns 0 for a missing key, so a bundle without "CALL" still leaves the
        // back-navigation behaviour.
        if (args != null) {
            // 프래그먼트가 실행 될 때 인자를 셋팅 했다면 옵션 값을 처리한다.
            mCallFragment = args.getInt("CALL");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // attaching here too would add it twice.
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);

        // 컴포넌트 연결 및 셋팅
        initComponent(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mMainActivity is assigned only here, after onCreateView has already wired the listeners;
        // the cast throws ClassCastException if this fragment is hosted by any other activity.
        Log.i(TAG, "onActivityCreated");

        // Firebase Analytics - 액티비티 화면기록
        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(), "도움말");

        // 페이지가 열린 수 업데이트
        Common3dAdver.addPageViewCount();

        // Activity 인스턴스 얻음
        mMainActivity = (MainActivity) getActivity();

    }

    /**
     * 컴포넌트 연결 및 셋팅
     *
     * @param view root view
     */
    private void initComponent(View view) {
        // 헤더뷰 컴포넌트 연결
        Button headerLeftButton = (Button) view.findViewById(R.id.header_left_Button1);
        TextView headerTitleTextView = (TextView) view.findViewById(R.id.header_left_textView);
        // INVISIBLE rather than GONE keeps the unused header buttons' space, so the title and left
        // button stay where the shared header layout puts them.
        view.findViewById(R.id.header_rightButton1).setVisibility(View.INVISIBLE);  // 사용안함
        view.findViewById(R.id.header_rightButton2).setVisibility(View.INVISIBLE);  // 사용안함

        // The icon chosen below must match the branch in onClick: the menu icon goes with openMenu
        // when mCallFragment is nonzero, the back arrow with popStackFragment otherwise.
        headerTitleTextView.setText("도움말");

        // 헤더뷰 왼쪽 버튼 설정
        if (mCallFragment != 0) {
            // 전체 메뉴에서 호출
            headerLeftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.main_leftmenu_icon));
        } else {
            // 전체 메뉴 호출이 아닐 경우
            headerLeftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));  // 상단의 뒤로
        }

        // 컴포넌트 연결
        mSerciveInfoTextView = (TextView) view.findViewById(R.id.help_serviceInfo_textView);
        mNoticeTextView = (TextView) view.findViewById(R.id.help_notice_textView);
        mFaqTextView = (TextView) view.findViewById(R.id.help_faq_textView);
        mQnATextView = (TextView) view.findViewById(R.id.help_qna_textView);
        mRuleTextView = (TextView) view.findViewById(R.id.help_rule_textView);
        mUserInfoRuleTextView = (TextView) view.findViewById(R.id.help_userInfoRule_textView);

        // 리스너 연결
        headerLeftButton.setOnClickListener(this);
        // All rows share this fragment as listener and onClick dispatches on view id, so a new row
        // needs both a listener here and a case there.
        mSerciveInfoTextView.setOnClickListener(this);
        mNoticeTextView.setOnClickListener(this);
        mFaqTextView.setOnClickListener(this);
        mQnATextView.setOnClickListener(this);
        mRuleTextView.setOnClickListener(this);
        mUserInfoRuleTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // 헤더 뷰 버튼
            case R.id.header_left_Button1:
                // Same test as in initComponent, so the action always matches the icon the user
                // sees.
                if (mCallFragment != 0) {
                    // 전체 메뉴에서 호출
                    mMainActivity.openMenu();
                } else {
                    // 전체 메뉴에서 타고타고 오지 않았을 경우 스택에서 제거 처리(prev frgament 보여지도록)
                    mMainActivity.popStackFragment();
                }
                break;

            // 도움말 관련 메뉴 클릭 리스너
            case R.id.help_serviceInfo_textView:
                // Dialog 윈도우 생성
                CustomDialogWebView dialog = new CustomDialogWebView(getActivity(), R.style.custom_dialog_fullScreen);
                // The header and title are set before loadServiceInfomation and show, so the
                // dialog appears already configured.
                dialog.setHeaderLayoutVisible(true);
                dialog.setHeaderTitle("서비스 소개");
                dialog.loadServiceInfomation();
                dialog.show();

                break;
            case R.id.help_notice_textView:
                mMainActivity.startFragment(new FragmentNotice());
                break;
            case R.id.help_faq_textView:
                Log.d(TAG, "FAQ onClick..");

                mMainActivity.startFragment(new FragmentFAQ());

                break;
            case R.id.help_qna_textView:
                // 문의샤항 이메일 보내기
                StringBuffer contents = new StringBuffer();
                contents.append("문의 내용\n")
                        .append("*오류의 경우 캡쳐 화면 첨부, 결제의 경우 주문아이디를 기재해 주세요.\n");

                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email,
                // and the subject and body below arrive prefilled.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "help@support.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "문의사항을 접수합니다.");
                emailIntent.putExtra(Intent.EXTRA_TEXT, contents.toString());
                startActivity(Intent.createChooser(emailIntent, "Send email..."));

                break;
            case R.id.help_rule_textView:
                // 이용약관
                FragmentRule ruleFragment = new FragmentRule();
                // Set Arguments - fragment 1은 이용약관
                Bundle ruleArgs = new Bundle();
                // The two rule rows differ only in this "type" value handed to FragmentRule as an
                // argument.
                ruleArgs.putInt("type", FragmentRule.Type_Rule);
                ruleFragment.setArguments(ruleArgs);
                mMainActivity.startFragment(ruleFragment);
                break;
            case R.id.help_userInfoRule_textView:
                // 개인정보보호 이용방침
                FragmentRule userRuleFragment = new FragmentRule();

                // Set Arguments - fragment 2는 개인정보보호 이용방침
                Bundle userRuleArgs = new Bundle();
                userRuleArgs.putInt("type", FragmentRule.Type_UserRule);
                userRuleFragment.setArguments(userRuleArgs);
                mMainActivity.startFragment(userRuleFragment);
                break;
        }
    }


}
