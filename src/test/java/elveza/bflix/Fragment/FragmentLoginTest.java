/*
 * Tests login, logout and autologin against the stub backend, checking the static CommonUserData
 * fields and the SharedPreferences values the app keeps. Each test starts from resetApp. login()
 * starts the app and submits the form through TestBackend.login, and the test then waits on
 * sLoginState or a toast. Tests of the next start call resetApp and startApp again; saved
 * preferences survive that, which is what autologin needs. userInfo() calls the auth service
 * directly with a session pair to see which sessions the server still accepts.
 */
package elveza.bflix.Fragment;

import static elveza.bflix.AccountScreens.*;
import static elveza.bflix.TestBackend.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.JSONData.UserInfo;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;
import login.AppleLoginManager;
import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class FragmentLoginTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The application context, used to read the preferences the app writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by login() or openLogin(), and set again after each restart.
     */
    private MainActivity main;

    @Before
    public void guest() {
        resetApp();
    }

    @Test
    public void loginWithGoodCredentials() {
        login("test@bflix.test", "test1234");
        runUntil(() -> CommonUserData.sLoginState);
        waitFor(main, FragmentMain.class);
        // After login the main screen is the only back-stack entry.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("테스터", CommonUserData.sUserNickName);
        assertEquals("test1234", CommonUserData.sUserPw);
        // The session pair kept after login is accepted by the server, so its retval is "0".
        assertEquals("0", userInfo(CommonUserData.sSnack, CommonUserData.sCcode));
        assertTrue(SharedPreferencesUtils.getBoolean(app, "autologin"));
        assertEquals("test@bflix.test", SharedPreferencesUtils.getString(app, "user_id"));
        assertEquals("test1234", SharedPreferencesUtils.getString(app, "user_pw"));
    }

    @Test
    public void wrongPasswordIsAnsweredByTheServer() {
        login("test@bflix.test", "test9999");
        // The wrong password gets past the screen's checks; the refusal comes from the server as a
        // toast.
        runUntil(() -> ShadowToast.showedToast("비밀번호가 일치하지 않습니다.\n다시 입력해 주세요."));
        assertFalse(CommonUserData.sLoginState);
        assertTrue(top(main) instanceof FragmentLogin);
    }

    @Test
    public void emptyOrMalformedFieldsAreCaughtByTheScreen() {
        View login = openLogin();
        // Each row holds an email, a password and the toast expected for them; all three are
        // caught before any request is sent.
        String[][] cases = {{"", "test1234", "이메일을 입력해 주세요."}, {"test@bflix", "test1234", "이메일 형식이 올바르지 않습니다."},
                {"test@bflix.test", "", "비밀번호를 입력해 주세요."}};
        for (String[] c : cases) {
            type(login, R.id.login_email_editText, c[0]);
            type(login, R.id.login_password_editText, c[1]);
            click(login, R.id.login_confirm_Button);
            // The expected message is passed as the assertion text, so a failure names the case.
            assertTrue(c[2], ShadowToast.showedToast(c[2]));
        }
        assertFalse(CommonUserData.sLoginState);
        assertTrue(top(main) instanceof FragmentLogin);
    }

    @Test
    public void autologinAtTheNextStart() {
        login("test@bflix.test", "test1234");
        runUntil(() -> CommonUserData.sLoginState);
        // The first session is kept so the test can show the next start opens a new one.
        String firstSession = CommonUserData.sSnack;

        resetApp();
        main = startApp();
        runUntil(() -> CommonUserData.sLoginState);
        waitFor(main, FragmentMain.class);
        assertNotEquals(firstSession, CommonUserData.sSnack);
        assertEquals("test@bflix.test", CommonUserData.sUserId);
    }

    @Test
    public void failedAutologinFallsBackToTheGuestAndTheLoginScreen() {
        login("test@bflix.test", "test1234");
        runUntil(() -> CommonUserData.sLoginState);
        // Changing the stub password makes the saved credentials fail at the next start.
        backend.stub.state().user("test@bflix.test").password = "changed1";

        resetApp();
        main = startApp();
        // Waits until any session exists, since the login state never becomes true here; the app
        // falls back to a guest session and the login screen.
        runUntil(() -> !CommonUserData.sSnack.isEmpty());
        waitFor(main, FragmentLogin.class);
        assertFalse(CommonUserData.sLoginState);
        assertFalse(SharedPreferencesUtils.getBoolean(app, "autologin"));
        assertEquals("0", userInfoRetvalOfGuest());
    }

    @Test
    public void logoutFromTheDrawer() {
        login("test@bflix.test", "test1234");
        runUntil(() -> CommonUserData.sLoginState);
        waitFor(main, FragmentMain.class);
        // The old session pair is kept so the test can show the server no longer knows it after
        // logout.
        String s = CommonUserData.sSnack;
        String c = CommonUserData.sCcode;

        main.findViewById(R.id.drawer_menu_login_textView).performClick();
        runUntil(() -> !CommonUserData.sSnack.equals(s));
        waitFor(main, FragmentMain.class);
        assertFalse(CommonUserData.sLoginState);
        assertFalse(SharedPreferencesUtils.getBoolean(app, "autologin"));
        assertEquals("-1", userInfo(s, c));
        assertEquals("0", userInfoRetvalOfGuest());
        assertEquals("로그인", ((android.widget.TextView) main.findViewById(R.id.drawer_menu_login_textView)).getText().toString());
    }

    @Test
    public void serverRefusalsAndTheDormantAccount() {
        // An uncertified email gets a resend message. Before that, an unknown email is refused on
        // the same screen.
        backend.stub.state().setEmailCert("test@bflix.test", false);
        login("nobody@bflix.test", "test1234");
        runUntil(() -> ShadowToast.showedToast("가입되지 않은 이메일입니다."));
        type(top(main).getView(), R.id.login_email_editText, "test@bflix.test");
        click(top(main).getView(), R.id.login_confirm_Button);
        runUntil(() -> ShadowToast.showedToast("이메일 인증 후 이용할 수 있습니다.\n인증 이메일을 다시 발송했습니다.\n확인 후 다시 이용해 주세요."));
        assertFalse(CommonUserData.sLoginState);

        backend.stub.state().setEmailCert("test@bflix.test", true);
        // A dormant account first shows a confirm dialog; confirming wakes the account and
        // completes the login.
        backend.stub.state().setDormant("test@bflix.test", true);
        click(top(main).getView(), R.id.login_confirm_Button);
        // Waits for a showing dialog that has the confirm button, since the latest dialog may not
        // yet be that one.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_confirm_Button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_confirm_Button).performClick();
        runUntil(() -> CommonUserData.sLoginState);
        waitFor(main, FragmentMain.class);
        assertFalse(backend.stub.state().user("test@bflix.test").dormant);
    }

    @Test
    public void snsSignInIsRefusedByItsStandIns() {
        View login = openLogin();
        // The Kakao and Apple buttons each give a toast here, and no login happens.
        click(login, R.id.login_kakao_Button);
        assertTrue(ShadowToast.showedToast("카카오 로그인을 이용할 수 없습니다."));
        click(login, R.id.login_apple_Button);
        assertTrue(ShadowToast.showedToast("Apple 로그인을 이용할 수 없습니다."));
        assertFalse(CommonUserData.sLoginState);
    }

    @Test
    public void newAppleAccountJoinsAndLogsInAgainAtTheNextStart() {
        View login = openLogin();
        AppleLoginManager apple = AppleLoginManager.getInstance();
        // With an Apple id, code and email saved locally, the Apple button proceeds. The id is
        // unknown to the backend, so the join screen opens with the email filled in and the
        // password field hidden.
        apple.saveLocalAppleUserId(app, "apple.002");
        apple.saveLocalAppleCode(app, "apple-code");
        apple.saveLocalAppleEmail(app, "new@relay.test");
        click(login, R.id.login_apple_Button);
        View join = waitFor(main, FragmentMemberJoin.class).getView();
        assertEquals("new@relay.test", ((EditText) join.findViewById(R.id.join_email_editText).findViewById(R.id.view_input_editText)).getText().toString());
        assertEquals(View.GONE, join.findViewById(R.id.join_pass1_editText).getVisibility());
        // All three consents are ticked before joining; a finished join leads to the taste screen.
        click(join, R.id.member_join_age_check_Button);
        click(join, R.id.member_join_terms_rule_check_Button);
        click(join, R.id.member_join_privacy_rule_check_Button);
        click(join, R.id.join_confirm_Button);
        waitFor(main, FragmentInterest.class);
        assertEquals(CommonUserData.sType_Apple, backend.stub.state().user("apple.002").accountType);

        resetApp();
        // At the next start the saved Apple code logs the account in again.
        main = startApp();
        runUntil(() -> CommonUserData.sLoginState);
        waitFor(main, FragmentMain.class);
        assertEquals(CommonUserData.sType_Apple, CommonUserData.sAccountType);
        assertEquals("apple-code", CommonUserData.sAppleCode);
    }

    private View openLogin() {
        main = startApp();
        main.findViewById(R.id.drawer_menu_login_textView).performClick();
        return waitFor(main, FragmentLogin.class).getView();
    }

    private void login(String email, String password) {
        main = startApp();
        TestBackend.login(main, email, password);
    }

    /** userInfo[auth] with a session: "-1" when the stand-in no longer knows it, "-105" for a guest's. */
    private static String userInfo(String s, String c) {
        try {
            String body = new RetrofitManager().getBFlixRetrofitService("auth").userInfo(s, NetworkUtils.getMD5Hash(c + s)).execute().body();
            return new Gson().fromJson(body, UserInfo.class).getRetval();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String userInfoRetvalOfGuest() {
        // Maps the guest retval "-105" to "0", so a check reads as "the session is a guest's"; any
        // other value yields a string that fails the equality.
        return userInfo(CommonUserData.sSnack, CommonUserData.sCcode).equals("-105") ? "0" : "not a guest session";
    }
}
