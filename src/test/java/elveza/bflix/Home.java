/*
 * Starts MainActivity the way a real launch does, with IntroActivity first and then the Intent it
 * fires. It also gathers helpers the home-screen tests share: resetting static state, waiting for
 * the home rows, finding pagers and their current page, tapping with the clock advanced, drawing
 * frames for the drawer, inspecting shown dialogs, calling a web dialog's JavaScript bridge and
 * checking the premium screen's launch. Most helpers advance Robolectric's main looper by a fixed
 * number of milliseconds after acting, so posted and delayed work has run before the caller
 * asserts. The static controller keeps the last started activity so a test can drive its
 * lifecycle.
 */
package elveza.bflix;

import static elveza.bflix.TestBackend.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;

import elveza.bflix.Common.CommonAdverInfo;
import elveza.bflix.Common.CommonNoticeData;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.DynamicLink.DynamicLink;
import elveza.bflix.Fragment.FragmentMain;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.activity.PremiumNewActivity;

/** Brings MainActivity up as the app does: IntroActivity's version check, then the guest login or the stored auto-login. */
public final class Home {

    /** The MainActivity of the last start (to pause and resume it). */
    public static ActivityController<MainActivity> controller;

    /** The app's static state a test relies on, as a fresh process has it. */
    public static void reset() {
        TestBackend.resetApp();
        // Section and service type go back to "1", the popup, ad and notice flags go off, and the
        // dynamic-link title and ad-close state are cleared. Any of these left over from an
        // earlier test could change which screens open.
        CommonUserData.SECTION_TYPE = "1";
        CommonUserData.SERVICE_TYPE = "1";
        CommonUserData.sPopupEvenet = false;
        CommonUserData.sMainAdFlag = false;
        CommonNoticeData.sNoticeDisplayedFlag = false;
        DynamicLink.movie_no = null;
        CommonAdverInfo.sAdverClose = null;
    }

    /** Launcher Intent → IntroActivity → the MainActivity it starts (the guide already seen); waits for the home rows. */
    public static MainActivity start() {
        // Builds MainActivity from the Intent that IntroActivity started, so it gets the same
        // extras a real launch passes.
        controller = Robolectric.buildActivity(MainActivity.class, TestBackend.launch()).setup();
        MainActivity main = controller.get();
        // Drops the activities recorded during setup, so later checks of started activities see
        // only what the test triggers.
        shadowOf(main).clearNextStartedActivities();
        ready(main);
        return main;
    }

    // The home screen has its tabs (menu) and rows (main).
    private static void ready(MainActivity main) {
        // The home fragment counts as ready only once its section list has arrived. Each round of
        // runUntil moves the clock by 50 ms.
        runUntil(() -> top(main) instanceof FragmentMain && ((FragmentMain) top(main)).mSectionList != null);
        // Then waits for the rows adapter as well, plus 100 ms more for the first layout.
        rows(main);
        run(100);
    }

    /** A new home screen, as the app opens one after a login or a sign-up (the stack emptied first). */
    public static void home(MainActivity main) {
        // The back stack is emptied first, so the new FragmentMain is the only screen, as after a
        // login.
        main.deleteAllPopStack();
        main.startFragment(new FragmentMain());
        ready(main);
    }

    /** The member, with auto-login stored (FragmentLogin logs in again at start). */
    public static MainActivity member() {
        Context app = RuntimeEnvironment.getApplication();
        // These must be written before start(), which reads them while launching.
        SharedPreferencesUtils.setBoolean(app, "autologin", true);
        SharedPreferencesUtils.setString(app, "user_id", USER);
        SharedPreferencesUtils.setString(app, "user_pw", PASSWORD);
        return start();
    }

    /** The member logs in on another device (the stand-in closes this device's session: -103). */
    public static void loginElsewhere() throws IOException {
        // The hash covers "1057" followed by the same fields the call sends, in order. The device
        // id "elsewhere" is what makes the login count as a second device. The call is synchronous
        // and its reply is ignored.
        String hash = NetworkUtils.getMD5Hash("1057" + USER + PASSWORD + "1" + "2" + "elsewhere");
        new RetrofitManager().getBFlixRetrofitService("auth")
                .serviceLogin(USER, PASSWORD, "1", "2", "elsewhere", "", "", hash).execute();
    }

    /** The home screen's rows, once the main reply has filled them. */
    public static RecyclerView rows(MainActivity main) {
        RecyclerView rows = top(main).getView().findViewById(R.id.main_recyclerView);
        runUntil(() -> rows.getAdapter() != null);
        return rows;
    }

