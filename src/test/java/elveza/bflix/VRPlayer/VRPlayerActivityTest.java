/*
 * Drives VRPlayerActivity under Robolectric against the backend served by the TestBackend rule,
 * whose state each test seeds or reads. Each test first logs in as a guest or a member through the
 * real Retrofit auth calls, which fill the static session fields in CommonUserData. open() then
 * fetches playPreCheck with that session and starts the activity with an Intent carrying it, and
 * load() waits until the video has loaded. Input arrives as view clicks, synthetic MotionEvents on
 * the seek bars and dialog button presses. Results are read from view text, drawable resource ids,
 * shared preferences and backend state. The main looper is advanced by hand with idleFor, so the
 * player's delays, auto-hide and preview end fire only when a test moves the clock.
 */
package elveza.bflix.VRPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.GuestLogin;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.PremiumNewActivity;
import quarifen.utility.media.MediaUtils;
import quarifen.utility.network.NetworkUtils;

/**
 * VRPlayerActivity started by the Intent FragmentMoviePlayedPage builds for a vr_flag "1" title, against
 * the stand-in (jobs 86-91). 1009 is a free 12-minute VR title, 1010 a 15-minute one for 1 bbtan.
 */
@RunWith(RobolectricTestRunner.class)
public class VRPlayerActivityTest {

    /**
     * Account used by member(); the same string keys the backend's per-user state (played, scraps,
     * cash) that tests seed and check.
     */
    private static final String MEMBER = "test@bflix.test";

    /**
     * backend.stub is the running server; state() is seeded before the player opens and read
     * afterwards to see what the player sent.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    /**
     * Kept so close() can drive the lifecycle to destroy; set to null after closing so a test that
     * already called close() is not torn down twice.
     */
    private ActivityController<VRPlayerActivity> controller;
    private VRPlayerActivity vr;

    /**
     * CommonUserData fields are static and outlive a test, so session, login flag, cash and
     * section type are cleared before every test; guest() or member() then set the session again.
     */
    @Before
    public void reset() {
        CommonUserData.sSnack = "";
        CommonUserData.sCcode = "";
        CommonUserData.sLoginState = false;
        CommonUserData.sUserCash = "";
        CommonUserData.SECTION_TYPE = "1";
        // The loader task's loadVideo runs where the app's AsyncTask runs it; here on the main looper,
        // so its load callback comes after the task has marked the load.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void close() {
        // Pausing before destroy runs the same path that saves the stop point (see
        // pauseSavesThePosition and leavingBeforeThePlayInfo).
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        // The loading dialog is reached through a static call, so one left showing would be seen
        // by the next test; playInfoFailureOffersARetry asserts that none is running.
        LoadingDialog.hideLoadingDialog();
    }

    @Test
    public void opensTheVideoWhereTheMemberStopped() throws Exception {
        member();
        // Seeds a stop point of 40 s for 1009; open() passes the same 40, which playIntent sends
        // as 40000 ms in play_time.
        backend.stub.state().addPlayed(MEMBER, "1009", 40);
        open("1009", 40);
        // Title and rating fields come from the play info, so they are checked before load()
        // starts the video.
        TestBackend.waitUntil(() -> text(R.id.txt_title).equals("하늘 산책 VR"));
        assertEquals("전체관람가", text(R.id.txt_level));
        assertEquals("2021-MV00109", text(R.id.txt_level_num));
        assertEquals("2021년", text(R.id.txt_level_date));
        assertEquals("보통", text(R.id.txt_level_attr5));
        assertEquals("낮음", text(R.id.txt_level_attr1));
        load();
        // 12 minutes is 720000 ms, which is both the seek bar's max and "00:12:00" in H:M:S form.
        assertEquals("00:12:00", text(R.id.txt_time_max));
        assertEquals(720000, ((SeekBar) vr.findViewById(R.id.seekbar_play)).getMax());
        assertEquals(View.GONE, vr.findViewById(R.id.layout_level_panel).getVisibility());
        // The clock reaching 00:00:40 shows playback started at play_time rather than at 0.
        TestBackend.waitUntil(() -> text(R.id.txt_time_curr).equals("00:00:40"));
        assertPlaying(true);
    }

