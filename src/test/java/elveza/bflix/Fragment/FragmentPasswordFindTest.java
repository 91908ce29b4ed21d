/*
 * Tests the password-reset request screen reached from the login screen: success, a failed reply
 * retried from the network dialog, leaving before the reply, and the refusals for bad input or
 * accounts. Every test starts from openPasswordFind. ask types an e-mail, confirms, and waits for
 * the expected toast.
 */
package elveza.bflix.Fragment;

import static elveza.bflix.AccountScreens.*;
import static elveza.bflix.TestBackend.*;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentPasswordFindTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private MainActivity main;
    private View find;

    /**
     * Runs before each test, so each test starts on FragmentPasswordFind with the login screen
     * beneath it.
     */
    @Before
    public void openPasswordFind() {
        resetApp();
        main = startApp();
        main.findViewById(R.id.drawer_menu_login_textView).performClick();
        click(waitFor(main, FragmentLogin.class).getView(), R.id.login_passwordFind_textView);
        find = waitFor(main, FragmentPasswordFind.class).getView();
    }

    private void ask(String email, String answer) {
        type(find, R.id.login_passwordFind_editText, email);
        click(find, R.id.login_passwordFind_confirm_Button);
        runUntil(() -> ShadowToast.showedToast(answer));
    }

    @Test
    public void temporaryPasswordIsIssued() {
        ask("test@bflix.test", "임시 비밀번호가 발급되었습니다.\n로그인 후 비밀번호를 재설정 하세요.");
        waitFor(main, FragmentLogin.class);
        // The stub's stored password must no longer be the one the user was created with, showing
        // a new one was set.
        assertNotEquals("test1234", backend.stub.state().user("test@bflix.test").password);
    }

    // find 13: an answer with an error status shows the network dialog; "다시 시도" asks again
    @Test
    public void failedAnswerIsAskedAgain() {
        backend.stub.failNext("v3/user/tempPassword");
        type(find, R.id.login_passwordFind_editText, "test@bflix.test");
        click(find, R.id.login_passwordFind_confirm_Button);
        // After the dialog's retry, the same request must succeed and lead back to the login
        // screen.
        Member.retry();
        runUntil(() -> ShadowToast.showedToast("임시 비밀번호가 발급되었습니다.\n로그인 후 비밀번호를 재설정 하세요."));
        waitFor(main, FragmentLogin.class);
    }

    // find 51: the screen left before the answer; the login screen under it stays
    @Test
    public void leftBeforeTheAnswer() {
        type(find, R.id.login_passwordFind_editText, "test@bflix.test");
        synchronized (backend.stub.state()) {   // the stand-in answers once this ends
            click(find, R.id.login_passwordFind_confirm_Button);
            // The back press comes while the reply is held, so the reply arrives after this screen
            // is gone. The login screen must remain on top.
            main.onBackPressed();
            Member.idle();
        }
        Member.answered();
        assertTrue(top(main) instanceof FragmentLogin);
    }

    @Test
    public void checksAndRefusals() {
        ask("", "사용 중인 이메일을 입력해 주세요.");
        ask("test@", "이메일 형식이 올바르지 않습니다.");
        ask("nobody@bflix.test", "존재하지 않는 이메일입니다.");
        // A user added with accountType "3" is refused with its own toast. So is an e-mail whose
        // certification is turned off.
        backend.stub.state().addUser("kakao@bflix.test", "", "카카오").accountType = "3";
        ask("kakao@bflix.test", "해당 이메일은 카카오톡으로 가입된 계정으로 비밀번호 찾기를 지원하지 않습니다.");
        backend.stub.state().setEmailCert("test@bflix.test", false);
        ask("test@bflix.test", "이메일 인증 후 이용할 수 있습니다.\n인증 이메일을 다시 발송했습니다.\n확인 후 다시 이용해 주세요.");
        // None of the refusals may change the password or leave this screen.
        assertEquals("test1234", backend.stub.state().user("test@bflix.test").password);
        assertTrue(top(main) instanceof FragmentPasswordFind);
    }
}