    /** The home screen's row at position, brought on screen. */
    public static View row(MainActivity main, int position) {
        RecyclerView rows = rows(main);
        // Scrolls first because RecyclerView binds holders only for rows laid out on screen. For
        // an off-screen position the holder lookup below would give null.
        rows.scrollToPosition(position);
        run(100);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first pager in a view (a row's pager gets a generated id). */
    public static ViewPager pager(View view) {
        // Searches depth-first: the view itself if it is a pager, otherwise the first pager found
        // among the children in order, or null when there is none.
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
                if (pager != null) return pager;
            }
        }
        return null;
    }

    /** The view of the current page of the first pager in a view. */
    public static View page(View view) {
        ViewPager pager = pager(view);
        run(100);
        // The current page is the child whose left edge equals the pager's horizontal scroll. For
        // example, with pages 1080 wide and scrollX 1080, the page laid out at left 1080 (the
        // second) matches.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page on screen");
    }

    /** A view of the top fragment's screen. */
    public static View view(MainActivity main, int id) {
        return top(main).getView().findViewById(id);
    }

    /** A tap, then the app runs on (the drawer closes 200 ms after a tap on it). */
    public static void tap(View view) {
        view.performClick();
        run(300);
    }

    /** Draws the screen frame by frame for a while: the drawer slides only as it is drawn. */
    public static void frames(MainActivity main) {
        // A 1×1 bitmap is enough, because draw() only has to run the views' draw passes, and the
        // drawer's slide moves on as it is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Forty frames of 16 ms each give about 640 ms of looper time.
        for (int i = 0; i < 40; i++) {
            main.getWindow().getDecorView().draw(canvas);
            run(16);
        }
    }

    public static Dialog dialog() {
        // The latest dialog shown, whether or not it is still open.
        return ShadowDialog.getLatestDialog();
    }

    /** The dialogs of a kind shown so far, in order. */
    public static <T extends Dialog> List<T> shown(Class<T> type) {
        List<T> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) shown.add(type.cast(dialog));
        }
        return shown;
    }

    /** The newest dialog of a kind still showing, or null: a loading dialog shown after it doesn't hide it. */
    public static <T extends Dialog> T showing(Class<T> type) {
        List<T> shown = shown(type);
        // Walks from the newest to the oldest and returns the first one still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The title of the latest CustomDialogDefault. */
    public static String dialogTitle() {
        // Throws NullPointerException if the latest dialog has no such title view.
        return ((TextView) dialog().findViewById(R.id.dialog_default_title_textView)).getText().toString();
    }

    public static void tapDialog(int id) {
        tap(dialog().findViewById(id));
    }

    /** The page in a web dialog calls the app's bridge ("AppInterface"), as its script does. */
    public static void bridge(Dialog dialog, String... args) throws ReflectiveOperationException {
        // Takes the object the WebView registered as "AppInterface" through its shadow. It then
        // calls the bridgeService overload that takes as many String parameters as there are args.
        Object bridge = shadowOf((WebView) dialog.findViewById(R.id.common_webView)).getJavascriptInterface("AppInterface");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method call = bridge.getClass().getMethod("bridgeService", types);
        // setAccessible lets the call through even when the bridge's class is not public.
        call.setAccessible(true);
        call.invoke(bridge, (Object[]) args);
    }

    /** The premium screen was opened for a result (request 2) with this type. */
    public static void assertPremium(MainActivity main, String type) {
        // Takes the next recorded start for a result and checks its target, its type extra and
        // request code 2. It then clears the record so the next check starts fresh.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PremiumNewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(type, started.intent.getStringExtra(PremiumNewActivity.KEY_TYPE_INTENT));
        assertEquals(2, started.requestCode);
        shadowOf(main).clearNextStartedActivities();
    }

    public static int stack(MainActivity main) {
        // Counts back-stack entries, not fragments.
        return main.getSupportFragmentManager().getBackStackEntryCount();
    }

    /** Today plus days, as the app writes its dates ("yyy.MM.dd", e.g. 2026.01.31). */
    public static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the month and year over; for example, 31 Jan plus 1 day gives 1 Feb.
        calendar.add(Calendar.DATE, days);
        // The locale is fixed so the output does not follow the JVM's default.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(calendar.getTime());
    }

    /** Lets the replies still on their way come in while the stand-in is up: one that came later would land in the next test. */
    public static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms looper time, each with a 10 ms real sleep, so network threads get
        // real time to deliver while the clock moves.
        for (int i = 0; i < 20; i++) {
            run(50);
            Thread.sleep(10);
        }
    }
}