    @Test
    public void controlsPlayPauseSkipSeekVolumeAndHide() throws Exception {
        guest();
        open("1009", 0);
        load();
        VrVideoView view = vr.findViewById(R.id.view_vrvideo);
        click(R.id.btn_play);
        assertPlaying(false);
        // While paused, 3 s of looper time must leave the position where it was.
        long paused = view.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, view.getCurrentPosition());
        click(R.id.btn_big_play);
        assertPlaying(true);

        // Seeking on the view gives the skip buttons a known base: 60000, forward to 70000, rewind
        // back to 60000; the 100 ms tolerance covers playback moving between steps.
        view.seekTo(60000);
        click(R.id.btn_big_forward);
        assertEquals("00:01:10", text(R.id.txt_time_curr));
        assertEquals(70000, view.getCurrentPosition(), 100);
        click(R.id.btn_big_rewind);
        assertEquals(60000, view.getCurrentPosition(), 100);

        // Dragging the bar shows the preview thumbnail of that spot; letting go seeks there.
        SeekBar bar = vr.findViewById(R.id.seekbar_play);
        ImageView thumb = vr.findViewById(R.id.img_seekbar_thumb);
        dragUntilThumbnail(bar, thumb, 0.5f);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        // The preview must be a real bitmap 32 px wide, not an empty drawable.
        assertEquals(32, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        // Lifting the finger at the same spot hides the preview and seeks the video to the bar's
        // progress, and the clock shows that progress formatted by MediaUtils.
        touch(bar, MotionEvent.ACTION_UP, 0.5f);
        assertEquals(View.GONE, thumb.getVisibility());
        assertEquals(bar.getProgress(), view.getCurrentPosition(), 100);
        assertEquals(MediaUtils.getMillSecToHMS(bar.getProgress()), text(R.id.txt_time_curr));

        click(R.id.btn_volume);
        SeekBar volume = vr.findViewById(R.id.seekbar_volume);
        assertEquals(View.VISIBLE, volume.getVisibility());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // A down and up at 20% of the bar's width sets a volume above 0, and the bar's value is
        // written unchanged to STREAM_MUSIC.
        touch(volume, MotionEvent.ACTION_DOWN, 0.2f);
        touch(volume, MotionEvent.ACTION_UP, 0.2f);
        assertTrue(volume.getProgress() > 0);
        assertEquals(volume.getProgress(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.btn_volume);
        assertEquals(View.GONE, volume.getVisibility());

        // A tap on the video toggles the controls; left alone they hide after 5 s.
        view.performClick();
        // The first tap on the video hides the controls and the second shows them again; then 5 s
        // with no input hides them on their own.
        assertEquals(View.GONE, vr.findViewById(R.id.layout_bottom_panel).getVisibility());
        view.performClick();
        assertEquals(View.VISIBLE, vr.findViewById(R.id.layout_top_panel).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, vr.findViewById(R.id.layout_big_panel).getVisibility());

        // The back button finishes the activity.
        click(R.id.btn_back);
        assertTrue(vr.isFinishing());
    }

    // Forward stops at the end and the end closes the player; rewind stops at 0; past the last
    // thumbnail none is shown.
    @Test
    public void seekingStaysWithinTheVideo() throws Exception {
        guest();
        open("1009", 0);
        load();
        VrVideoView view = vr.findViewById(R.id.view_vrvideo);
        // Rewind at 0 stops at 0 instead of going to -10000, and the clock shows 00:00:00.
        click(R.id.btn_big_rewind);
        assertEquals(0, view.getCurrentPosition(), 100);
        assertEquals("00:00:00", text(R.id.txt_time_curr));

        SeekBar bar = vr.findViewById(R.id.seekbar_play);
        ImageView thumb = vr.findViewById(R.id.img_seekbar_thumb);
        dragUntilThumbnail(bar, thumb, 0.1f);
        // A fraction of 2 puts the finger at twice the bar's width; the progress stops at the max,
        // 720000, the clock shows 00:12:00, and no preview bitmap exists for that spot.
        touch(bar, MotionEvent.ACTION_MOVE, 2f);
        assertEquals(720000, bar.getProgress());
        assertEquals("00:12:00", text(R.id.txt_time_curr));
        assertFalse(shown(thumb));
        touch(bar, MotionEvent.ACTION_UP, 2f);

        // 715000 + 10000 would pass 720000, so forward stops at the end; the player is not
        // finishing until 100 ms more of looper time has run.
        view.seekTo(715000);
        click(R.id.btn_big_forward);
        assertEquals("00:12:00", text(R.id.txt_time_curr));
        assertFalse(vr.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(vr.isFinishing());
    }

    @Test
    public void stereoModeAsksOnceThenStartsDirectly() throws Exception {
        guest();
        open("1009", 0);
        load();
        // The first stereo request pauses playback and shows VRNoticeDialog. Ticking
        // btn_visible_check stores VisibleFlag as true in the app's package-named preferences, and
        // Start resumes playback.
        click(R.id.btn_mode);
        assertPlaying(false);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof VRNoticeDialog && notice.isShowing());
        notice.findViewById(R.id.btn_visible_check).performClick();
        notice.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
        assertTrue(prefs().getBoolean("VisibleFlag", false));
        assertPlaying(true);

        // The preferences outlive the activity, so on the second open VisibleFlag is still set and
        // stereo mode starts without the dialog.
        close();
        open("1009", 0);
        load();
        click(R.id.btn_mode);
        assertFalse(ShadowDialog.getLatestDialog() instanceof VRNoticeDialog);
        assertPlaying(true);
    }

    @Test
    public void removeFromSavedNeedsLogin() throws Exception {
        guest();
        open("1009", 0);
        TestBackend.waitUntil(() -> !text(R.id.txt_title).isEmpty());
        // A guest pressing save gets the login toast.
        click(R.id.btn_scrap);
        assertEquals("로그인 후 이용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        close();

        member();
        // 1009 is seeded as already saved, so the button starts on player_icon_save_on; one click
        // must drop it from the backend's list and switch the icon to player_icon_save_off.
        backend.stub.state().user(MEMBER).scraps.add("1009");
        open("1009", 0);
        View scrap = vr.findViewById(R.id.btn_scrap);
        TestBackend.waitUntil(() -> shadowOf(scrap.getBackground()).getCreatedFromResId() == R.drawable.player_icon_save_on);
        click(R.id.btn_scrap);
        TestBackend.waitUntil(() -> shadowOf(scrap.getBackground()).getCreatedFromResId() == R.drawable.player_icon_save_off);
        assertFalse(backend.stub.state().user(MEMBER).scraps.contains("1009"));
    }

    // A member with bbtan watches the preview, agrees to pay, and the whole title reloads.
    @Test
    public void previewUpsellPaysWithBbtanAndPlaysTheWholeTitle() throws Exception {
        member();
        // 1010 goes out with premium "1" (see playIntent), and for this member the play info is
        // the preview: the title carries the preview suffix, the level number is hidden and the
        // length is 30 s.
        open("1010", 0);
        TestBackend.waitUntil(() -> text(R.id.txt_title).equals("심해 탐험 VR(미리보기)"));
        assertEquals(View.GONE, vr.findViewById(R.id.layout_level_number).getVisibility());
        load();
        assertEquals("00:00:30", text(R.id.txt_time_max));
        assertEquals(View.VISIBLE, vr.findViewById(R.id.layout_preview_banner).getVisibility());
        assertEquals("비비탄 충전", text(R.id.btn_preview_banner_buy));
        // The pay dialog appears on its own after the load, and playback is paused while it shows.
        Dialog pay = dialog("이용 안내");
        assertPlaying(false);
        pay.findViewById(R.id.dialog_default_confirm_Button).performClick();
        TestBackend.waitUntil(() -> text(R.id.txt_title).equals("심해 탐험 VR"));
        // Paying 1 bbtan leaves 4, both on the backend and in CommonUserData.sUserCash, and the
        // preview banner goes away.
        assertEquals(4, backend.stub.state().user(MEMBER).cash);
        assertEquals("4", CommonUserData.sUserCash);
        assertEquals(View.GONE, vr.findViewById(R.id.layout_preview_banner).getVisibility());
        // The paid play info reloads the whole title, so the video loads again with its full 15
        // minutes.
        load();
        assertEquals("00:15:00", text(R.id.txt_time_max));
        assertPlaying(true);
    }

    // Previews: stereo mode refused, the banner and the end lead to the premium screen (pass for a
    // guest, bbtan for a member without enough), and no stop point is saved.
    @Test
    public void previewRules() throws Exception {
        guest();
        open("1010", 0);
        load();
        assertPlaying(true);
        // Stereo mode is refused with a toast: no VRNoticeDialog appears and playback goes on.
        click(R.id.btn_mode);
        assertEquals("미리보기에서는 지원하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof VRNoticeDialog);
        assertPlaying(true);
        assertEquals("이용권 신청", text(R.id.btn_preview_banner_buy));
        // For a guest the banner offers the pass; it starts PremiumNewActivity with type "1" and
        // finishes the player.
        click(R.id.btn_preview_banner_buy);
        assertEquals("1", premiumType());
        assertTrue(vr.isFinishing());
        close();

        member();
        // With 0 cash, 31 s of looper time runs the 30 s preview to its end, which shows the bbtan
        // charge dialog; confirming it opens PremiumNewActivity with type "2".
        backend.stub.state().setCash(MEMBER, 0);
        open("1010", 0);
        load();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        dialog("비비탄 충전 안내").findViewById(R.id.dialog_default_confirm_Button).performClick();
        assertEquals("2", premiumType());
        assertTrue(vr.isFinishing());
        close();
        // Even after close() pauses and destroys the player, the backend holds no stop point for
        // 1010.
        assertFalse(backend.stub.state().user(MEMBER).played.containsKey("1010"));
    }

    @Test
    public void pauseSavesThePosition() throws Exception {
        member();
        open("1009", 0);
        load();
        // 5 s of looper time moves playback to 00:00:05, and pausing must store "5", in whole
        // seconds as a string, under 1009.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestBackend.waitUntil(() -> text(R.id.txt_time_curr).equals("00:00:05"));
        controller.pause();
        TestBackend.waitUntil(() -> "5".equals(backend.stub.state().user(MEMBER).played.get("1009")));
    }

    // Wi-Fi only: on mobile data it asks first (cancel closes, confirm turns the setting off and
    // plays), on Wi-Fi it plays, with no network it shows the network error.
    @Test
    public void wifiOnlySettingChecksTheNetwork() throws Exception {
        guest();
        // The "wifi" preference set to true turns on Wi-Fi only, and network() fixes the
        // connection Robolectric reports.
        prefs().edit().putBoolean("wifi", true).commit();
        network(ConnectivityManager.TYPE_MOBILE, true);
        open("1009", 0);
        // Cancel on the mobile data prompt finishes the player before anything loads.
        dialog("재생 안내").findViewById(R.id.dialog_default_cancel_Button).performClick();
        assertTrue(vr.isFinishing());
        close();

        open("1009", 0);
        // Confirm clears the setting and goes on to the play info.
        dialog("재생 안내").findViewById(R.id.dialog_default_confirm_Button).performClick();
        assertFalse(prefs().getBoolean("wifi", true));
        TestBackend.waitUntil(() -> !text(R.id.txt_title).isEmpty());
        close();

        prefs().edit().putBoolean("wifi", true).commit();
        network(ConnectivityManager.TYPE_WIFI, true);
        open("1009", 0);
        TestBackend.waitUntil(() -> !text(R.id.txt_title).isEmpty());
        close();

        // A Wi-Fi network that is not connected gives the network error; its button closes the
        // player, and the title stays empty because no play info was applied.
        network(ConnectivityManager.TYPE_WIFI, false);
        open("1009", 0);
        dialog("네트워크 연결 안내").findViewById(R.id.dialog_default_confirm_Button).performClick();
        assertTrue(vr.isFinishing());
        assertEquals("", text(R.id.txt_title));
    }

    // The play info fails (HTTP 500): the network error over no loading dialog; "다시 시도" loads the title.
    @Test
    public void playInfoFailureOffersARetry() throws Exception {
        guest();
        // Only the next v3/movie/playCheck request fails, so the retry from the dialog gets a
        // normal reply.
        backend.stub.failNext("v3/movie/playCheck");
        open("1009", 0);
        Dialog error = dialog("네트워크 연결 안내");
        // The loading dialog is gone while the error dialog shows.
        assertNull(LoadingDialog.isRunningDialog());
        error.findViewById(R.id.dialog_default_confirm_Button).performClick();
        TestBackend.waitUntil(() -> text(R.id.txt_title).equals("하늘 산책 VR"));
    }

    // A code the player can't play (-103: the member logged in elsewhere meanwhile) closes it with a message.
    @Test
    public void playInfoErrorClosesThePlayer() throws Exception {
        member();
        // The first login's session is kept, a second login replaces it, and the first is put
        // back, so the player calls with the older session and gets -103.
        String s = CommonUserData.sSnack, c = CommonUserData.sCcode;
        member();
        CommonUserData.sSnack = s;
        CommonUserData.sCcode = c;
        open("1009", 0);
        TestBackend.waitUntil(() -> vr.isFinishing());
        // The player finishes with no loading dialog left and a toast naming the code.
        assertNull(LoadingDialog.isRunningDialog());
        assertEquals("예기치 않은 오류가 발생하였습니다. -103", ShadowToast.getTextOfLatestToast());
    }

    // Left before the play info and the delayed load: neither touches the closed player.
    @Test
    public void leavingBeforeThePlayInfo() throws Exception {
        guest();
        // Built without setup() so it can be destroyed right after resume, before the play info
        // has come back.
        ActivityController<VRPlayerActivity> left = Robolectric.buildActivity(VRPlayerActivity.class, playIntent("1009", 0));
        vr = left.create().start().resume().get();
        left.pause().stop().destroy();
        // the play info and the stop point saved on leaving
        TestBackend.waitUntil(() -> ShadowLog.getLogsForTag("VRPlayerActivity").stream().filter(l -> l.msg.equals("onResponse")).count() == 2);
        // Idling past playVideo's 3 s delay checks that the delayed load does nothing either; the
        // title stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("", text(R.id.txt_title));
    }

    /** As FragmentMoviePlayedPage.startVRPlayer: the continue-watching item and its playPreCheck reply. */
    private void open(String movieNo, long playTime) throws IOException {
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(VRPlayerActivity.class, playIntent(movieNo, playTime)).setup();
        vr = controller.get();
    }

    private Intent playIntent(String movieNo, long playTime) throws IOException {
        RetrofitService api = new RetrofitManager().getBFlixRetrofitService("api");
        // The signature is the MD5 of ccode, snack and movie number of the current session, so
        // guest() or member() must run before open().
        String sig = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movieNo);
        // The call runs synchronously on the test thread, so the reply is in hand before the
        // activity starts.
        PlayPreCheck check = gson.fromJson(api.playPreCheck(CommonUserData.sSnack, movieNo, sig).execute().body(), PlayPreCheck.class);
        Intent intent = new Intent(app, VRPlayerActivity.class);
        intent.putExtra("video_type", 0);
        intent.putExtra("movie_no", movieNo);
        intent.putExtra("movie_thumbnail", backend.stub.url() + "img/thumb/" + movieNo + ".png");
        // play_time is in milliseconds: 40 s becomes 40000.
        intent.putExtra("play_time", playTime * 1000L);
        // Only 1010 is flagged premium; every other movie goes out as "0".
        intent.putExtra("premium", movieNo.equals("1010") ? "1" : "0");
        intent.putExtra("playPreCheck", check);
        return intent;
    }

    /** Waits for the play info, lets playVideo's 3 s delay pass and the stand-in load the playlist. */
    private void load() {
        TestBackend.waitUntil(() -> !text(R.id.txt_title).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The max time being set and the bottom panel showing mark the end of the video load.
        TestBackend.waitUntil(() -> !text(R.id.txt_time_max).isEmpty() && vr.findViewById(R.id.layout_bottom_panel).getVisibility() == View.VISIBLE);
    }

    private void guest() throws IOException {
        // The hash input is "1057", device type, device id and token joined in this order, the
        // same values passed to guestLogin.
        String md5 = NetworkUtils.getMD5Hash("1057" + CommonUserData.DEVICE_TYPE + "device1" + "token1");
        session(new RetrofitManager().getBFlixRetrofitService("auth").guestLogin(CommonUserData.DEVICE_TYPE, "device1", "token1", md5).execute().body());
    }

    private void member() throws IOException {
        // The member hash joins "1057", email, password, "1", device type, device id, token and an
        // empty last value, in the order serviceLogin takes them.
        String md5 = NetworkUtils.getMD5Hash("1057" + MEMBER + "test1234" + "1" + CommonUserData.DEVICE_TYPE + "device1" + "token1" + "");
        session(new RetrofitManager().getBFlixRetrofitService("auth")
                .serviceLogin(MEMBER, "test1234", "1", CommonUserData.DEVICE_TYPE, "device1", "token1", "", md5).execute().body());
        // Set by hand because session() fills only snack and ccode.
        CommonUserData.sLoginState = true;
    }

    private void session(String reply) {
        GuestLogin login = gson.fromJson(reply, GuestLogin.class);
        // A retval other than "0" fails the test before any session field changes.
        assertEquals("0", login.getRetval());
        CommonUserData.sSnack = login.getOutput().getS();
        CommonUserData.sCcode = login.getOutput().getC_code();
    }

    private void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connection is reported with the given type and as connected or disconnected as
        // asked.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    private String premiumType() {
        // The started intent must target PremiumNewActivity; its KEY_TYPE_INTENT extra is the type
        // returned.
        Intent next = shadowOf(vr).getNextStartedActivity();
        assertEquals(PremiumNewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(PremiumNewActivity.KEY_TYPE_INTENT);
    }

    private void assertPlaying(boolean playing) {
        // The play button's icon shows the state: the stop icon while playing, the play icon while
        // paused.
        int icon = shadowOf(vr.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId();
        assertEquals(playing ? R.drawable.player_btn_stop_off : R.drawable.player_btn_play_off, icon);
    }

    /** Puts a finger on the bar and moves it about this spot until the thumbnail sheet has loaded. */
    private static void dragUntilThumbnail(SeekBar bar, ImageView thumb, float fraction) {
        touch(bar, MotionEvent.ACTION_DOWN, fraction + 0.01f);
        // A one-element array so the lambda can change the position between polls.
        float[] at = {fraction + 0.01f};
        TestBackend.waitUntil(() -> {
            // Each poll moves to the other of fraction + 0.01 and fraction, so every poll sends a
            // real move; for 0.5 the moves go 0.5, 0.51, 0.5 and so on. The wait ends only after a
            // move to exactly the fraction with a preview shown, so the finger rests on the
            // fraction.
            at[0] = at[0] == fraction ? fraction + 0.01f : fraction;
            touch(bar, MotionEvent.ACTION_MOVE, at[0]);
            return at[0] == fraction && shown(thumb);
        });
    }

    private static boolean shown(ImageView thumb) {
        // Expects a BitmapDrawable; a null bitmap means no preview is shown.
        return ((BitmapDrawable) thumb.getDrawable()).getBitmap() != null;
    }

    private void click(int id) {
        vr.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) vr.findViewById(id)).getText().toString();
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** A finger on the bar at this fraction of its width. */
    private static void touch(SeekBar bar, int action, float fraction) {
        long now = SystemClock.uptimeMillis();
        // x is the bar's width times the fraction and y its vertical middle, so a fraction above 1
        // lands past the right edge.
        MotionEvent event = MotionEvent.obtain(now, now, action, bar.getWidth() * fraction, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(event);
        // The event is recycled after dispatch because MotionEvent.obtain takes it from a shared
        // pool.
        event.recycle();
    }

    private static Dialog dialog(String title) {
        Dialog[] found = new Dialog[1];
        TestBackend.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(R.id.dialog_default_title_textView);
                // Dialogs are matched only by the text in dialog_default_title_textView, so only
                // dialogs with that layout can be found; if several match, the last in the list
                // wins.
                if (d.isShowing() && t != null && t.getText().toString().equals(title)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
