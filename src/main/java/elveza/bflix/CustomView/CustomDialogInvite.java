/*
 * A full-screen dialog shows an invite page in a WebView with JavaScript enabled, along with an
 * invite code and copy, share and close buttons. The page starts loading as soon as the dialog is
 * built. Button clicks go only to the listener the caller installs. The page's location prompts
 * are answered on the spot. Access is granted only when the requesting origin has the same scheme,
 * host and port as INVITE_URL, and the answer is never remembered.
 */
package elveza.bflix.CustomView;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import elveza.bflix.R;

public class CustomDialogInvite extends Dialog implements View.OnClickListener {
    private final String TAG = "CustomDialogInvite";
    private final String INVITE_URL = "https://www.app-host.example/event/invitePopup";

    private WebView mWebView;
    private WebSettings mWebSettings;

    private TextView mCodeTextView;
    private Button mCopyButton;
    private Button mShareButton;
    private Button mCloseButton;

    public CustomDialogInvite(Context context) {
        super(context);
        initUI();
    }

    public CustomDialogInvite(Context context, int themeResId) {
        super(context, themeResId);
        initUI();
    }

    public CustomDialogInvite(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.layout_dialog_invite_new);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mWebView = (WebView) findViewById(R.id.dialog_invite_webView);
        mCodeTextView = (TextView) findViewById(R.id.dialog_invite_code_textView);

        mCopyButton = (Button) findViewById(R.id.dialog_invite_copy_button);
        mShareButton = (Button) findViewById(R.id.dialog_invite_share_button);
        mCloseButton = (Button) findViewById(R.id.dialog_invite_close_button);

        initWebView();
    }

    /**
     * The buttons react only after this call, because initUI attaches no listener to them. One
     * listener serves all three, so it tells them apart by view id.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mCopyButton.setOnClickListener(listener);
        mShareButton.setOnClickListener(listener);
        mCloseButton.setOnClickListener(listener);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient());
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        // Loading starts in the constructor, before show(), so the page may be ready by the time
        // the dialog appears.
        mWebView.loadUrl(INVITE_URL);
    }

    public void setCodeTextView (String code) {
        mCodeTextView.setText(code);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        // 위치 권한 추가
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // The last argument, false, means the decision is not kept, so every prompt is checked
            // again.
            callback.invoke(origin, isInviteOrigin(origin), false);
        }
    };

    private boolean isInviteOrigin(String origin) {
        if (origin == null) return false;
        Uri originUri = Uri.parse(origin);
        Uri inviteUri = Uri.parse(INVITE_URL);
        return inviteUri.getScheme().equalsIgnoreCase(String.valueOf(originUri.getScheme()))
                && inviteUri.getHost().equalsIgnoreCase(String.valueOf(originUri.getHost()))
                && inviteUri.getPort() == originUri.getPort();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Logs the address of each page that finishes loading.
            Log.d(TAG, url);
            super.onPageFinished(view, url);
        }
    };
}
