/*
 * Robolectric tests of the sign-up screen FragmentMemberJoin, reached from the drawer's login item
 * through FragmentLogin. Before each test resetApp leaves a guest, and the first openJoin starts
 * the activity, which later calls reuse. fill types a complete form and ticks any unticked
 * agreement box. Each test then confirms and checks the dialogs, toasts, backend users,
 * SharedPreferences and CommonUserData that follow. The driving steps (type, click, waitFor,
 * runUntil, startApp, resetApp) come from AccountScreens and TestBackend as static imports.
 */
package elveza.bflix.Fragment;

import static elveza.bflix.AccountScreens.*;
import static elveza.bflix.TestBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.Home;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.stub.StubState;
import quarifen.utility.content.SharedPreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class FragmentMemberJoinTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The application context, so preferences can be set before any activity exists.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first openJoin, which starts the app once per test.
     */
    private MainActivity main;

    @Before
    public void guest() {
        resetApp();
    }

    @Test
    public void agreementsAndTerms() {
        View join = openJoin();
        type(join, R.id.join_email_editText, "new@bflix.test");
        String[] asked = {"만 14세 이상만 가입할 수 있습니다.\n동의 체크 후 이용 가능합니다.", "이용약관에 동의를 해주셔야 합니다.",
                "개인정보처리방침에 동의를 해주셔야 합니다."};
        int[] boxes = {R.id.member_join_age_check_Button, R.id.member_join_terms_rule_check_Button, R.id.member_join_privacy_rule_check_Button};
        // Each confirm names the first unticked agreement, in the order age, terms, privacy.
        // Ticking it moves the message on to the next. The dialog is dismissed so the next lookup
        // finds the new one.
        for (int i = 0; i < 3; i++) {
            click(join, R.id.join_confirm_Button);
            assertEquals(asked[i], dialogText());
            defaultDialog().dismiss();
            click(join, boxes[i]);
        }
        // Unticking terms again brings back its message, so the check reads the current boxes, not
        // earlier ticks.
        click(join, R.id.member_join_terms_rule_check_Button);
        click(join, R.id.join_confirm_Button);
        assertEquals(asked[1], dialogText());

        click(join, R.id.join_terms_rule_Button);
        assertEquals("http://www.streaming.example/main/policy/app", policyUrl());
        // Popping the rule screen returns to the same join screen, so the join view held from
        // before is still valid.
        main.popStackFragment();
        waitFor(main, FragmentMemberJoin.class);
        click(join, R.id.join_privacy_rule_Button);
        assertEquals("http://www.streaming.example/main/policy/app/1", policyUrl());
    }

    @Test
    public void signUpWithReferrerAndInviteCode() {
        // The referral values are stored before sign-up; after success pno is emptied.
        SharedPreferencesUtils.setString(app, "pno", "12");
        SharedPreferencesUtils.setString(app, "lno", "3");
        SharedPreferencesUtils.setString(app, "postback_id", "pb1");
        StubState.User inviter = backend.stub.state().user("test@bflix.test");
        View join = openJoin();
        fill(join, "new@bflix.test", inviter.inviteCode());
        click(join, R.id.join_confirm_Button);

        // A successful sign-up moves on to FragmentInterest, logs the new member in and saves the
        // login for auto-login.
        waitFor(main, FragmentInterest.class);
        StubState.User user = backend.stub.state().user("new@bflix.test");
        assertEquals("새친구", user.nickname);
        assertEquals("01012345678", user.mobile);
        assertEquals("abc123", user.password);
        assertTrue(CommonUserData.sLoginState);
        assertTrue(SharedPreferencesUtils.getBoolean(app, "autologin"));
        assertEquals("new@bflix.test", SharedPreferencesUtils.getString(app, "user_id"));
        assertEquals("abc123", SharedPreferencesUtils.getString(app, "user_pw"));
        assertEquals("", SharedPreferencesUtils.getString(app, "pno"));
    }

    @Test
    public void serverAnswers() {
        View join = openJoin();
        // Three accounts carrying this device's id fill its limit, so the fourth is refused. They
        // are then moved to another device so the later sign-ups are not blocked.
        for (int i = 0; i < 3; i++) backend.stub.state().addUser("d" + i + "@bflix.test", "abc123", "d" + i).deviceId = CommonUserData.sDeviceId;
        fill(join, "new@bflix.test", "");
        click(join, R.id.join_confirm_Button);
        runUntil(() -> ShadowToast.showedToast("본 기기에 이미 3개의 계정이 등록되어\n더 이상 등록할 수 없습니다."));
        for (int i = 0; i < 3; i++) backend.stub.state().user("d" + i + "@bflix.test").deviceId = "another";

        fill(join, "test@bflix.test", "");
        click(join, R.id.join_confirm_Button);
        runUntil(() -> ShadowToast.showedToast("이미 등록된 이메일입니다."));

        // The first use of the invite code on this device succeeds. After skipping interests, the
        // drawer's login item logs out, seen as a change of sSnack.
        fill(join, "first@bflix.test", backend.stub.state().user("test@bflix.test").inviteCode());
        click(join, R.id.join_confirm_Button);
        click(waitFor(main, FragmentInterest.class).getView(), R.id.interest_pass_Button);
        waitFor(main, FragmentMain.class);
        String member = CommonUserData.sSnack;
        main.findViewById(R.id.drawer_menu_login_textView).performClick();
        runUntil(() -> !CommonUserData.sSnack.equals(member));
        join = openJoin();

        fill(join, "second@bflix.test", backend.stub.state().user("test@bflix.test").inviteCode());
        click(join, R.id.join_confirm_Button);
        // A second invite code from the same device is refused with this dialog, and the screen
        // stays on the join form.
        runUntil(() -> "친구 초대 코드를 이미 등록하셨군요!\n가입 시 PC포함 기기 당 한번 만\n등록할 수 있어요.".equals(dialogText()));
        defaultDialog().findViewById(R.id.dialog_default_confirm_Button).performClick();

        fill(join, "second@bflix.test", "NOPE");
        click(join, R.id.join_confirm_Button);
        // An unknown code gets its own dialog. Confirming it still completes the sign-up, as the
        // new user shows.
        runUntil(() -> dialogText() != null && dialogText().startsWith("친구초대 코드가 유효하지 않습니다."));
        defaultDialog().findViewById(R.id.dialog_default_confirm_Button).performClick();
        waitFor(main, FragmentInterest.class);
        assertNotNull(backend.stub.state().user("second@bflix.test"));
    }

    // finds 10, 47: a sign-up answered with an error status says so and lets go of the screen; confirming again signs up
    @Test
    public void failedSignUpCanBeSentAgain() {
        View join = openJoin();
        fill(join, "new@bflix.test", "");
        backend.stub.failNext("v3/user/userInsert");
        click(join, R.id.join_confirm_Button);
        runUntil(() -> ShadowToast.showedToast("네트워크 연결이 불안정합니다.\n네트워크 상태를 확인해 주세요."));
        // After the failure no loading dialog is left running.
        assertNull(LoadingDialog.isRunningDialog());
        assertNull(backend.stub.state().user("new@bflix.test"));
        // failNext covers one request only, so the second confirm succeeds.
        click(join, R.id.join_confirm_Button);
        waitFor(main, FragmentInterest.class);
        assertNotNull(backend.stub.state().user("new@bflix.test"));
    }

    private View openJoin() {
        if (main == null) main = startApp();
        main.findViewById(R.id.drawer_menu_login_textView).performClick();
        // Every call checks below that the agreement boxes start unticked.
        click(waitFor(main, FragmentLogin.class).getView(), R.id.login_join_textView);
        View join = waitFor(main, FragmentMemberJoin.class).getView();
        for (int box : new int[] {R.id.member_join_age_check_Button, R.id.member_join_terms_rule_check_Button,
                R.id.member_join_privacy_rule_check_Button}) {
            assertFalse(join.findViewById(box).isSelected());
        }
        return join;
    }

    private static void fill(View join, String email, String inviteCode) {
        type(join, R.id.join_email_editText, email);
        type(join, R.id.join_pass1_editText, "abc123");
        type(join, R.id.join_pass2_editText, "abc123");
        type(join, R.id.join_nick_editText, "새친구");
        type(join, R.id.join_phone_editText, "01012345678");
        type(join, R.id.join_inviteCode_editText, inviteCode);
        for (int box : new int[] {R.id.member_join_age_check_Button, R.id.member_join_terms_rule_check_Button,
                R.id.member_join_privacy_rule_check_Button}) {
            // A click toggles the box, so only unticked boxes are clicked.
            if (!join.findViewById(box).isSelected()) click(join, box);
        }
    }

    private String policyUrl() {
        FragmentRule rule = waitFor(main, FragmentRule.class);
        // The policy page is whatever address the rule screen's WebView loaded last.
        return shadowOf((WebView) rule.getView().findViewById(R.id.help_rule_webView)).getLastLoadedUrl();
    }

    private static Dialog defaultDialog() {
        return Home.showing(CustomDialogDefault.class);
    }

    /**
     * Returns null when no default dialog is found, which the runUntil conditions allow for.
     */
    private static String dialogText() {
        Dialog d = defaultDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.dialog_default_content_textView)).getText().toString();
    }
}
