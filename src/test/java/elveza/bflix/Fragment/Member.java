package elveza.bflix.Fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import java.io.IOException;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.JSONData.GuestLogin;
import elveza.bflix.JSONData.ServiceLogin;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

/**
 * MainActivity opened by the test member after a sign-in (serviceLogin on the stand-in, its session kept in
 * CommonUserData as FragmentLogin keeps it).
 */
final class Member {

    static final String ID = "test@bflix.test";

    static MainActivity start() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The app as a guest: the guest session IntroActivity gets, then MainActivity. */
    static MainActivity guest() {
        SharedPreferencesUtils.setBoolean(RuntimeEnvironment.getApplication(), "autologin", false);
        CommonUserData.clearUserData();
        CommonUserData.sLoginState = false;
        String hash = NetworkUtils.getMD5Hash("1057" + CommonUserData.DEVICE_TYPE + "" + "");
        try {
            String body = new RetrofitManager().getBFlixRetrofitService("auth")
                    .guestLogin(CommonUserData.DEVICE_TYPE, "", "", hash).execute().body();
            GuestLogin.Output out = new Gson().fromJson(body, GuestLogin.class).getOutput();
            CommonUserData.sSnack = out.getS();
            CommonUserData.sCcode = out.getC_code();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void signIn() {
        SharedPreferencesUtils.setBoolean(RuntimeEnvironment.getApplication(), "autologin", false);
        CommonUserData.clearUserData();
        String hash = NetworkUtils.getMD5Hash("1057" + ID + "test1234" + "1" + CommonUserData.DEVICE_TYPE + "" + "" + "");
        try {
            String body = new RetrofitManager().getBFlixRetrofitService("auth")
                    .serviceLogin(ID, "test1234", "1", CommonUserData.DEVICE_TYPE, "", "", "", hash).execute().body();
            ServiceLogin.Output out = new Gson().fromJson(body, ServiceLogin.class).getOutput();
            CommonUserData.sSnack = out.getS();
            CommonUserData.sCcode = out.getC_code();
            CommonUserData.sUserId = out.getUser_id();
            CommonUserData.sUserNo = "1";
            CommonUserData.sUserCash = out.getUser_cash();
            CommonUserData.sUser_pay = out.getUser_pay();
            CommonUserData.sLoginState = true;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a drawer entry and returns the screen it opened once its first reply is in. */
    static <T extends Fragment> T open(MainActivity activity, int id, Class<T> type) {
        activity.findViewById(id).performClick();
        TestBackend.waitUntil(() -> type.isInstance(top(activity)));
        return type.cast(top(activity));
    }

    static Fragment top(MainActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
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
