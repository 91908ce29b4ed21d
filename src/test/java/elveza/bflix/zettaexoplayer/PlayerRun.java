/*
 * Gives the player tests one way to set up and drive PlayerActivity. Static helpers log in and
 * build the Intents the app's screens pass, and an instance wraps one activity's controller with
 * taps, seeks and text reads. login must come first, since movie and the API helpers sign their
 * calls with the session and c_code it stores in CommonUserData. App time moves only through run
 * and runUntil, which step Robolectric's main looper in 100 ms slices and sleep some real time in
 * each, so timers driven by real time also tick.
 */
package elveza.bflix.zettaexoplayer;

import static elveza.bflix.TestBackend.PASSWORD;
import static elveza.bflix.TestBackend.USER;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;


import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.Home;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import quarifen.utility.network.NetworkUtils;

/** Starts PlayerActivity with the Intents the app builds, as a member or a guest, and lets it run. */
class PlayerRun {

    /**
     * Set by start; finish uses it to take the activity through pause, stop and destroy, and
     * PlayerSceneTest checks it for null to see whether start was reached.
     */
    ActivityController<PlayerActivity> controller;
    PlayerActivity activity;

    static void reset() {
        TestBackend.resetApp();
        CommonUserData.sAdverArrayList = new ArrayList<>();
    }

    private static RetrofitService api(String type) {
        return new RetrofitManager().getBFlixRetrofitService(type);
    }

    // What the login screens store: the session, its c_code, and for a member the login state.
    static void login(boolean member) throws IOException {
        // Each hash covers the same values the call sends, joined after a fixed prefix, so
        // changing an argument means changing the hashed string to match.
        String body = member
                ? api("auth").serviceLogin(USER, PASSWORD, "1", "2", "dev", "tok", "",
                        NetworkUtils.getMD5Hash("1057" + USER + PASSWORD + "12devtok")).execute().body()
                : api("auth").guestLogin("2", "dev", "tok", NetworkUtils.getMD5Hash("1057" + "2devtok")).execute().body();
        // Reads the reply's output object; a missing s or c_code field fails here with a
        // NullPointerException, before the player is ever started.
        JsonObject out = new Gson().fromJson(body, JsonObject.class).getAsJsonObject("output");
        CommonUserData.sSnack = out.get("s").getAsString();
        CommonUserData.sCcode = out.get("c_code").getAsString();
        // Only a member sets the login state to true; a guest still gets a session and c_code.
        CommonUserData.sLoginState = member;
    }

    // A part of a title the member kept (movieCrop); the newest of the member's crops. Returns its crop_no.
    static String addCrop(TestBackend backend, String movieNo, int start, int end) {
        Map<String, JsonObject> crops = backend.stub.state().user(USER).crops;
        JsonObject crop = new JsonObject();
        // Numbering starts at 7001 and grows with the number of crops already stored, so the
        // second crop gets 7002.
        crop.addProperty("crop_no", String.valueOf(7001 + crops.size()));
        crop.addProperty("movie_no", movieNo);
        crop.addProperty("start_tm", String.valueOf(start));
        crop.addProperty("end_tm", String.valueOf(end));
        crops.put(crop.get("crop_no").getAsString(), crop);
        return crop.get("crop_no").getAsString();
    }

    // The values the stand-in logged for this call by the member ("stats" gives "adver_no stats_type").
    static List<String> events(TestBackend backend, String call) {
        // The prefix ends in a space, so only events for this exact call name and this user match;
        // the rest of each event is returned.
        String prefix = call + " " + USER + " ";
        return backend.stub.state().events.stream().filter(e -> e.startsWith(prefix))
                .map(e -> e.substring(prefix.length())).collect(Collectors.toList());
    }

    // FragmentMoviePlayedPage.startPlayer, after its playPreCheck; play_time (s) from the continue-watching row.
    static Intent movie(String movieNo, long playTime) throws IOException {
        // The precheck is signed over c_code, session and movie number joined in that order, and
        // its parsed reply rides in the intent as a PlayPreCheck extra.
        String body = api("api").playPreCheck(CommonUserData.sSnack, movieNo,
                NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + movieNo)).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("video_type", 0);
        intent.putExtra("movie_no", movieNo);
        // play_time is given in seconds and stored in milliseconds, so 8 becomes 8000.
        intent.putExtra("play_time", playTime * 1000L);
        intent.putExtra("movie_thumbnail", System.getProperty("bflix.server") + "img/thumb/" + movieNo + ".png");
        intent.putExtra("premium", "0");
        intent.putExtra("playPreCheck", new Gson().fromJson(body, PlayPreCheck.class));
        return intent;
    }

    // MainActivity.startMoviePlayer, scene (mType 1).
    static Intent scene(String sceneNo, String pId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("video_type", 1);
        intent.putExtra("scene_no", sceneNo);
        intent.putExtra("p_id", pId);
        return intent;
    }

    // MainActivity.startMoviePlayer, crop (mType 2).
    static Intent crop(String cropNo, String cropNext) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("video_type", 2);
        // The crop's own number goes in next_crop_no, and crop_next_key is passed through as
        // given.
        intent.putExtra("next_crop_no", cropNo);
        intent.putExtra("crop_next_key", cropNext);
        return intent;
    }

    PlayerActivity start(Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible in one
        // call.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Runs the app for ms of its clock; each 100 ms step also gives the real-time update timers a share. */
    static void run(long ms, long realPerStep) {
        // Each slice idles 100 ms of looper time, then sleeps realPerStep; run(6000) at 15 ms
        // makes 60 slices and about 0.9 s of real sleep.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(realPerStep);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app until the condition holds, for at most ms of its clock. */
    static void runUntil(BooleanSupplier condition, long ms, long realPerStep) {
        // The condition is checked before every slice, so one that already holds returns at once.
        // The limit is checked only after more than ms has passed, so up to ms plus 100 of app
        // time can run.
        for (long t = 0; !condition.getAsBoolean(); t += 100) {
            if (t > ms) throw new AssertionError("timed out waiting for the player");
            run(100, realPerStep);
        }
    }

    static void run(long ms) {
        run(ms, 15);
    }

    SimpleExoPlayer player() {
        // Gives null until the activity has attached a player to its view, which is why the tests
        // guard with player() != null.
        return (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.exoPlayerView)).getPlayer();
    }

    // A tap: what is already queued on the main thread (the update timer's ticks) runs first, as on a device.
    void click(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A drag of the seek bar to ms, then a moment of play so the update timer shows the new position.
    void seek(int ms) {
        SeekBar bar = activity.findViewById(R.id.exoplayer_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // The listener is called directly around setProgress, so the activity sees the same start,
        // move and stop sequence as a user's drag.
        bar.setProgress(ms);
        drag.onStopTrackingTouch(bar);
        // Then 400 ms of app time runs with 60 ms of real sleep per slice, so the real-time update
        // timer redraws.
        run(400, 60);
    }

    // Leaves the player and lets the calls it makes on leaving get their replies before the stand-in stops.
    void finish() {
        // Guarded so that an activity which has already been destroyed is not taken through the
        // lifecycle again; the clock still runs either way.
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
        run(1000, 30);
    }

    String url() {
        // Throws if the player has no media item loaded.
        return player().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app's newest message dialog on screen, or null. */
    static CustomDialogDefault dialog() {
        return Home.showing(CustomDialogDefault.class);
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }
}
