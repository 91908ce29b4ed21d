package elveza.bflix.Fragment;

import static elveza.bflix.TestBackend.PASSWORD;
import static elveza.bflix.TestBackend.USER;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.JSONData.GuestLogin;
import elveza.bflix.JSONData.ServiceLogin;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

/**
 * MainActivity opened by the test member after a sign-in, or by a guest: the session from the stand-in kept in
 * CommonUserData as FragmentLogin and IntroActivity keep it.
 */
final class Member {

    static MainActivity start() {
        ServiceLogin.Output out = new Gson().fromJson(call(auth().serviceLogin(USER, PASSWORD, "1", CommonUserData.DEVICE_TYPE,
                "", "", "", NetworkUtils.getMD5Hash("1057" + USER + PASSWORD + "1" + CommonUserData.DEVICE_TYPE))),
                ServiceLogin.class).getOutput();
        TestBackend.resetApp();
        CommonUserData.sSnack = out.getS();
        CommonUserData.sCcode = out.getC_code();
        CommonUserData.sUserId = out.getUser_id();
        CommonUserData.sUserNo = out.getUser_no();
        CommonUserData.sUserCash = out.getUser_cash();
        CommonUserData.sUser_pay = out.getUser_pay();
        CommonUserData.sLoginState = true;
        return main();
    }

    static MainActivity guest() {
        GuestLogin.Output out = new Gson().fromJson(call(auth().guestLogin(CommonUserData.DEVICE_TYPE, "", "",
                NetworkUtils.getMD5Hash("1057" + CommonUserData.DEVICE_TYPE))), GuestLogin.class).getOutput();
        TestBackend.resetApp();
        CommonUserData.sSnack = out.getS();
        CommonUserData.sCcode = out.getC_code();
        return main();
    }

    private static RetrofitService auth() {
        return new RetrofitManager().getBFlixRetrofitService("auth");
    }

    private static String call(Call<String> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static MainActivity main() {
        SharedPreferencesUtils.setBoolean(RuntimeEnvironment.getApplication(), "autologin", false);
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
}
