/*
 * Opens MainActivity with a session taken straight from the stub's auth service instead of going
 * through the login screens. It also offers small helpers to drive the app: tapping drawer
 * entries, finding the top fragment, running the main looper, waiting until every network call has
 * finished, and handling the network error dialog. start and guest first call the auth service,
 * then reset the app's static state, then write the session fields; if the reset came later it
 * would wipe those fields.
 */
package elveza.bflix.Fragment;

import static elveza.bflix.TestBackend.PASSWORD;
import static elveza.bflix.TestBackend.USER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.JSONData.GuestLogin;
import elveza.bflix.JSONData.ServiceLogin;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

/**
 * MainActivity opened by the test member after a sign-in, or by a guest: the session from the stand-in kept in
 * CommonUserData as FragmentLogin and IntroActivity keep it.
 */
final class Member {

    static MainActivity start() {
        // The request is signed with an MD5 of "1057" followed by user, password, "1" and the
        // device type. The three empty fields add nothing to the hash.
        ServiceLogin.Output out = new Gson().fromJson(call(auth().serviceLogin(USER, PASSWORD, "1", CommonUserData.DEVICE_TYPE,
                "", "", "", NetworkUtils.getMD5Hash("1057" + USER + PASSWORD + "1" + CommonUserData.DEVICE_TYPE))),
                ServiceLogin.class).getOutput();
        // Earlier session data is cleared only after the call, so the fields below land on a clean
        // state.
        TestBackend.resetApp();
        CommonUserData.sSnack = out.getS();
        CommonUserData.sCcode = out.getC_code();
        CommonUserData.sUserId = out.getUser_id();
        CommonUserData.sUserNo = out.getUser_no();
        CommonUserData.sUserCash = out.getUser_cash();
        CommonUserData.sUser_pay = out.getUser_pay();
        // The login flag is set last, after every session field is in place.
        CommonUserData.sLoginState = true;
        return main();
    }

    static MainActivity guest() {
        // Signed the same way as start, but over "1057" and the device type only.
        GuestLogin.Output out = new Gson().fromJson(call(auth().guestLogin(CommonUserData.DEVICE_TYPE, "", "",
                NetworkUtils.getMD5Hash("1057" + CommonUserData.DEVICE_TYPE))), GuestLogin.class).getOutput();
        TestBackend.resetApp();
        CommonUserData.sSnack = out.getS();
        CommonUserData.sCcode = out.getC_code();
        // A guest keeps sLoginState false, as resetApp left it.
        return main();
    }

    private static RetrofitService auth() {
        return new RetrofitManager().getBFlixRetrofitService("auth");
    }

    /**
     * Runs the call synchronously on the test thread. An I/O failure becomes an AssertionError,
     * which fails the test without a checked exception.
     */
    private static String call(Call<String> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static MainActivity main() {
        // Auto-login is turned off so the started app does not log in again from stored
        // credentials over the session written above.
        SharedPreferencesUtils.setBoolean(RuntimeEnvironment.getApplication(), "autologin", false);
        // setup() drives create, start and resume; idle then runs the work those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps a drawer entry and returns the screen it put on top. */
    static <T extends Fragment> T open(MainActivity activity, int id, Class<T> type) {
        activity.findViewById(id).performClick();
        TestBackend.waitUntil(() -> type.isInstance(top(activity)));
        return type.cast(top(activity));
    }

    static Fragment top(MainActivity activity) {
        // Idles first so pending fragment transactions are committed before the lookup.
        idle();
        return TestBackend.top(activity);
    }

    static void click(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until every call sent has had its answer and the answers (posted to the main thread) are handled. */
    static void answered() {
        try {
            // RetrofitManager's private static CLIENT is read by reflection to reach its
            // dispatcher. If the field is missing, the lookup throws and the test fails.
            Field field = RetrofitManager.class.getDeclaredField("CLIENT");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            // Both conditions are needed: no call in flight and no pending main-thread message,
            // because a finished call still posts its callback to the main looper.
            TestBackend.waitUntil(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /**
     * The network error dialog that a failed call shows, while it is showing (looked for among all dialogs shown:
     * a reply that comes in meanwhile may have shown another one after it), or null.
     */
    static Dialog networkDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs are skipped, and so is a dialog without this title view, since its
            // lookup gives null.
            TextView title = dialog.isShowing() ? dialog.findViewById(R.id.dialog_default_title_textView) : null;
            if (title != null && title.getText().toString().equals("네트워크 연결 안내")) return dialog;
        }
        return null;
    }

    /** Waits for the network error dialog that a failed call shows, and taps its "다시 시도". */
    static void retry() {
        TestBackend.waitUntil(() -> networkDialog() != null);
        Button again = networkDialog().findViewById(R.id.dialog_default_confirm_Button);
        // Confirms the button is the retry one before tapping it.
        assertEquals("다시 시도", again.getText().toString());
        again.performClick();
    }
}
