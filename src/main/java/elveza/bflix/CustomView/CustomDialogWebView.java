/*
 * Shows a full-screen dialog around a WebView that loads certification, help, event and purchase
 * pages, and turns results that the page reports through a JavaScript bridge into app state and
 * callbacks. Three-argument bridge calls are re-posted to the main thread, checked against the
 * page that is currently loaded, and routed by action to a result handler. A zero result stores
 * the returned session value in CommonUserData.sSnack. For purchase actions it then fetches the
 * user's item info, copies it into CommonUserData, and shows a confirmation dialog whose button
 * reports the buy type to OnBuySuccessListener. Intent and store links are handed to other apps,
 * and a loading dialog covers each page load.
 */
package elveza.bflix.CustomView;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.URISyntaxException;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.CommonDomain;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.JSONData.UserItemInfo;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.PremiumNewActivity;

/**
 * The cancel and confirm buttons only appear once setCancelListener or setConfirmListener shows
 * them. The bottom bar is only revealed by loadEventPage, and the header can be hidden with
 * setHeaderLayoutVisible.
 */
public class CustomDialogWebView extends Dialog implements View.OnClickListener{
    private static final String TAG = "CustomDialogCertify";

    /**
     * These are matched against the first argument of the page's three-argument bridge call.
     * ACTION_ADULT routes to the certification handler, and the other two route to the purchase
     * handlers.
     */
    private final String ACTION_ADULT = "close_webview";
    private final String ACTION_BBTAN = "cash_webview";
    private final String ACTION_SUB = "subs_webview";

    /**
     * This is kept to start activities and build dialogs. onFailure casts it to
     * PremiumNewActivity, so a failed item lookup expects the dialog to have been created with
     * that activity.
     */
    private Context mContext;

    private RetrofitManager mRetrofitManager = null;
    private RetrofitService mRetrofitAuthService;
    private Gson mGson = new Gson();

    /**
     * This holds the most recent userItemInfo call so that onFailure can recognise it and replace
     * it with a clone.
     */
    private Call<String> mCallUserItemInfo;

    private WebView mWebView = null;

    private OnCertifyListener mListener = null;
    private OnWebViewButtonListener mCancelListener = null;
    private OnWebViewButtonListener mConfirmListener = null;

    private OnPopupLinkListener mOnPopupLinkListener = null;
    private OnBuySuccessListener mOnBuySuccessListener = null;

    private LinearLayout mHeaderLay;
    private LinearLayout mBottomLay;
    private Button mCancelButton;
    private Button mConfirmButton;

    /**
     * This is "1" after a subscription result and "2" after a cash result. It is set before the
     * request is enqueued and read later by the callback for the success text and the listener.
     */
    private String mBuyType;

    private TextView mHeaderTitleTextView;

    public void setOnCertifyListener(OnCertifyListener listener){
        mListener = listener;
    }

    public void setmOnPopupLinkListener(OnPopupLinkListener listener){
        mOnPopupLinkListener = listener;
    }

    public void setOnBuySuccessListener(OnBuySuccessListener listener){
        mOnBuySuccessListener = listener;
    }

    public interface OnCertifyListener{
        void onCertyfySuccess();
    }

    public interface OnPopupLinkListener{
        void popupLink(String link);
    }

    public interface OnBuySuccessListener{
        void onBuySeccess(String type);
    }

    public interface OnWebViewButtonListener{
        void onClick(View view);
    }

    public CustomDialogWebView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CustomDialogWebView(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    private void init(){
        // The content view must be set first, because every findViewById below looks inside this
        // layout.
        setContentView(R.layout.layout_common_webview);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window's bounds to the windows behind
        // it. With a MATCH_PARENT layout, little area is left outside.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        mWebView = findViewById(R.id.common_webView);
        mHeaderLay = findViewById(R.id.common_webView_header_lay);
        mBottomLay = findViewById(R.id.common_webView_bottom_lay);
        mCancelButton = findViewById(R.id.common_webView_cancel_Button);
        mConfirmButton = findViewById(R.id.common_webView_confirm_Button);

        Button backButton = findViewById(R.id.header_left_Button1);
        mHeaderTitleTextView = findViewById(R.id.header_left_textView);
        mHeaderTitleTextView.setText("성인 인증");

        findViewById(R.id.header_rightButton1).setVisibility(View.INVISIBLE);
        findViewById(R.id.header_rightButton2).setVisibility(View.INVISIBLE);

        backButton.setBackground(UIUtils.getAttributeDrawable(mContext, R.attr.top_back));

        backButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new WebViewClientClass());
        mWebView.setWebChromeClient(webChromeClient);
        // Page scripts reach the bridge under the name AppInterface. Only MyBridge methods
        // annotated with @JavascriptInterface are callable.
        mWebView.addJavascriptInterface(new MyBridge(), "AppInterface");

        mRetrofitManager = new RetrofitManager();
        // This service is used only for the userItemInfo lookup that follows a successful purchase
        // result.
        mRetrofitAuthService = mRetrofitManager.getBFlixRetrofitService("auth");
    }

