/*
 * A JUnit rule that starts a BackendStub before each test, publishes its URL in the system
 * property bflix.server, and starts the Firebase content provider as a real process launch would.
 * After the test it clears the property and stops the stub. Its static helpers drive the app on
 * Robolectric's main looper: waitUntil idles with short real sleeps so network threads can answer,
 * runUntil also moves the looper clock, and run advances the clock by a fixed time. Further
 * helpers reset the static state, replay the launcher start, log in, and find the screen on top.
 */
package elveza.bflix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.MediaRouter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.Fragment.FragmentLogin;
import elveza.bflix.activity.IntroActivity;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.stub.BackendStub;
import quarifen.utility.content.SharedPreferencesUtils;

/**
 * Starts the backend stand-in for a test and points the app's services at it (system property bflix.server);
 * the steps every screen's tests share: a fresh process's static state, the app's start, the looper, a login.
 */
public class TestBackend extends ExternalResource {

    /** The stand-in's member (catalogue "users"). */
    public static final String USER = "test@bflix.test";
    public static final String PASSWORD = "test1234";

    public BackendStub stub;

    @Override
    protected void before() {
        stub = BackendStub.start(0);
        // Set before the test builds any RetrofitManager, so services created afterwards reach
        // this stub.
        System.setProperty("bflix.server", stub.url());
        startProviders();
    }

    /** What Android does when it starts the app's process: the manifest's content providers (Firebase) start. */
    public static void startProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "elveza.bflix.firebaseinitprovider");
    }

    @Override
    protected void after() {
        // Undoes before() in reverse order.
        System.clearProperty("bflix.server");
        stub.stop();
    }

    /**
     * A fresh process: the app's static user state is back to a guest's; no loading dialog of an earlier window,
     * no media router (cast button) bound to an earlier test's framework router.
     */
    public static void resetApp() {
        // Both fields are nulled by reflection, so a missing field fails the test with an
        // AssertionError instead of being skipped silently.
        clearStatic(LoadingDialog.class, "mLoadingDialog");
        clearStatic(MediaRouter.class, "sGlobal");
        CommonUserData.clearUserData();
        // After clearUserData, the login flag and session strings are set explicitly back to a
        // guest's values.
        CommonUserData.sLoginState = false;
        CommonUserData.sSnack = "";
        CommonUserData.sCcode = "";
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Launcher Intent → IntroActivity (the guide already seen) → the Intent it starts after its guest login. */
    public static Intent launch() {
        Context app = RuntimeEnvironment.getApplication();
        // GuideFirst is set so IntroActivity passes its first-run guide and goes on to start the
        // next activity.
        SharedPreferencesUtils.setBoolean(app, "GuideFirst", true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        // Runs with the clock moving until IntroActivity has started its next activity. The
        // one-slot array lets the lambda hand the Intent out.
        runUntil(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in from the drawer's login entry (or on the login screen already open): email, password, confirm. */
    public static void login(MainActivity main, String email, String password) {
        // The drawer entry is tapped only when the login screen is not already on top, so the
        // helper works from either state.
        if (!(top(main) instanceof FragmentLogin)) {
            main.findViewById(R.id.drawer_menu_login_textView).performClick();
        }
        // Waits until the screen is resumed, not just present, so its views and listeners are
        // ready.
        View login = waitFor(main, FragmentLogin.class).getView();
        type(login, R.id.login_email_editText, email);
        type(login, R.id.login_password_editText, password);
        // Does not wait for the reply; callers wait for whatever screen follows.
        login.findViewById(R.id.login_confirm_Button).performClick();
    }

    /** Types into a CustomInputEditText (its inner EditText). */
    public static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id).findViewById(R.id.view_input_editText)).setText(text);
    }

    /** The screen on top: the fragment in content_frame. */
    public static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs the app until a screen of this type is on top and resumed. */
    public static <T extends Fragment> T waitFor(MainActivity main, Class<T> type) {
        // Requires isResumed as well, since a fragment can be on top during its transaction before
        // it resumes.
        runUntil(() -> type.isInstance(top(main)) && top(main).isResumed());
        return type.cast(top(main));
    }

    /** Runs the main looper until the condition holds: Retrofit posts its replies to the main thread. */
    public static void waitUntil(BooleanSupplier condition) {
        // Ten seconds of wall-clock time, not looper time. The condition is tested before any
        // idling, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // idle runs only messages due at the current looper time; delayed ones need run or
            // runUntil.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The real sleep gives OkHttp's background threads time to deliver replies.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app, its clock moving, until the condition holds (the stand-in's replies come in meanwhile). */
    public static void runUntil(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each round advances 50 ms of looper time before testing, so delayed posts come due.
            run(50);
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper with the clock moving (posted and delayed work, replies of the stand-in). */
    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
