/*
 * Starts IntroActivity from the launcher Intent, or from one carrying a Firebase dynamic link, and
 * follows its start-up: version check with update and maintenance dialogs, guest login or
 * autologin, install referrer and link handling, then the route to the guide or main screen after
 * 1 s. Tests set versions, notices and failures in the backend state, or stop and restart the
 * server to break the connection. A fake Play Store referrer service is set up through
 * Robolectric's package manager and service binding. Results are read from CommonUserData statics,
 * the app's package-named preferences, backend state and the next started Intent.
 */
package elveza.bflix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.TextView;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import java.net.URI;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import elveza.bflix.Common.CommonRemoteConfig;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.DynamicLink.DynamicLink;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.stub.BackendStub;

/** IntroActivity started from the launcher Intent against the backend stand-in (jobs 1-5). */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * These statics persist across tests, and several assertions expect them at these values, such
     * as an empty sSnack or SECTION_TYPE "1".
     */
    @Before
    public void reset() {
        CommonUserData.sSnack = "";
        CommonUserData.sCcode = "";
        CommonUserData.sPushToken = "";
        CommonUserData.sRecommenderCode = "";
        CommonUserData.SECTION_TYPE = "1";
        CommonUserData.SERVER_MODE = false;
        DynamicLink.movie_no = null;
    }

    @After
    public void hideLoading() {
        LoadingDialog.hideLoadingDialog();
    }

    @Test
    public void guestLoginOpensTheGuide() {
        IntroActivity intro = start(launcher());
        // A non-empty sSnack marks the guest login as done.
        TestBackend.waitUntil(() -> !CommonUserData.sSnack.isEmpty());
        assertFalse(CommonUserData.sCcode.isEmpty());
        assertEquals(GuideActivity.class.getName(), nextAfterOneSecond(intro).getComponent().getClassName());
    }

    @Test
    public void routingFollowsGuideFirstAndAutologin() {
        // With GuideFirst set, the same start goes to MainActivity instead of the guide.
        prefs().edit().putBoolean("GuideFirst", true).commit();
        IntroActivity intro = start(launcher());
        TestBackend.waitUntil(() -> !CommonUserData.sSnack.isEmpty());
        assertEquals(MainActivity.class.getName(), nextAfterOneSecond(intro).getComponent().getClassName());

        CommonUserData.sSnack = "";
        prefs().edit().putBoolean("autologin", true).commit();
        intro = start(launcher());
        IntroActivity first = intro;
        // With autologin set, the intro goes to MainActivity without a guest login: it finishes
        // while sSnack is still empty. first is an effectively final copy for the lambda.
        TestBackend.waitUntil(() -> first.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", CommonUserData.sSnack);
    }

    @Test
    public void optionalUpdateOpensTheStoreOrContinues() {
        // This version pair gives the optional update, whose cancel button offers "later"; the
        // pair ("1.1", "1.1") below gives the forced one.
        backend.stub.state().setVersions("1.1", "1.0");
        IntroActivity intro = start(launcher());
        Dialog update = dialog("업데이트");
        assertEquals("나중에", text(update, R.id.dialog_default_cancel_Button));
        update.findViewById(R.id.dialog_default_confirm_Button).performClick();
        Intent store = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Confirm opens the store page for elveza.bflix and does not go on to log in.
        assertEquals("market://details?id=elveza.bflix", store.getDataString());
        assertEquals("", CommonUserData.sSnack);

        // Cancel on the same dialog closes it, and the flow goes on to the guest login and the
        // guide.
        update.findViewById(R.id.dialog_default_cancel_Button).performClick();
        assertFalse(update.isShowing());
        TestBackend.waitUntil(() -> !CommonUserData.sSnack.isEmpty());
        assertEquals(GuideActivity.class.getName(), nextAfterOneSecond(intro).getComponent().getClassName());
    }

    // Forced update: the dialog stays and only offers the store ("취소" ends the process). A maintenance
    // notice (show_type 4) comes before any version check; confirming it closes the intro.
    @Test
    public void forcedUpdateAndMaintenanceStopTheFlow() {
        backend.stub.state().setVersions("1.1", "1.1");
        IntroActivity intro = start(launcher());
        Dialog forced = dialog("업데이트");
        assertEquals("취소", text(forced, R.id.dialog_default_cancel_Button));
        forced.findViewById(R.id.dialog_default_confirm_Button).performClick();
        assertEquals("market://details?id=elveza.bflix", shadowOf(intro).getNextStartedActivity().getDataString());
        // The forced dialog stays up after the store is opened.
        assertTrue(forced.isShowing());

        backend.stub.state().addNotice("9", "4", "");
        intro = start(launcher());
        Dialog notice = dialog("서비스 점검 안내");
        notice.findViewById(R.id.dialog_default_confirm_Button).performClick();
        assertTrue(intro.isFinishing());
        assertEquals("", CommonUserData.sSnack);
    }

    // A failed call shows the network dialog; "다시 시도" sends it again and the flow goes on, for the
    // version request and for the guest login.
    @Test
    public void networkErrorRetryContinues() {
        // The port is kept so a new server can start at the address the app already uses; stopping
        // the server makes the version request fail on connection.
        int port = URI.create(backend.stub.url()).getPort();
        backend.stub.stop();
        IntroActivity intro = start(launcher());
        Dialog error = dialog("네트워크 연결 안내");
        // A fresh server starts with new state, so the versions are set again before the retry.
        backend.stub = BackendStub.start(port);
        backend.stub.state().setVersions("1.1", "1.0");
        error.findViewById(R.id.dialog_default_confirm_Button).performClick();
        Dialog update = dialog("업데이트");

        // Stopped again so the guest login that follows the update dialog fails; the server is
        // back before the second retry.
        backend.stub.stop();
        update.findViewById(R.id.dialog_default_cancel_Button).performClick();
        error = dialog("네트워크 연결 안내");
        backend.stub = BackendStub.start(port);
        error.findViewById(R.id.dialog_default_confirm_Button).performClick();
        TestBackend.waitUntil(() -> !CommonUserData.sSnack.isEmpty());
        assertEquals(GuideActivity.class.getName(), nextAfterOneSecond(intro).getComponent().getClassName());
    }

    // An HTTP error (no body) of the version request and of the guest login shows the same dialog; "다시 시도" goes on.
    @Test
    public void httpErrorRetryContinues() {
        // failNext affects only the next request to that path; the second one is set before the
        // retry, so the retried version request succeeds and the guest login fails once.
        backend.stub.failNext("v3/setting/versionInfo");
        IntroActivity intro = start(launcher());
        Dialog error = dialog("네트워크 연결 안내");
        backend.stub.failNext("v3/login/guestLogin");
        error.findViewById(R.id.dialog_default_confirm_Button).performClick();
        dialog("네트워크 연결 안내").findViewById(R.id.dialog_default_confirm_Button).performClick();
        TestBackend.waitUntil(() -> !CommonUserData.sSnack.isEmpty());
        assertEquals(GuideActivity.class.getName(), nextAfterOneSecond(intro).getComponent().getClassName());
    }

    @Test
    public void installReferrerIsSavedAndReported() {
        // Each call of c returns install_referrer; its p, lno and postback_id are saved as pno,
        // lno and postback_id, and p is reported to the backend.
        playStore(new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", "p=12&lno=3&postback_id=x");
                return details;
            }
        });

        start(launcher());
        TestBackend.waitUntil(() -> backend.stub.state().installs.contains("12"));
        assertEquals("12", prefs().getString("pno", null));
        assertEquals("3", prefs().getString("lno", null));
        assertEquals("x", prefs().getString("postback_id", null));
    }

    // The referrer service fails: nothing is read and the start goes on.
    @Test
    public void failingReferrerServiceIsPassedOver() {
        // Here every call of c throws RemoteException.
        playStore(new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) throws RemoteException {
                throw new RemoteException("referrer");
            }
        });
        IntroActivity intro = start(launcher());
        TestBackend.waitUntil(() -> !CommonUserData.sSnack.isEmpty());
        assertFalse(prefs().contains("pno"));
        assertEquals(GuideActivity.class.getName(), nextAfterOneSecond(intro).getComponent().getClassName());
    }

    // The device's Play Store: its referrer service answers the library's own AIDL interface.
    private void playStore(IGetInstallReferrerService.Stub referrer) {
        // The fake store lives under com.android.vending with the component the bind Intent names.
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = service.getPackageName();
        store.versionCode = 83000000;
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = service.getPackageName();
        resolve.serviceInfo.name = service.getClassName();
        // Makes the bind Intent resolve to the fake store's service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        // Binding that Intent hands the referrer stub back as the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, referrer);
    }

    @Test
    public void partnerDynamicLinkIsSaved() {
        // A partner link's p, lno and postback_id are saved under the same keys as the install
        // referrer.
        start(withLink("https://bflix.page.link/?screen_no=3&p=34&lno=5&postback_id=pb"));
        TestBackend.waitUntil(() -> prefs().contains("postback_id"));
        assertEquals("34", prefs().getString("pno", null));
        assertEquals("5", prefs().getString("lno", null));
        assertEquals("pb", prefs().getString("postback_id", null));
    }

    // Other links: an invite code is kept alone; without one, the movie and the section are kept.
    @Test
    public void inviteCodeTakesPrecedenceOverMovieAndSection() {
        // With invite_code present only sRecommenderCode is set; movie_no stays null and
        // SECTION_TYPE keeps the "1" from reset().
        start(withLink("https://bflix.page.link/?invite_code=AB12&movie_no=1001&service_type=2"));
        TestBackend.waitUntil(() -> CommonUserData.sRecommenderCode.equals("AB12"));
        assertNull(DynamicLink.movie_no);
        assertEquals("1", CommonUserData.SECTION_TYPE);

        // Without an invite code, movie_no is kept and service_type 2 sets SECTION_TYPE to "2".
        start(withLink("https://bflix.page.link/?movie_no=1001&service_type=2"));
        TestBackend.waitUntil(() -> "1001".equals(DynamicLink.movie_no));
        assertEquals("2", CommonUserData.SECTION_TYPE);
    }

    // ReviewCount counts launches, ServerMode is read, remote config sets ctr_type, and with no Play
    // services the FCM token fetch fails and keeps the token that guest login signs.
    @Test
    public void startUpReadsAndCountsSettings() {
        // ReviewCount 4 must become 5 after one launch, and ctr_type starts as "old" so its change
        // to "" shows.
        prefs().edit().putInt("ReviewCount", 4).putBoolean("ServerMode", true).commit();
        CommonRemoteConfig.ctr_type = "old";
        CommonUserData.sPushToken = "token1";
        start(launcher());
        TestBackend.waitUntil(() -> !CommonUserData.sSnack.isEmpty());
        assertEquals(5, prefs().getInt("ReviewCount", 0));
        assertTrue(CommonUserData.SERVER_MODE);
        assertEquals("", CommonRemoteConfig.ctr_type);
        assertEquals("token1", CommonUserData.sPushToken);
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private Intent withLink(String link) {
        Intent intent = launcher();
        // Only the link string is set in DynamicLinkData; it is written under the extra key the
        // Firebase dynamic links library reads from the Intent.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, link, 0, 0L, null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return intent;
    }

    private static IntroActivity start(Intent intent) {
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Asserts nothing has started yet, then after 1 s of looper time the activity must be
     * finishing and have started its next screen, which is returned.
     */
    private static Intent nextAfterOneSecond(Activity activity) {
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits for a shown dialog with this title. */
    private static Dialog dialog(String title) {
        Dialog[] found = new Dialog[1];
        TestBackend.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(R.id.dialog_default_title_textView);
                // Dialogs are matched only by the text in dialog_default_title_textView; if
                // several match, the last in the list wins.
                if (d.isShowing() && t != null && t.getText().toString().equals(title)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
