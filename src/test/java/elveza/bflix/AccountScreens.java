package elveza.bflix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.activity.IntroActivity;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.stub.StubState;
import login.AppleLoginManager;
import quarifen.utility.content.SharedPreferencesUtils;

/** The app started as its launcher starts it (guide already seen), followed to MainActivity; steps a person takes there. */
public final class AccountScreens {

    private AccountScreens() {
    }

    /**
     * A fresh process: the app's static user state is back to a guest's; no loading dialog of an earlier window,
     * no media router (cast button) bound to an earlier test's framework router.
     */
    public static void resetUser() {
        clearStatic(LoadingDialog.class, "mLoadingDialog");
        clearStatic(androidx.mediarouter.media.MediaRouter.class, "sGlobal");
        CommonUserData.clearUserData();
        CommonUserData.sLoginState = false;
        CommonUserData.sSnack = "";
        CommonUserData.sCcode = "";
        CommonUserData.sOutside_pay_flag = "";
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MainActivity startApp() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setBoolean(app, "GuideFirst", true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        run(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        run(() -> top(main) != null);
        return main;
    }

    /** Logs in from the drawer's login entry, as a person does: the login screen, email, password, confirm. */
    public static void login(MainActivity main, String email, String password) {
        main.findViewById(R.id.drawer_menu_login_textView).performClick();
        View login = waitFor(main, elveza.bflix.Fragment.FragmentLogin.class).getView();
        type(login, R.id.login_email_editText, email);
        type(login, R.id.login_password_editText, password);
        click(login, R.id.login_confirm_Button);
    }

    public static MainActivity startLoggedIn() {
        MainActivity main = startApp();
        login(main, "test@bflix.test", "test1234");
        run(() -> CommonUserData.sLoginState);
        waitFor(main, elveza.bflix.Fragment.FragmentMain.class);
        return main;
    }

    /**
     * An Apple account (email not certified) logged in with the login screen's Apple button: Apple's sign-in
     * page can't be had, so the values it leaves in AppleLoginManager are put there as it would.
     */
    public static MainActivity startLoggedInWithApple(StubState state) {
        StubState.User user = state.addUser("apple.001", "", "애플");
        user.accountType = CommonUserData.sType_Apple;
        user.email = "apple@relay.test";
        user.emailCert = false;
        MainActivity main = startApp();
        AppleLoginManager.getInstance().saveLocalAppleUserId(main, user.userId);
        AppleLoginManager.getInstance().saveLocalAppleCode(main, "apple-code");
        main.findViewById(R.id.drawer_menu_login_textView).performClick();
        click(waitFor(main, elveza.bflix.Fragment.FragmentLogin.class).getView(), R.id.login_apple_Button);
        run(() -> CommonUserData.sLoginState);
        waitFor(main, elveza.bflix.Fragment.FragmentMain.class);
        return main;
    }

    /** Runs the main looper, moving the clock (timers, replies), until the condition holds. */
    public static void run(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen on top: the last fragment added to content_frame. */
    public static Fragment top(MainActivity main) {
        List<Fragment> list = main.getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == R.id.content_frame) return list.get(i);
        }
        return null;
    }

    public static <T extends Fragment> T waitFor(MainActivity main, Class<T> type) {
        run(() -> type.isInstance(top(main)) && top(main).isResumed());
        return type.cast(top(main));
    }

    /** Types into a CustomInputEditText (its inner EditText). */
    public static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id).findViewById(R.id.view_input_editText)).setText(text);
    }

    public static void click(View screen, int id) {
        screen.findViewById(id).performClick();
    }
}
