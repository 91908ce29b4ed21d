/*
 * Shows one of two policy pages in an embedded WebView, with two tab buttons to switch between
 * them. onCreate reads the "type" argument, and initComponent uses it during onCreateView to pick
 * the first tab. Later tab clicks call the same setRule or setUserRule, which restyle both buttons
 * and load that tab's page. WebViewClientClass keeps followed links inside the WebView, and the
 * back button pops this fragment from the host activity.
 */
package elveza.bflix.Fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.Common.CommonColor;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

public class FragmentRule extends Fragment implements View.OnClickListener
{
    private static final String TAG = "FragmentRule";

    private MainActivity mMainActivity;

    private Button mUseRuleButton, mUserInfoButton;
    private WebView mWebView;

    protected int mColorSelected = Color.parseColor("#6f30c6");
    protected int mColorSelectedA = Color.parseColor("#b51d36");
    /**
     * Text colour of the unselected tab; the selected tab's colour comes from CommonColor instead.
     */
    protected int mColorDefault = Color.parseColor("#666666");

    /**
     * Either Type_Rule or Type_UserRule; any other value shows no page until a tab is tapped.
     */
    private int mType;

    public final static int Type_Rule = 1;
    public final static int Type_UserRule = 2;

    public FragmentRule()
    {

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments must be set before creation; a missing "type" key reads as 0, which matches
        // neither constant.
        mType = getArguments().getInt("type");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_rule, container, false);
        initComponent(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Counted once each time the host activity is created for this fragment.
        Common3dAdver.addPageViewCount();

        // The cast requires the host to be a MainActivity; onClick uses it for the back button.
        mMainActivity = (MainActivity) getActivity();
    }


    private void initComponent(View view)
    {

        Button backBtn = (Button) view.findViewById(R.id.header_left_Button1);

        TextView titleText = (TextView) view.findViewById(R.id.header_left_textView);
        titleText.setText("약관 및 정책");

        view.findViewById(R.id.header_rightButton1).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.header_rightButton2).setVisibility(View.INVISIBLE);

        backBtn.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));

        mUseRuleButton = (Button) view.findViewById(R.id.rule_useRule_Button);

        mUserInfoButton = (Button) view.findViewById(R.id.rule_userInfo_Button);

        mWebView = (WebView) view.findViewById(R.id.help_rule_webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a link tap would be handed to another app; this client keeps
        // loading inside this view.
        mWebView.setWebViewClient(new WebViewClientClass());

        // Picks the first tab during view creation, so the page starts loading as soon as the view
        // exists.
        if(mType == Type_Rule) {
            setRule();

        } else if(mType == Type_UserRule) {
            setUserRule();
        }

        // 버튼 이벤트 설정.
        backBtn.setOnClickListener(this);
        mUseRuleButton.setOnClickListener(this);
        mUserInfoButton.setOnClickListener(this);
    }


    private void setRule()
    {
        Log.d(TAG, "이용약관을 세팅합니다.");

        // Both buttons are restyled on every call, so the tabs look right whichever was selected
        // before.
        mUseRuleButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.movielist_tap));
        mUseRuleButton.setTextColor(CommonColor.getSelectedColor());

        mUserInfoButton.setBackgroundResource(R.drawable.policy_tab_off);
        mUserInfoButton.setTextColor(mColorDefault);

        // Runs on every tap, so tapping the tab that is already selected reloads its page.
        mWebView.loadUrl("http://www.streaming.example/main/policy/app");
    }


    private void setUserRule()
    {
        Log.d(TAG, "개인정보 처리방침을 세팅합니다.");

        mUserInfoButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.movielist_tap));
        mUserInfoButton.setTextColor(CommonColor.getSelectedColor());

        mUseRuleButton.setBackgroundResource(R.drawable.policy_tab_off);
        // Mirror of setRule: this tab gets the selected style and the other tab gets the off
        // drawable and default colour.
        mUseRuleButton.setTextColor(mColorDefault);

        mWebView.loadUrl("http://www.streaming.example/main/policy/app/1");
    }


    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

            case R.id.header_left_Button1:
                mMainActivity.popStackFragment();
                break;

            case R.id.rule_useRule_Button:
                Log.d(TAG, "이용약관 이벤트 호출");
                setRule();
                break;

            case R.id.rule_userInfo_Button:
                Log.d(TAG, "개인정보정책 이벤트 호출");
                setUserRule();
                break;

            default:
                break;
        }
    }


    // Web View Default browser 안띄우고 내부적으로 웹뷰 띄우기
    class WebViewClientClass extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true cancels the WebView's own handling, so this explicit loadUrl is what
            // opens the link in the same view.
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
}