    public void setHeaderLayoutVisible(boolean visible){
        if(visible){
            mHeaderLay.setVisibility(View.VISIBLE);
        }else{
            mHeaderLay.setVisibility(View.GONE);
        }
    }

    public void setHeaderTitle(String title){
        mHeaderTitleTextView.setText(title);
    }

    public void loadCertifyPage(String type){
        // The hash is MD5 over sCcode, then sSnack, then type, then the literal "2", which matches
        // cert_type=2 in the query. For type "A", the input is sCcode + sSnack + "A2".
        String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + type + "2");
        String url = "https://auth.streamapp.example/v3/cert/newNameCheck?s="+CommonUserData.sSnack+"&type="+type+"&cert_type=2&a="+hash;
        Log.d(TAG, "성인인증 URL : " + url);
        mWebView.loadUrl(url);
    }

    public void loadServiceInfomation(){
        String url = "https://m.streamapp.example/help/main?app_flg=1";
        mWebView.loadUrl(url);
    }

    public void loadEventPage(String link){
        Log.d(TAG, "loadEventPage : " + link);
        // Only event pages reveal the bottom button bar, so the cancel and confirm buttons have
        // somewhere to show.
        mBottomLay.setVisibility(View.VISIBLE);
        mWebView.loadUrl(link);
    }

    public void loadBuyWebPremium(String url){
        mWebView.loadUrl(url);
    }

    /**
     * This shows and labels the cancel button. onClick forwards presses on it to the given
     * listener.
     */
    public void setCancelListener(String title, OnWebViewButtonListener cancelListener){
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelListener = cancelListener;
        mCancelButton.setText(title);
    }

    public void setConfirmListener(String title, OnWebViewButtonListener confirmListener){
        mConfirmButton.setVisibility(View.VISIBLE);
        mConfirmListener = confirmListener;
        mConfirmButton.setText(title);
    }

    public void setConfirmNotRollOverBackground(){
        mConfirmButton.setBackground(UIUtils.getAttributeDrawable(getContext(), R.attr.dialog_btn_off));
        mConfirmButton.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onClick(View v) {
        // The header back button closes the dialog. The cancel and confirm buttons delegate
        // entirely to the listeners set by the setters.
        switch (v.getId()){
            case R.id.header_left_Button1:
                dismiss();
                break;
            case R.id.common_webView_cancel_Button:
                mCancelListener.onClick(v);
                break;
            case R.id.common_webView_confirm_Button:
                mConfirmListener.onClick(v);
                break;
        }
    }

    class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // intent:// links launch the target app, or its store page when it isn't installed
            if(url.startsWith("intent://")) {
                Intent intent = null;

                try {
                    // URI_INTENT_SCHEME parses the full intent form, including the package, action
                    // and extras encoded in the link.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // The BROWSABLE category is added and the component and selector are
                        // cleared, so the link cannot name a specific activity. Only activities
                        // that accept browsable intents can be chosen.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        mContext.startActivity(intent);
                    }
                } catch (URISyntaxException e) {

                } catch (ActivityNotFoundException e) {

                    // When no activity handles the intent, this falls back to the package named in
                    // the link and opens its store entry. If the package is null or empty, nothing
                    // is opened.
                    String packageName = intent.getPackage();


                    if (packageName != null && !packageName.equals("")) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }

                }

                // Returning true stops the WebView from trying to load the intent link itself,
                // even when parsing failed and nothing was launched.
                return true;
            }else if (url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id=")) {
                Uri uri  = Uri.parse(url);
                String id = uri.getQueryParameter("id");

                if (id != null && !id.equals("")) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                }

                return true;
            }

            // Every other URL is left for the WebView to load normally.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LoadingDialog.hideLoadingDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loading dialog is shown on every page start, including redirects, and hidden in
            // onPageFinished.
            LoadingDialog.showLoadingDialog(getContext(), R.style.custom_dialog_fullScreen, null);
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts get the default WebChromeClient handling. Overriding this changes nothing in
            // behaviour.
            return super.onJsAlert(view, url, message, result);
        }
    };



    private class MyBridge {
        @JavascriptInterface
        public void bridgeService(String action, String link) {
            // The two-argument overload ignores action and passes link straight to the popup
            // listener. It runs on the bridge thread, not through post.
            mOnPopupLinkListener.popupLink(link);
        }

        @JavascriptInterface
        public void bridgeService(String action, String snack, String retval) {
            // WebView calls the bridge on its own thread; the results touch the screen, so they run on the main thread
            mWebView.post(() -> onBridgeResult(action, snack, retval));
        }

        private void onBridgeResult(String action, String snack, String retval) {
            // 세션과 인증·구매 결과는 앱 자신의 페이지(인증 서버, streamapp.example 의 https 페이지)만 넘길 수 있다
            if (!isAppPage(mWebView.getUrl())) return;
            // An action matching none of the three constants is ignored without closing the
            // dialog.
            switch (action) {
                case ACTION_ADULT:
                    checkRetvalAdult(snack, retval);
                    break;
                case ACTION_BBTAN:
                    checkRetvalBBtan(snack, retval);
                    break;
                case ACTION_SUB:
                    checkRetvalSub(snack, retval);
                    break;
            }

        }

        private void checkRetvalAdult(String snack, String retval){
            // retval must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException otherwise. Zero stores the session and notifies the listener
            // before closing. -112 shows a toast and closes. -51 shows a toast but leaves the
            // dialog open on the page. Any other value closes silently.
            switch (Integer.parseInt(retval)){
                case 0:
                    CommonUserData.sSnack = snack;
                    if (mListener != null) mListener.onCertyfySuccess();
                    dismiss();
                    break;
                case -112:
                    Toast.makeText(getContext(), "이미 인증된 휴대폰 번호입니다."+retval, Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;
                case -51:
                    Toast.makeText(getContext(), "미성년자는 성인인증을 받을 수 없습니다."+retval, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    dismiss();
                    break;
            }
        }

        private void checkRetvalBBtan(String snack, String retval){
            switch (Integer.parseInt(retval)) {
                case 0:            // 성공
                    // The buy type is recorded before the request so that the shared callback can
                    // tell a cash purchase from a subscription.
                    mBuyType = "2";
                    CommonUserData.sSnack = snack;
                    // The signature is MD5 of sCcode followed by the snack just stored. For this
                    // reason, the assignment above must come before this line.
                    String subs_sig_str = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack);
                    mCallUserItemInfo = mRetrofitAuthService.userItemInfo(CommonUserData.sSnack, subs_sig_str);
                    mCallUserItemInfo.enqueue(callback);
                    break;
                default:
                    dismiss();
                    break;
            }
        }

        private void checkRetvalSub(String snack, String retval){
            switch (Integer.parseInt(retval)) {
                case 0:            // 성공
                    // This mirrors checkRetvalBBtan except that it marks the purchase as a
                    // subscription with "1".
                    mBuyType = "1";
                    CommonUserData.sSnack = snack;
                    String subs_sig_str = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack);
                    mCallUserItemInfo = mRetrofitAuthService.userItemInfo(CommonUserData.sSnack, subs_sig_str);
                    mCallUserItemInfo.enqueue(callback);
                    break;
                default:
                    dismiss();
                    break;
            }
        }
    }

    private boolean isAppPage(String url) {
        if (url == null) return false;
        String host = Uri.parse(url).getHost();
        // Because && binds tighter than ||, the URL passes in two cases. The first is when it
        // starts with the auth domain prefix. The second is when it is an https page whose host
        // ends in ".streamapp.example". The leading dot means the bare domain fails the second
        // test, and an http page can only pass through the auth prefix.
        return url.startsWith(CommonDomain.getDomain("auth"))
                || url.startsWith("https://") && host != null && host.endsWith(".streamapp.example");
    }

    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if(response != null) {
                // The body is JSON text that Gson maps onto UserItemInfo. Its retval string is
                // then parsed as an int.
                String json = response.body().toString();
                Log.d(TAG, json);

                UserItemInfo data = mGson.fromJson(json, UserItemInfo.class);
                int retval = Integer.parseInt(data.getRetval());

                if(retval == 0){
                    UserItemInfo.Output output = data.getOutput();
                    // A zero retval copies the item fields into the static CommonUserData fields,
                    // where other screens read them.
                    CommonUserData.sItemId = output.getItem_id();
                    CommonUserData.sItemName = output.getItem_name();
                    CommonUserData.sItem_Status = output.getItem_status();
                    CommonUserData.sExpire_date = output.getExpire_date();
                    CommonUserData.sUser_pay = output.getUser_pay();
                    CommonUserData.sUserCash = output.getUser_cash();

                    CustomDialogDefault customDialogInapp = new CustomDialogDefault(mContext, R.style.custom_dialog_fullScreen);
                    customDialogInapp.setConfirmNotRollOverBackground();
                    customDialogInapp.setTitle("상품 구매");
                    // Buy type "1" shows the subscription success text. Any other value shows the
                    // cash success text.
                    customDialogInapp.setContent(mBuyType.equals("1") ? mContext.getString(R.string.successNormal) : mContext.getString(R.string.successBBtan));
                    customDialogInapp.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                        @Override
                        public void onClickDefaultDialog(View v) {
                            // Confirming first closes the inner dialog, then reports mBuyType,
                            // then closes this WebView dialog.
                            customDialogInapp.dismiss();
                            mOnBuySuccessListener.onBuySeccess(mBuyType);
                            dismiss();
                        }
                    });

                    customDialogInapp.show();
                }else {
                    // A nonzero retval closes the dialog with an error toast, and the buy listener
                    // is not notified.
                    dismiss();
                    Toast.makeText(mContext, "예기치 않은 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // A Retrofit call can only be executed once, so the failed call is cloned. Storing the
            // clone lets a later failure of that clone still match mCallUserItemInfo.
            if(call == mCallUserItemInfo){
                mCallUserItemInfo = mCallUserItemInfo.clone();
                call = mCallUserItemInfo;
            }
            // The fresh call and this same callback are passed to the network error dialog. Any
            // retry it makes therefore ends up back in onResponse or onFailure here.
            NetworkException.showExceptionNetworkErrorDialog((PremiumNewActivity) mContext, call, callback);
        }
    };
}
