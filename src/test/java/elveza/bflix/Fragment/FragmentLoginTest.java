package elveza.bflix.Fragment;

import static elveza.bflix.AccountScreens.*;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentLoginTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private MainActivity main;

    @Before
    public void guest() {
        resetUser();
    }

    private View openLogin() {
        main = startApp();
        main.findViewById(R.id.drawer_menu_login_textView).performClick();
        return waitFor(main, FragmentLogin.class).getView();
    }

    @Test
    public void emptyOrMalformedFieldsAreCaughtByTheScreen() {
        View login = openLogin();
        String[][] cases = {{"", "test1234", "이메일을 입력해 주세요."}, {"test@bflix", "test1234", "이메일 형식이 올바르지 않습니다."},
                {"test@bflix.test", "", "비밀번호를 입력해 주세요."}};
        for (String[] c : cases) {
            type(login, R.id.login_email_editText, c[0]);
            type(login, R.id.login_password_editText, c[1]);
            click(login, R.id.login_confirm_Button);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(CommonUserData.sLoginState);
        assertTrue(top(main) instanceof FragmentLogin);
    }
}
