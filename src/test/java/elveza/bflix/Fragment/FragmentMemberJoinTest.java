package elveza.bflix.Fragment;

import static elveza.bflix.AccountScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentMemberJoinTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void guest() {
        resetUser();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.dialog_default_content_textView)).getText().toString() : null;
    }

    @Test
    public void agreementsAndTerms() {
        MainActivity main = startApp();
        main.findViewById(R.id.drawer_menu_login_textView).performClick();
        click(waitFor(main, FragmentLogin.class).getView(), R.id.login_join_textView);
        View join = waitFor(main, FragmentMemberJoin.class).getView();
        type(join, R.id.join_email_editText, "new@bflix.test");

        click(join, R.id.join_confirm_Button);
        assertTrue(dialogText(), dialogText().startsWith("만 14세"));
        ShadowDialog.getLatestDialog().dismiss();
        click(join, R.id.member_join_age_check_Button);
        click(join, R.id.join_confirm_Button);
        assertTrue(dialogText(), dialogText().startsWith("이용약관"));
        ShadowDialog.getLatestDialog().dismiss();

        click(join, R.id.join_terms_rule_Button);
        FragmentRule rule = waitFor(main, FragmentRule.class);
        assertEquals("http://www.streaming.example/main/policy/app",
                shadowOf((WebView) rule.getView().findViewById(R.id.help_rule_webView)).getLastLoadedUrl());
        main.popStackFragment();
        waitFor(main, FragmentMemberJoin.class);
    }
}
