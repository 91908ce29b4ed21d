/*
 * Shows FAQ pages in a WebView under a row of category tabs built from a category list fetched
 * through Retrofit once the activity exists. setFAQMenuList appends service_type to every category
 * URL and records each host in mFAQHosts. It does the same for the first page it loads, so the
 * WebView client and the JavaScript bridge treat only https pages on those hosts as FAQ pages.
 * Other http links are sent to an external browser. A "no" argument makes the first page a
 * specific FAQ entry; otherwise the first tab is highlighted and its URL loaded.
 */
package elveza.bflix.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.JSONData.FAQCategory;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

public class FragmentFAQ extends Fragment implements View.OnClickListener {

    private static final String TAG = "FragmentFAQ";
    private MainActivity mMainActivity;

    /**
     * Tabs in creation order; setTapButtonBackground finds the selected one by comparing tags,
     * which hold the category number.
     */
    private ArrayList<Button> mButtons = new ArrayList<>();
    private WebView mWebView;
    private LinearLayout mParentLay;
    private RetrofitService mRetrofitService = null;
    private Call<String> mCallFaqCategory;
    private Gson mGson = new Gson();
    private String mNo = null;
    /**
     * Grows by one host per category plus one for the first page; duplicates are kept, since only
     * contains is used on it.
     */
    private ArrayList<String> mFAQHosts = new ArrayList<>();   // FAQ 페이지를 주는 호스트 (서버가 준 주소의 호스트)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if ( args != null ) {
            // A caller such as FragmentCertify passes "5" here; without arguments mNo stays null
            // and the first tab is used.
            mNo = args.getString("no");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        initComponent(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Common3dAdver.addPageViewCount();

        mMainActivity = ((MainActivity) getActivity());
        mRetrofitService = new RetrofitManager().getBFlixRetrofitService("api");

        //  FAQ 카테고리 목록 요청
        mCallFaqCategory = mRetrofitService.faqCategory(null);

        // Asynchronous: the tabs and the first page appear only when callback.onResponse runs.
        mCallFaqCategory.enqueue(callback);

    }

