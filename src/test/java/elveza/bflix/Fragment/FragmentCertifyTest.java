/*
 * Drives adult certification from MainActivity: the player's result opens FragmentCertify, its
 * mobile button opens a dialog with a WebView, and the tests answer as the page would by calling
 * the WebView's AppInterface object. One test checks the loaded URL and a successful answer, the
 * other a refused one.
 */
package elveza.bflix.Fragment;

import static elveza.bflix.AccountScreens.*;
import static elveza.bflix.TestBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;
import quarifen.utility.network.NetworkUtils;

/** Adult certification: the player asks for it (result 1006), the certification page answers through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class FragmentCertifyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private MainActivity main;
    private Dialog page;

    @Before
    public void openCertification() {
        resetApp();
        main = startApp();
        // Request code 1004 matches the player start that FragmentDetailTest checks; the data
        // Intent is null.
        main.onActivityResult(1004, 1006, null);
        click(waitFor(main, FragmentCertify.class).getView(), R.id.certify_mobile_Button);
        // The certification dialog is the latest dialog shown after the tap.
        page = ShadowDialog.getLatestDialog();
    }

    /** What the page's script does: AppInterface.bridgeService(action, s, retval), on the WebView's own thread. */
    private void bridge(String retval) throws Exception {
        Object bridge = shadowOf((WebView) page.findViewById(R.id.common_webView)).getJavascriptInterface("AppInterface");
        Method call = bridge.getClass().getMethod("bridgeService", String.class, String.class, String.class);
        // setAccessible lets invoke reach the method even when the bridge object's class is not
        // public.
        call.setAccessible(true);
        // The call runs off the main thread and is joined, so anything it posts to the main looper
        // runs only in the runUntil that follows.
        Thread thread = new Thread(() -> {
            try {
                call.invoke(bridge, "close_webview", CommonUserData.sSnack, retval);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        thread.join();
    }

    @Test
    public void certifiedByThePage() throws Exception {
        assertTrue(page.isShowing());
        String s = CommonUserData.sSnack;
        // The expected a is the MD5 of sCcode, s, type "1" and cert type "2", joined in that
        // order.
        assertEquals("https://auth.streamapp.example/v3/cert/newNameCheck?s=" + s + "&type=1&cert_type=2&a="
                        + NetworkUtils.getMD5Hash(CommonUserData.sCcode + s + "1" + "2"),
                shadowOf((WebView) page.findViewById(R.id.common_webView)).getLastLoadedUrl());

        // retval "0" is the success answer: the screen leaves FragmentCertify, sAdult becomes "Y"
        // and the dialog closes.
        bridge("0");
        runUntil(() -> !(top(main) instanceof FragmentCertify));
        assertEquals("Y", CommonUserData.sAdult);
        assertFalse(page.isShowing());
        assertTrue(ShadowToast.showedToast("성인 인증이 완료되었습니다."));
    }

    @Test
    public void minorIsRefused() throws Exception {
        bridge("-51");
        // For "-51" the toast text ends with the code itself, and the dialog, sAdult and the
        // screen stay as they were.
        runUntil(() -> ShadowToast.showedToast("미성년자는 성인인증을 받을 수 없습니다.-51"));
        assertTrue(page.isShowing());
        assertEquals("N", CommonUserData.sAdult);
        assertTrue(top(main) instanceof FragmentCertify);
    }
}
