/*
 * Drives the member-exit screen for an e-mail member and an Apple member, against the TestBackend
 * rule's stub. Each test logs in, reaches the exit screen with openExit through the drawer's
 * account settings, and confirms. It then either checks with leftAsGuest that the app fell back to
 * the main screen as a guest, or checks that the stub still holds the user. setPass and failNext
 * shape the stub's next replies before a confirm. CommonUserData's static fields are read as the
 * app's shared login state.
 */
package elveza.bflix.Fragment;

import static elveza.bflix.AccountScreens.*;
import static elveza.bflix.TestBackend.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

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
import elveza.bflix.JSONData.SnsTokenCreate;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;
import login.AppleLoginManager;
import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class FragmentMemeberExitTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * Each test starts from a reset app and then opens its own session, by e-mail or by Apple.
     */
    @Before
    public void guest() {
        resetApp();
    }

    /** Account settings (drawer), then its member-exit button. */
    private View openExit() {
        main.findViewById(R.id.drawer_menu_info_imageView).performClick();
        View account = waitFor(main, FragmentSettingAccount.class).getView();
        // Exit is pressed only after sEmail is non-empty, so the exit screen opens once the
        // account screen has its member data.
        runUntil(() -> !CommonUserData.sEmail.isEmpty());
        click(account, R.id.account_exit_Button);
        return waitFor(main, FragmentMemeberExit.class).getView();
    }

    private void leftAsGuest(String member) {
        // sSnack is captured before the exit. The screen and flags are checked only after it has
        // changed away from that member's value.
        runUntil(() -> !CommonUserData.sSnack.equals(member));
        waitFor(main, FragmentMain.class);
        // The back stack must be down to a single entry, so the account and exit screens are not
        // left under FragmentMain.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(CommonUserData.sLoginState);
        assertFalse(SharedPreferencesUtils.getBoolean(app, "autologin"));
        assertTrue(ShadowToast.showedToast("회원탈퇴가 완료되었습니다.\n이용해 주셔서 감사합니다."));
    }

    @Test
    public void emailAccountIsDeleted() {
        main = startLoggedIn();
        String member = CommonUserData.sSnack;
        View exit = openExit();
        type(exit, R.id.exit_pass_EditText, "test1234");
        click(exit, R.id.exit_confirm_Button);
        leftAsGuest(member);
        // Besides the app's own state, the stub must no longer have the user, and both saved
        // credentials must be empty strings.
        assertNull(backend.stub.state().user("test@bflix.test"));
        assertEquals("", SharedPreferencesUtils.getString(app, "user_id"));
        assertEquals("", SharedPreferencesUtils.getString(app, "user_pw"));
    }

    @Test
    public void passHeldOrPasswordWrongKeepsTheAccount() {
        // The stub reports a held pass before login, so the first confirm, with the right
        // password, is refused with a dialog and nothing is deleted.
        backend.stub.state().setPass("test@bflix.test", true);
        main = startLoggedIn();
        View exit = openExit();
        type(exit, R.id.exit_pass_EditText, "test1234");
        click(exit, R.id.exit_confirm_Button);
        // dialogText stays null until the dialog shows, so this polls on it. The assertion message
        // carries the actual text if the prefix differs.
        runUntil(() -> dialogText() != null);
        assertTrue(dialogText(), dialogText().startsWith("현재 이용권을 이용 중이시군요!"));
        ShadowDialog.getLatestDialog().dismiss();

        // With the pass cleared, the refusals come from the password: empty first, then wrong.
        // Neither reaches deletion, so the user and the login state survive.
        backend.stub.state().setPass("test@bflix.test", false);
        type(exit, R.id.exit_pass_EditText, "");
        click(exit, R.id.exit_confirm_Button);
        runUntil(() -> ShadowToast.showedToast("비밀번호를 입력해 주세요."));
        type(exit, R.id.exit_pass_EditText, "wrong123");
        click(exit, R.id.exit_confirm_Button);
        runUntil(() -> ShadowToast.showedToast("현재 비밀번호와 일치하지 않습니다.\n다시 입력해 주세요."));
        assertNotNull(backend.stub.state().user("test@bflix.test"));
        assertTrue(CommonUserData.sLoginState);
    }

    @Test
    public void appleAccountIsDeletedAndItsTokenRevoked() throws Exception {
        main = startLoggedInWithApple(backend.stub.state());
        String member = CommonUserData.sSnack;
        // The refresh token is read before the exit because it is needed afterwards to ask the
        // server about it.
        String token = AppleLoginManager.getInstance().getLocalAppleRefreshToken(app);
        assertNotNull(token);
        View exit = openExit();
        // Apple members get no password field, so the confirm is pressed without typing.
        assertEquals(View.GONE, exit.findViewById(R.id.exit_pass_EditText).getVisibility());
        click(exit, R.id.exit_confirm_Button);
        leftAsGuest(member);
        assertNull(backend.stub.state().user("apple.001"));
        runUntil(() -> ShadowToast.showedToast("Api SnsTokenRevoke retval : 0"));
        assertNull(AppleLoginManager.getInstance().getLocalAppleUserId(app));
        // The hash joins the fixed prefix with the device type, account type and token, in the
        // order they are passed to snsTokenValidate. A retval of "-2" is what this test takes as a
        // revoked token.
        String md5 = NetworkUtils.getMD5Hash("1057" + CommonUserData.DEVICE_TYPE + CommonUserData.sType_Apple + token);
        String body = new RetrofitManager().getBFlixRetrofitService("auth")
                .snsTokenValidate(CommonUserData.DEVICE_TYPE, CommonUserData.sType_Apple, token, md5).execute().body();
        assertEquals("-2", new Gson().fromJson(body, SnsTokenCreate.class).getRetval());
    }

    // find 34: answers with an error status leave the account as it is; confirming again deletes it
    @Test
    public void failedAnswersKeepTheAccount() {
        main = startLoggedIn();
        String member = CommonUserData.sSnack;
        View exit = openExit();
        type(exit, R.id.exit_pass_EditText, "test1234");
        // Each round makes the next reply on one path fail: first the pass check made before
        // deletion, then the deletion itself. After either, the user is kept and the exit screen
        // stays on top, ready for another confirm.
        for (String path : new String[] {"v3/user/userItemInfo", "v3/user/userDelete"}) {
            backend.stub.failNext(path);
            click(exit, R.id.exit_confirm_Button);
            Member.answered();
            assertNotNull(backend.stub.state().user("test@bflix.test"));
            assertTrue(top(main) instanceof FragmentMemeberExit);
        }
        click(exit, R.id.exit_confirm_Button);
        leftAsGuest(member);
        assertNull(backend.stub.state().user("test@bflix.test"));
    }

    // find 50: the Apple token's revoke answered with an error status; the account is gone all the same
    @Test
    public void appleAccountIsDeletedWhenTheRevokeFails() {
        main = startLoggedInWithApple(backend.stub.state());
        String member = CommonUserData.sSnack;
        // Only the revoke's reply fails. The exit must still finish as usual and the account be
        // gone.
        backend.stub.failNext("v3/cert/snsTokenRevoke");
        click(openExit(), R.id.exit_confirm_Button);
        leftAsGuest(member);
        Member.answered();
        assertNull(backend.stub.state().user("apple.001"));
    }

    // find 63: the screen left before the pass check is answered: nothing is deleted, the account screen stays
    @Test
    public void leftBeforeTheCheckIsAnswered() {
        main = startLoggedIn();
        View exit = openExit();
        type(exit, R.id.exit_pass_EditText, "test1234");
        synchronized (backend.stub.state()) {   // the stand-in answers once this ends
            click(exit, R.id.exit_confirm_Button);
            // The back press comes while the check's reply is held, so the reply arrives after the
            // exit screen is popped. Nothing may be deleted, and the account screen must be back
            // on top.
            main.onBackPressed();
            Member.idle();
        }
        Member.answered();
        assertNotNull(backend.stub.state().user("test@bflix.test"));
        assertTrue(CommonUserData.sLoginState);
        assertTrue(top(main) instanceof FragmentSettingAccount);
    }

    /**
     * Returns null when there is no dialog, when it is not showing, or when it lacks the default
     * content view, so callers can poll on it directly.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        View content = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_default_content_textView);
        return content == null ? null : ((TextView) content).getText().toString();
    }
}