    private void initComponent(View view ) {

        Button headerLeftButton = (Button) view.findViewById(R.id.header_left_Button1);
        TextView headerLeftTextView = (TextView) view.findViewById(R.id.header_left_textView);
        Button headerRightButton1 = (Button) view.findViewById(R.id.header_rightButton1);
        Button headerRightButton2 = (Button) view.findViewById(R.id.header_rightButton2);
        mWebView = (WebView) view.findViewById(R.id.help_rule_webView);
        mParentLay = (LinearLayout) view.findViewById(R.id.help_faq_parent_lay);

        headerLeftTextView.setText("FAQ");
        headerRightButton1.setVisibility(View.INVISIBLE);
        headerRightButton2.setVisibility(View.INVISIBLE);
        headerLeftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));

        // JavaScript is needed for the pages to call the AppInterface bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClientClass());

        // Pages reach bridgeService as AppInterface.bridgeService(name, val); the bridge itself
        // checks that the current page is an FAQ page before acting.
        mWebView.addJavascriptInterface(new AndroidBridge(), "AppInterface");

        headerLeftButton.setOnClickListener(this);

    }


    /**
     * Created with the fragment, so it already exists when onActivityCreated enqueues the request.
     */
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // 화면을 떠난 뒤에 온 응답은 버린다
            if (getActivity() == null) return;

            // A missing body is ignored silently; only a parsed retval of "0" builds the tabs, and
            // any other value shows a network error toast.
            if ( response != null && response.body() != null ) {

                String strBody = response.body().toString();
                FAQCategory faqCategory = mGson.fromJson(strBody, FAQCategory.class);

                if ( faqCategory.getRetval().equals("0") ) {

                    setFAQMenuList(faqCategory);

                } else {
                    Toast.makeText(getActivity(), "네트워크 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                }

            }

        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

    private void setFAQMenuList(FAQCategory faqMenu) {

        ArrayList<FAQCategory.Item> menuList = faqMenu.getOutput().getList();

        int width;

        // Tab width is 160dp on tablets and 120dp otherwise, each converted to pixels along with
        // the 48dp height.
        if (UIUtils.isTablet(getActivity())) {
            Log.d(TAG, "태블릿입니다.");
            width = 160;
        } else {
            Log.d(TAG, "태블릿이 아닙니다.");
            width = 120;
        }

        for (FAQCategory.Item item : menuList) {

            String no = item.getNo();
            String name = item.getName();
            // The URL is rewritten and stored back into the item, so the first-page fallback below
            // also loads it with service_type, for example "...?cat=1" becoming
            // "...?cat=1&service_type=" plus SECTION_TYPE.
            String url = item.getUrl() + "&service_type=" + CommonUserData.SECTION_TYPE;
            item.setUrl(url);
            // Registering the host here is what lets isFAQPage accept this tab's page and the
            // links inside it.
            mFAQHosts.add(Uri.parse(url).getHost());

            float widthDp = UIUtils.convertDpToPixel(width, getActivity());
            int dh = (int) UIUtils.convertDpToPixel(48, getActivity()); // dp 높이 48 픽셀로 변환
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)widthDp, dh);

            final Button categoryButton = new Button(getActivity());
            categoryButton.setText(name);
            categoryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            categoryButton.setBackgroundResource(R.drawable.faq_tap_off);
            categoryButton.setLayoutParams(lp);
            //클릭 리스너 설정.
            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //카테 고리 별로 설정한 태그 값을 가지고 옴.
                    String tag = (String) categoryButton.getTag();

                    setTapButtonBackground(tag);

                    mWebView.loadUrl(url);

                }
            });

            // The category number becomes the tag that the click handler passes to
            // setTapButtonBackground.
            categoryButton.setTag(no);
            mButtons.add(categoryButton);
            mParentLay.addView(categoryButton);

        }

        String loadUrl = null;

        // 특정 FAQ 번호가 전달된 경우
        if ( mNo != null ) {

            // A specific entry leaves every tab unhighlighted, because only the else branch marks
            // a tab as selected.
            loadUrl = "https://api.service.example/v3/help/faqList?show_no=" + mNo;
        } else {

            // The first category counts as selected, and its URL already carries service_type from
            // the loop above.
            mButtons.get(0).setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.movielist_tap));

            loadUrl = menuList.get(0).getUrl();
        }

        //맨 처음에는 First 로드 url 설정
        mFAQHosts.add(Uri.parse(loadUrl).getHost());
        // The host of this first page was added just above, so links followed from it also pass
        // isFAQPage.
        mWebView.loadUrl(loadUrl);


    }

    /**
     * Exactly the buttons whose tag equals the given category number get the selected background;
     * all others are reset to the off drawable.
     */
    private void setTapButtonBackground(String tag) {

        for ( Button button : mButtons ) {

            if ( tag.equals(button.getTag()) ) {

                Log.d(TAG, "선택된 버튼은 TapOn Res를 세팅합니다.");
                button.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.movielist_tap));

            } else {

                Log.d(TAG, "이외의 버튼은 TapOff Res를 세팅합니다.");
                button.setBackgroundResource(R.drawable.faq_tap_off);

            }

        }

    }

    /**
     * Created with the looper of the thread that constructs the fragment, so posted bridge work
     * runs there instead of on the WebView's JavaScript thread.
     */
    private final Handler handler = new Handler();

    private class AndroidBridge {
        @JavascriptInterface
        public void bridgeService(final String name, final String val) {
            // Posting is needed because mWebView.getUrl and startActivity must run on the UI
            // thread, not on the thread that calls into the bridge.
            handler.post(new Runnable() {
                public void run() {
                    // Only the "faq_link" name coming from an FAQ page opens val in an external
                    // app; any other name or page is ignored.
                    if(name.equals("faq_link") && isFAQPage(mWebView.getUrl())) {
                        Intent goWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(val));
                        startActivity(goWeb);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        switch ( v.getId() ) {

            case R.id.header_left_Button1:
                mMainActivity.popStackFragment();
                break;

        }

    }

    // FAQ 페이지: FAQ 호스트의 https 페이지. 이 페이지만 화면 안에서 열고 브리지를 쓸 수 있다
    private boolean isFAQPage(String url) {
        // A null URL becomes an empty string, which parses with no scheme or host, so the check
        // returns false.
        Uri uri = Uri.parse(url == null ? "" : url);
        // The scheme must be exactly "https", so an http page on a listed host is treated as not
        // an FAQ page.
        return "https".equals(uri.getScheme()) && mFAQHosts.contains(uri.getHost());
    }

    class WebViewClientClass extends WebViewClient {

        /**
         * Always returns true, so the WebView never navigates on its own. FAQ pages are reloaded
         * in place, other http or https links open externally because "https" also starts with
         * "http", and every other scheme is dropped.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 다른 곳의 링크는 브라우저로 연다
            if (isFAQPage(url)) {
                view.loadUrl(url);
            } else if (url.startsWith("http")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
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
