/*
 * Robolectric tests for the account settings screen, opened from the drawer's info image. The
 * tests change and read the member's record through backend.stub.state(), and read CommonUserData
 * and SharedPreferences for what the app keeps. Password rules are checked when confirm is
 * clicked, before any request, so their toasts are asserted without waiting, while server replies
 * are awaited with runUntil. One test holds the stub state's lock so that a request stays
 * unanswered while the screen is left.
 */
package elveza.bflix.Fragment;

import static elveza.bflix.AccountScreens.*;
import static elveza.bflix.TestBackend.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.stub.StubState;
import quarifen.utility.content.SharedPreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingAccountTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private MainActivity main;
    private View account;

    @Before
    public void guest() {
        // Runs resetApp before every test; each test then logs in itself through startLoggedIn or
        // startLoggedInWithApple.
        resetApp();
    }

    /** The drawer's account entry; userInfo fills the hints. */
    private void openAccount() {
        main.findViewById(R.id.drawer_menu_info_imageView).performClick();
        account = waitFor(main, FragmentSettingAccount.class).getView();
        // Comparing the email hint with CommonUserData.sEmail waits for the userInfo reply. The
        // non-empty check stops an empty hint from matching an empty sEmail before that reply has
        // come.
        runUntil(() -> hint(R.id.account_email_editText).equals(CommonUserData.sEmail) && !CommonUserData.sEmail.isEmpty());
    }

    private String hint(int id) {
        // Each field is a compound view whose EditText has id view_input_editText. String.valueOf
        // turns a missing hint into "null", so a comparison fails instead of throwing.
        return String.valueOf(((EditText) account.findViewById(id).findViewById(R.id.view_input_editText)).getHint());
    }

    private void save(String current, String next, String again) {
        // Types the current, new and repeated passwords in that order, then presses confirm. Other
        // fields keep whatever was typed into them earlier.
        type(account, R.id.account_pass1_editText, current);
        type(account, R.id.account_pass2_editText, next);
        type(account, R.id.account_pass3_editText, again);
        click(account, R.id.account_confirm_Button);
    }

    @Test
    public void accountIsShownAndChangesSaved() {
        main = startLoggedIn();
        openAccount();
        assertEquals("테스터", hint(R.id.account_id_editText));
        assertEquals("test@bflix.test", hint(R.id.account_email_editText));
        // This member sees the password block; the member from startLoggedInWithApple sees it GONE
        // (snsAccountGivesItsEmailUnlessTaken).
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_pass_Lay).getVisibility());

        type(account, R.id.account_nick_editText, "새이름");
        type(account, R.id.account_mobile_editText, "01098765432");
        save("test1234", "abcd5678", "abcd5678");
        // The toast is awaited because the save goes through the server. After it, the stub's
        // record, the nickname hint, the static sUserPw and the user_pw preference must all hold
        // the new values.
        runUntil(() -> ShadowToast.showedToast("변경사항이 저장되었습니다."));
        StubState.User user = backend.stub.state().user("test@bflix.test");
        assertEquals("새이름", user.nickname);
        assertEquals("01098765432", user.mobile);
        assertEquals("abcd5678", user.password);
        assertEquals("새이름", hint(R.id.account_nick_editText));
        assertEquals("abcd5678", CommonUserData.sUserPw);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("abcd5678", SharedPreferencesUtils.getString(app, "user_pw"));
    }

    @Test
    public void passwordChecksAndServerRefusal() {
        main = startLoggedIn();
        openAccount();
        // Each row holds the current password, the new one, the repeat and the expected toast. The
        // second row's current password differs from the held one, the fifth's new password has
        // letters only, and the sixth reuses the current password.
        String[][] cases = {{"", "abcd5678", "abcd5678", "비밀번호를 입력해 주세요."},
                {"wrong123", "abcd5678", "abcd5678", "비밀번호가 일치하지 않습니다.\n다시 입력해 주세요."},
                {"test1234", "", "abcd5678", "새 비밀번호를 입력해 주세요."},
                {"test1234", "abcd5678", "", "새 비밀번호를 한번 더 입력해 주세요."},
                {"test1234", "abcdefgh", "abcdefgh", "비밀번호는 영문과 숫자를 조합해 입력해 주세요."},
                {"test1234", "test1234", "test1234", "새 비밀번호는 현재 비밀번호와 다르게 입력해 주세요."},
                {"test1234", "abcd5678", "abcd5679", "새 비밀번호가 일치하지 않습니다.\n다시 입력해 주세요."}};
        for (String[] c : cases) {
            save(c[0], c[1], c[2]);
            // No waiting here: each toast must already have shown when the click returns, so these
            // rules are applied in the app against the password it holds.
            assertTrue(c[3], ShadowToast.showedToast(c[3]));
        }
        // The server's password now differs from the one the app holds, so the local checks pass
        // and the request goes out. The server refuses it, its password stays changed1, and
        // sUserPw keeps the old value.
        backend.stub.state().user("test@bflix.test").password = "changed1";
        save("test1234", "abcd5678", "abcd5678");
        runUntil(() -> ShadowToast.showedToast("현재 비밀번호와 일치하지 않습니다.\n다시 입력해 주세요."));
        assertEquals("changed1", backend.stub.state().user("test@bflix.test").password);
        assertEquals("test1234", CommonUserData.sUserPw);
    }

    // finds 53, 61: answers with an error status let go of the screen and show the network dialog; "다시 시도" loads, then saves
    @Test
    public void accountLoadedAndSavedAfterFailedAnswers() {
        main = startLoggedIn();
        backend.stub.failNext("v3/user/userInfo");
        main.findViewById(R.id.drawer_menu_info_imageView).performClick();
        account = waitFor(main, FragmentSettingAccount.class).getView();
        // Both conditions must hold before retrying: the network dialog is up, and the failed
        // answer has left no loading dialog running. Member.retry is then expected to send
        // userInfo again and fill the hints.
        waitUntil(() -> Member.networkDialog() != null && LoadingDialog.isRunningDialog() == null);
        Member.retry();
        runUntil(() -> hint(R.id.account_email_editText).equals("test@bflix.test"));

        type(account, R.id.account_nick_editText, "새이름");
        // Armed only after the load has succeeded, so this failure hits the update request. The
        // retry must send the save again for the nickname to arrive.
        backend.stub.failNext("v3/user/userUpdate");
        click(account, R.id.account_confirm_Button);
        Member.retry();
        runUntil(() -> ShadowToast.showedToast("변경사항이 저장되었습니다."));
        assertEquals("새이름", backend.stub.state().user("test@bflix.test").nickname);
    }

    // find 61: a save sent again with "다시 시도", and the screen left before its answer
    @Test
    public void leftBeforeTheSaveIsAnswered() {
        main = startLoggedIn();
        openAccount();
        type(account, R.id.account_nick_editText, "새이름");
        backend.stub.failNext("v3/user/userUpdate");
        click(account, R.id.account_confirm_Button);
        waitUntil(() -> Member.networkDialog() != null);
        synchronized (backend.stub.state()) {   // the stand-in answers once this ends
            // While the lock is held, the retried save is sent and the screen is left before any
            // answer can come. Member.idle runs the main thread so the back press takes effect.
            Member.retry();
            main.onBackPressed();
            Member.idle();
        }
        // Once the lock is released the held answer arrives. The nickname is still saved and the
        // home screen stays on top, so the late answer does not bring the account screen back.
        Member.answered();
        assertEquals("새이름", backend.stub.state().user("test@bflix.test").nickname);
        assertTrue(top(main) instanceof FragmentMain);
    }

    // find 19: a Kakao member (Kakao sign-in can't be had here: the signed-in member is made one) whose email is not
    // certified: the email typed is checked, not the one held
    @Test
    public void snsEmailTypedIsChecked() {
        main = startLoggedInWithApple(backend.stub.state());
        StubState.User user = backend.stub.state().user("apple.001");
        // The record becomes account type 3 with no email after login, so the next userInfo reply
        // empties the held email, which runUntil waits for.
        user.accountType = "3";
        user.email = "";
        main.findViewById(R.id.drawer_menu_info_imageView).performClick();
        account = waitFor(main, FragmentSettingAccount.class).getView();
        runUntil(() -> CommonUserData.sEmail.isEmpty());
        type(account, R.id.account_email_editText, "me@kakao.test");
        // The address typed, not the empty one held, is checked and saved to the record.
        click(account, R.id.account_confirm_Button);
        runUntil(() -> ShadowToast.showedToast("변경사항이 저장되었습니다."));
        assertEquals("me@kakao.test", user.email);
        // An address with no dot after the at sign is refused with a format toast at once.
        // Member.answered lets any pending reply finish before the stored email is checked as
        // unchanged.
        type(account, R.id.account_email_editText, "me@kakao");
        click(account, R.id.account_confirm_Button);
        assertTrue(ShadowToast.showedToast("이메일 형식이 올바르지 않습니다."));
        Member.answered();
        assertEquals("me@kakao.test", user.email);
    }

    @Test
    public void snsAccountGivesItsEmailUnlessTaken() {
        main = startLoggedInWithApple(backend.stub.state());
        openAccount();
        assertEquals(View.GONE, account.findViewById(R.id.account_pass_Lay).getVisibility());
        // This address belongs to the other test member, so the server refuses it. The second,
        // unused address is saved to both the record and sEmail.
        type(account, R.id.account_email_editText, "test@bflix.test");
        click(account, R.id.account_confirm_Button);
        runUntil(() -> ShadowToast.showedToast("이미 등록된 이메일입니다."));
        type(account, R.id.account_email_editText, "me@apple.test");
        click(account, R.id.account_confirm_Button);
        runUntil(() -> ShadowToast.showedToast("변경사항이 저장되었습니다."));
        assertEquals("me@apple.test", backend.stub.state().user("apple.001").email);
        assertEquals("me@apple.test", CommonUserData.sEmail);
    }
}
