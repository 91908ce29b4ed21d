/*
 * Test helpers that take the app to MainActivity, and then to a logged-in state, by the taps a
 * person makes. Each returns the activity once the main screen is on top. startLoggedIn and
 * startLoggedInWithApple both build on startApp, so every call starts a new MainActivity.
 */
package elveza.bflix;

import static elveza.bflix.TestBackend.*;

import android.view.View;

import org.robolectric.Robolectric;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.stub.StubState;
import login.AppleLoginManager;

/** The app started as its launcher starts it (guide already seen), followed to MainActivity; steps a person takes there. */
public final class AccountScreens {

    private AccountScreens() {
    }

    public static MainActivity startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestBackend.launch()).setup().get();
        // setup() only creates and resumes the activity; startup still has to finish, so runUntil
        // waits until top(main) gives something.
        runUntil(() -> top(main) != null);
        return main;
    }

    public static MainActivity startLoggedIn() {
        MainActivity main = startApp();
        login(main, USER, PASSWORD);
        // Waiting for both the login flag and FragmentMain means the login round trip and the
        // return to the main screen are both done.
        runUntil(() -> CommonUserData.sLoginState);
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
        // Both values are stored before the button is tapped, so they are in place when that login
        // runs.
        AppleLoginManager.getInstance().saveLocalAppleUserId(main, user.userId);
        AppleLoginManager.getInstance().saveLocalAppleCode(main, "apple-code");
        main.findViewById(R.id.drawer_menu_login_textView).performClick();
        click(waitFor(main, elveza.bflix.Fragment.FragmentLogin.class).getView(), R.id.login_apple_Button);
        runUntil(() -> CommonUserData.sLoginState);
        waitFor(main, elveza.bflix.Fragment.FragmentMain.class);
        return main;
    }

    public static void click(View screen, int id) {
        // findViewById returns null for an id that is not in screen's view tree, and performClick
        // then throws NullPointerException.
        screen.findViewById(id).performClick();
    }
}
