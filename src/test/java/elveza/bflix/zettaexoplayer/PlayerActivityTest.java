/*
 * Robolectric tests that run PlayerActivity through the PlayerRun helper held in p, which starts
 * the activity from intents built by PlayerRun.movie, crop or scene. They advance simulated time
 * with run or runUntil and read the player, controller, texts and stream URL. The backend stub
 * serves the media and records what the player sends (played positions, cash, payment logs, crops,
 * scraps, stats events). Tests assert on that state after letting time pass. Each test follows the
 * same order: reset, login, then any stub seeding such as failNext, setPass, addCrop or bought,
 * then p.start, then advancing time. The test movie is 30 seconds long, which the end-of-stream
 * checks rely on.
 */
package elveza.bflix.zettaexoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.media.MediaRouteDiscoveryRequest;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogCircleProgressBar;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.R;
import elveza.bflix.TestBackend;

/** PlayerActivity's jobs, each through the player started by the Intent the app builds, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * The stub behind this rule answers the player's API and media requests and keeps per-user
     * state, and tests seed it before starting the player.
     */
    @Rule public TestBackend backend = new TestBackend();
    /**
     * JUnit creates a new test instance per method, so every test gets its own PlayerRun.
     */
    private final PlayerRun p = new PlayerRun();

    @Before
    public void setUp() {
        // Resets PlayerRun's static state, so login and ad settings from an earlier test do not
        // carry over.
        PlayerRun.reset();
    }

    @After
    public void tearDown() {
        // Only tests that started a player have a controller to finish; finishing it releases the
        // player before the next test.
        if (p.controller != null) p.finish();
    }

    @Test
    public void movieLoadsAndPlays() throws Exception {
        PlayerRun.login(true);
        p.start(PlayerRun.movie("1001", 0));
        // Six simulated seconds are enough for the stream to load and play past its first second.
        PlayerRun.run(6000);
        SimpleExoPlayer player = p.player();
        assertEquals("푸른 질주", p.text(R.id.exoplayer_title_textView));
        // The default stream request asks for quality_no=2.
        assertEquals(backend.stub.url() + "media/movie.m3u8?quality_no=2", p.url());
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
        assertEquals("00:00:30", p.text(R.id.exoplayer_maxtime_textView));
        assertTrue(player.getCurrentPosition() > 1000);
    }

    // The stream is ready before the player starts it (half a second after preparing it): no loading dialog stays up.
    @Test
    public void noLoadingDialogOverThePlayingVideo() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1004", 0));
        // Polls until the player exists and has reached STATE_READY, and then lets two more
        // seconds pass, during which a leftover loading dialog would still be showing.
        PlayerRun.runUntil(() -> p.player() != null && p.player().getPlaybackState() == Player.STATE_READY, 3000, 100);
        PlayerRun.run(2000);
        assertTrue(p.player().getPlayWhenReady());
        assertFalse(loading());
    }

    /**
     * isRunningDialog is null when no loading dialog exists, so both "none" and "hidden" count as
     * not loading.
     */
    private static boolean loading() {
        return LoadingDialog.isRunningDialog() != null && LoadingDialog.isRunningDialog().isShowing();
    }

    @Test
    public void cropLoadsAndPlays() throws Exception {
        PlayerRun.login(true);
        // addCrop stores a crop of movie 1004 from second 20 to second 31 and returns its number.
        // The scene label shows the start as 00:00:20.
        String cropNo = PlayerRun.addCrop(backend, "1004", 20, 31);
        p.start(PlayerRun.crop(cropNo, ""));
        PlayerRun.run(6000);
        assertEquals("봄날의 약속", p.text(R.id.exoplayer_title_textView));
        assertEquals("구간 영상 00:00:20", p.text(R.id.exoplayer_sceneTime_textView));
        assertEquals(Player.STATE_READY, p.player().getPlaybackState());
    }

    // An HTTP error on the scene or crop check: the network dialog, no loading dialog left; "다시 시도" plays it.
    @Test
    public void sceneAndCropCheckFailuresRetry() throws Exception {
        PlayerRun.login(true);
        // failNext fails only the next sceneCheck, so the retry from the network dialog goes
        // through.
        backend.stub.failNext("v3/movie/sceneCheck");
        p.start(PlayerRun.scene("90011", "P1"));
        retryAfterNetworkError();
        assertEquals("'김하늘' 출연씬 00:00:02", p.text(R.id.exoplayer_sceneTime_textView));
        // The scene player is finished before the crop player starts, because p holds one activity
        // at a time.
        p.finish();
        backend.stub.failNext("v3/movie/movieCropCheck");
        p.start(PlayerRun.crop(PlayerRun.addCrop(backend, "1004", 20, 31), ""));
        retryAfterNetworkError();
        assertEquals("구간 영상 00:00:20", p.text(R.id.exoplayer_sceneTime_textView));
    }

    /**
     * Shared by the scene and crop cases: it waits for the network dialog, checks that no loading
     * dialog is left under it, presses retry, and expects playback to become ready with the
     * activity still open.
     */
    private void retryAfterNetworkError() {
        PlayerRun.runUntil(() -> PlayerRun.dialog() != null, 5000, 15);
        assertEquals("네트워크 연결 안내", PlayerRun.dialogText(R.id.dialog_default_title_textView));
        assertFalse(loading());
        PlayerRun.dialog().findViewById(R.id.dialog_default_confirm_Button).performClick();
        PlayerRun.run(6000);
        assertEquals(Player.STATE_READY, p.player().getPlaybackState());
        assertFalse(p.activity.isFinishing());
    }

    @Test
    public void leavingSavesThePosition() throws Exception {
        PlayerRun.login(true);
        p.start(PlayerRun.movie("1001", 0));
        PlayerRun.run(8000);
        // The position is kept in whole seconds, as the stub stores it.
        long at = p.player().getCurrentPosition() / 1000;
        p.controller.pause();   // the home key: the position is saved
        PlayerRun.run(500);
        // The saved value may differ by one second from the position read just before pausing.
        assertEquals(at, Long.parseLong(backend.stub.state().user(TestBackend.USER).played.get("1001")), 1);
        p.controller.resume();   // back again: it plays on from there
        PlayerRun.run(500);
        assertTrue(p.player().getPlayWhenReady());
        assertTrue(p.player().getCurrentPosition() >= at * 1000);
        // After four more seconds of play, the back button must save a position at least two
        // seconds past the first one, which allows for rounding and the time taken to resume.
        PlayerRun.run(4000);
        p.click(R.id.exoplayer_back_Button);   // the back button: saved again where it stopped
        assertTrue(p.activity.isFinishing());
        p.finish();
        assertTrue(Long.parseLong(backend.stub.state().user(TestBackend.USER).played.get("1001")) >= at + 2);
    }

    @Test
    public void playPauseButton() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1004", 0));
        PlayerRun.run(6000);
        p.click(R.id.exoplayer_play_Button);
        assertFalse(p.player().getPlayWhenReady());
        PlayerRun.run(300);   // the playback thread reports where it stopped
        long at = p.player().getCurrentPosition();
        PlayerRun.run(2000);
        // While paused, the position does not move across two simulated seconds.
        assertEquals(at, p.player().getCurrentPosition());
        p.click(R.id.exoplayer_play_Button);
        assertTrue(p.player().getPlayWhenReady());
        PlayerRun.run(2000);
        assertTrue(p.player().getCurrentPosition() > at + 1000);
    }

    @Test
    public void forwardAndRewindTenSeconds() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1004", 0));
        PlayerRun.run(6000);
        // Pausing first keeps the position still between reads, so one forward adds exactly 10000
        // ms.
        p.click(R.id.exoplayer_play_Button);
        long at = p.player().getCurrentPosition();
        p.click(R.id.exoplayer_forward_Button);
        assertEquals(at + 10000, p.player().getCurrentPosition());
        // From about 16 s, two more forwards would go past 30 s, so the position is held at
        // 00:00:30. The rewind then gives 30 - 10 = 20 s, within 1 ms.
        p.click(R.id.exoplayer_forward_Button);
        p.click(R.id.exoplayer_forward_Button);
        assertEquals("00:00:30", p.text(R.id.exoplayer_time_textView));   // held at the end
        p.click(R.id.exoplayer_rewind_Button);
        assertEquals(20000, p.player().getCurrentPosition(), 1);
    }

    @Test
    public void seekShowsThePreviewThumbnail() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1004", 0));
        PlayerRun.run(6000);
        SeekBar bar = p.activity.findViewById(R.id.exoplayer_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Starting a drag and setting progress to 25000 ms shows the preview thumbnail, which is a
        // 32 by 18 bitmap for the test media. Ending the drag seeks to exactly that position and
        // hides the thumbnail.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(25000);
        ImageView thumb = p.activity.findViewById(R.id.exoplayer_seekbar_imageView);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(32, shown.getWidth());
        assertEquals(18, shown.getHeight());
        drag.onStopTrackingTouch(bar);
        assertEquals(25000, p.player().getCurrentPosition());
        assertEquals(View.GONE, thumb.getVisibility());
    }

    @Test
    public void speedButtons() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1004", 0));
        PlayerRun.run(6000);
        p.click(R.id.exoplayer_speed_Button);
        assertEquals(View.VISIBLE, p.activity.findViewById(R.id.player_speed_bottom_lay).getVisibility());
        // player_speed_button6 sets 1.5x speed, and within 2.5 simulated seconds the speed panel
        // hides itself.
        p.click(R.id.player_speed_button6);
        assertEquals(1.5f, p.player().getPlaybackParameters().speed, 0f);
        PlayerRun.run(2500);
        assertEquals(View.GONE, p.activity.findViewById(R.id.player_speed_bottom_lay).getVisibility());
    }

    @Test
    public void qualityChangeReloadsTheStream() throws Exception {
        PlayerRun.login(true);
        // With a pass the HD setting is used; choosing it reloads the stream with quality_no=3.
        // The new stream keeps at least the position it had before the switch and labels the
        // quality button HD.
        backend.stub.state().setPass(TestBackend.USER, true);
        p.start(PlayerRun.movie("1004", 0));
        PlayerRun.run(8000);
        long at = p.player().getCurrentPosition();
        p.click(R.id.exoplayer_setting_Button);
        p.click(R.id.exoplayer_setting_quality_hd_Button);
        PlayerRun.run(3000);
        assertEquals(backend.stub.url() + "media/movie.m3u8?quality_no=3", p.url());
        assertEquals("HD", p.text(R.id.exoplayer_quality_Button));
        assertTrue(p.player().getCurrentPosition() >= at);
    }

    @Test
    public void lockHidesTheControls() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1004", 0));
        PlayerRun.run(6000);
        p.click(R.id.exoplayer_setting_Button);
        p.click(R.id.exoplayer_setting_lock_Button);
        // Once locked, a tap brings back only the setting button, while the big play button and
        // bottom bar stay hidden until unlock.
        tap();
        assertEquals(View.VISIBLE, p.activity.findViewById(R.id.exoplayer_setting_Button).getVisibility());
        assertEquals(View.GONE, p.activity.findViewById(R.id.exoplayer_bigPlay_Button).getVisibility());
        assertEquals(View.GONE, p.activity.findViewById(R.id.exoplayer_bottom_Lay).getVisibility());
        p.click(R.id.exoplayer_setting_Button);
        p.click(R.id.exoplayer_setting_unlock_Button);
        assertEquals(View.VISIBLE, p.activity.findViewById(R.id.exoplayer_bigPlay_Button).getVisibility());
    }

    // A tap on the picture (the main panel's touch listener toggles the controls).
    private void tap() {
        View panel = p.activity.findViewById(R.id.lay_main_panel);
        // A down at time 0 and an up at time 50 on the same point make a short tap with no
        // movement.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void captionsShowTheCueOfThePosition() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1004", 0));
        PlayerRun.run(6000);
        p.click(R.id.exoplayer_subtitle_Button);
        assertEquals(View.VISIBLE, p.activity.findViewById(R.id.exoplayer_setting_caption_root_lay).getVisibility());
        LinearLayout captions = p.activity.findViewById(R.id.exoplayer_setting_caption_Lay);
        assertEquals("한국어", ((Button) captions.getChildAt(1)).getText().toString());
        // Child 1 of the caption layout is the Korean track; mSubtitleState turns true once it is
        // loaded, and the cue for the 2-second mark then shows after the seek.
        captions.getChildAt(1).performClick();
        TestBackend.waitUntil(() -> p.activity.mSubtitleState);
        p.seek(2000);
        assertEquals("첫 번째 자막", p.text(R.id.exoplayer_subtitle_textView));
    }

    @Test
    public void previewThenBbtanBuysTheWholeMovie() throws Exception {
        // Movie 1003 is not owned, so the preview clip plays with its banner, and a dialog asks to
        // deduct 3 bbtan. Confirming loads the full movie and leaves 5 - 3 = 2 in cash, with one
        // payment log.
        PlayerRun.login(true);   // 5 bbtan; 1003 costs 3
        p.start(PlayerRun.movie("1003", 0));
        PlayerRun.run(6000);
        assertEquals("마지막 임무(미리보기)", p.text(R.id.exoplayer_title_textView));
        assertTrue(p.url().startsWith(backend.stub.url() + "media/clip.m3u8"));
        assertEquals(View.VISIBLE, p.activity.findViewById(R.id.exoplayer_previewBanner_lay).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("비비탄 3개가 차감됩니다.\n계속 진행하시겠습니까?",
                ((TextView) dialog.findViewById(R.id.dialog_default_content_textView)).getText().toString());
        dialog.findViewById(R.id.dialog_default_confirm_Button).performClick();
        TestBackend.waitUntil(() -> p.url().contains("movie.m3u8"));
        PlayerRun.run(1000);
        assertEquals("마지막 임무", p.text(R.id.exoplayer_title_textView));
        assertEquals(2, backend.stub.state().user(TestBackend.USER).cash);
        assertEquals(1, backend.stub.state().paymentLogs.size());
    }

    // The next crop is of a title the member hasn't bought: bbtan pays for it and it plays.
    @Test
    public void bbtanBuysAPaidNextCrop() throws Exception {
        PlayerRun.login(true);   // 5 bbtan; 1003 costs 3
        // Two crops are stored: one of 1003 (seconds 5 to 16) and then one of 1004 (seconds 20 to
        // 31). Playback starts from the 1004 crop, and at its end the next-crop dialog offers the
        // unowned 1003 crop.
        PlayerRun.addCrop(backend, "1003", 5, 16);
        p.start(PlayerRun.crop(PlayerRun.addCrop(backend, "1004", 20, 31), ""));
        PlayerRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogCircleProgressBar, 20000, 15);
        // The play button on the countdown dialog asks for the 3-bbtan deduction; after
        // confirming, 1003's crop plays from 00:00:05 and cash drops to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_circleProgressBar_play_button).performClick();
        PlayerRun.runUntil(() -> PlayerRun.dialog() != null, 10000, 15);
        assertEquals("비비탄 3개가 차감됩니다.\n계속 진행하시겠습니까?", PlayerRun.dialogText(R.id.dialog_default_content_textView));
        PlayerRun.dialog().findViewById(R.id.dialog_default_confirm_Button).performClick();
        PlayerRun.runUntil(() -> "마지막 임무".equals(p.text(R.id.exoplayer_title_textView)), 10000, 15);
        PlayerRun.run(3000);
        assertEquals("구간 영상 00:00:05", p.text(R.id.exoplayer_sceneTime_textView));
        assertEquals(Player.STATE_READY, p.player().getPlaybackState());
        assertEquals(2, backend.stub.state().user(TestBackend.USER).cash);
    }

    @Test
    public void houseVideoAdPlaysFirstAndSkips() throws Exception {
        PlayerRun.login(true);
        // Owning 1003 skips the preview, so the ad order added next decides what plays first.
        backend.stub.state().user(TestBackend.USER).bought.add("1003");
        CommonUserData.sAdverArrayList.add("3");   // the ad order from versionInfo: AdMob, a house video for 19 / level 1
        p.start(PlayerRun.movie("1003", 0));
        PlayerRun.run(3000, 100);
        // The ad plays as clip.m3u8 before the movie. Once the skip button reads SKIP, the stats
        // events "801 1" and "801 2" have been sent, and skipping loads movie.m3u8 and hides the
        // ad layout.
        assertEquals(backend.stub.url() + "media/clip.m3u8", p.url());
        assertEquals(View.VISIBLE, p.activity.findViewById(R.id.exoplayer_housead_lay).getVisibility());
        PlayerRun.runUntil(() -> p.text(R.id.exoplayer_housead_skip_button).equals("SKIP"), 10000, 100);
        assertEquals(List.of("801 1", "801 2"), PlayerRun.events(backend, "stats"));
        p.click(R.id.exoplayer_housead_skip_button);
        PlayerRun.run(3000);
        assertTrue(p.url().contains("movie.m3u8"));
        assertEquals(View.GONE, p.activity.findViewById(R.id.exoplayer_housead_lay).getVisibility());
    }

    @Test
    public void houseAdInfoOpensItsLinkInMain() throws Exception {
        PlayerRun.login(true);
        backend.stub.state().user(TestBackend.USER).bought.add("1003");
        CommonUserData.sAdverArrayList.add("3");
        p.start(PlayerRun.movie("1003", 0));
        PlayerRun.runUntil(() -> p.activity.findViewById(R.id.exoplayer_housead_lay).getVisibility() == View.VISIBLE
                && p.activity.findViewById(R.id.exoplayer_housead_info_button).getVisibility() == View.VISIBLE, 10000, 100);
        // The info button finishes the player with RESULT_CODE_CONTENT and movie_no 1004 for main
        // to open, and it sends the "801 3" stats event.
        p.click(R.id.exoplayer_housead_info_button);
        assertTrue(p.activity.isFinishing());
        assertEquals(PlayerActivity.RESULT_CODE_CONTENT, shadowOf(p.activity).getResultCode());
        assertEquals("1004", shadowOf(p.activity).getResultIntent().getStringExtra("movie_no"));
        PlayerRun.run(500);
        assertTrue(PlayerRun.events(backend, "stats").contains("801 3"));
    }

    @Test
    public void cropSaveStoresTheRange() throws Exception {
        PlayerRun.login(true);
        p.start(PlayerRun.movie("1001", 0));
        PlayerRun.run(6000);
        // The first click marks the start second; the second click, at least 12 seconds later,
        // saves the range. The stub then holds one crop with movie_no 1001, start_tm equal to the
        // start, and end_tm within a second of the end.
        p.click(R.id.exoplayer_movieCrop_Button);
        long start = p.player().getCurrentPosition() / 1000;
        PlayerRun.runUntil(() -> p.player().getCurrentPosition() / 1000 >= start + 12, 20000, 15);
        p.click(R.id.exoplayer_movieCrop_Button);
        long end = p.player().getCurrentPosition() / 1000;
        PlayerRun.run(500);
        Collection<JsonObject> crops = backend.stub.state().user(TestBackend.USER).crops.values();
        assertEquals(1, crops.size());
        JsonObject crop = crops.iterator().next();
        assertEquals("1001", crop.get("movie_no").getAsString());
        assertEquals(start, crop.get("start_tm").getAsLong());
        assertEquals(end, crop.get("end_tm").getAsLong(), 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("구간 담기("));
    }

    @Test
    public void seriesCountdownPlaysTheNextEpisode() throws Exception {
        PlayerRun.login(true);
        // 1006 is the episode after 1004; owning it lets the countdown at the end of 1004 go on to
        // play it.
        backend.stub.state().user(TestBackend.USER).bought.add("1006");   // the next episode, for bbtan
        p.start(PlayerRun.movie("1004", 0));
        PlayerRun.runUntil(() -> p.activity.findViewById(R.id.layout_custom_countdown).getVisibility() == View.VISIBLE, 40000, 15);
        PlayerRun.runUntil(() -> "달빛 편지".equals(p.text(R.id.exoplayer_title_textView)), 15000, 15);
        // The position of 1004 has been saved by the time the next episode plays, and the next
        // episode loads at the default quality_no=2.
        assertTrue(backend.stub.state().user(TestBackend.USER).played.containsKey("1004"));
        PlayerRun.run(3000);
        assertEquals(backend.stub.url() + "media/movie.m3u8?quality_no=2", p.url());
        assertEquals(Player.STATE_READY, p.player().getPlaybackState());
    }

    @Test
    public void cropEndOffersTheNextCrop() throws Exception {
        PlayerRun.login(true);
        PlayerRun.addCrop(backend, "1001", 5, 16);
        // The 1004 crop is added last, so it is first in the list. When it ends, the next-crop
        // dialog offers the 1001 crop starting at 5 seconds.
        String first = PlayerRun.addCrop(backend, "1004", 20, 31);   // the newest: first in the list
        p.start(PlayerRun.crop(first, ""));
        PlayerRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogCircleProgressBar, 20000, 15);
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("'푸른 질주' 구간 영상 5", ((TextView) next.findViewById(R.id.dialog_next_title)).getText().toString());
        next.findViewById(R.id.dialog_circleProgressBar_play_button).performClick();
        PlayerRun.runUntil(() -> "푸른 질주".equals(p.text(R.id.exoplayer_title_textView)), 5000, 15);
        assertEquals("구간 영상 00:00:05", p.text(R.id.exoplayer_sceneTime_textView));
    }

    @Test
    public void scrapAndUnscrap() throws Exception {
        PlayerRun.login(true);
        p.start(PlayerRun.movie("1004", 0));
        PlayerRun.run(6000);
        // Each click toggles the scrap in the stub and the button's selected state, so two clicks
        // return both to where they started.
        p.click(R.id.exoplayer_scrap_Button);
        PlayerRun.run(500);
        assertTrue(backend.stub.state().user(TestBackend.USER).scraps.contains("1004"));
        assertTrue(p.activity.findViewById(R.id.exoplayer_scrap_Button).isSelected());
        p.click(R.id.exoplayer_scrap_Button);
        PlayerRun.run(500);
        assertFalse(backend.stub.state().user(TestBackend.USER).scraps.contains("1004"));
        assertFalse(p.activity.findViewById(R.id.exoplayer_scrap_Button).isSelected());
    }

    @Test
    public void aiTrackingShowsTheActorOnScreen() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1001", 0));
        PlayerRun.runUntil(() -> p.player() != null && p.player().getCurrentPosition() > 0, 10000, 15);
        // The AI button fills one view per actor (two here). The first view turns visible only
        // once playback reaches 2 s, which is where that actor appears.
        p.click(R.id.exoplayer_ai_Button);
        LinearLayout faces = p.activity.findViewById(R.id.exoplayer_actor_lay);
        assertEquals(2, faces.getChildCount());
        PlayerRun.runUntil(() -> faces.getChildAt(0).getVisibility() == View.VISIBLE, 10000, 15);
        assertTrue(p.player().getCurrentPosition() >= 2000);
        assertEquals("김하늘", ((TextView) faces.getChildAt(0).findViewById(R.id.view_ai_name_textView)).getText().toString());
    }

    @Test
    public void castWithoutDevicePlaysHere() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1004", 0));
        PlayerRun.run(6000);
        p.click(R.id.media_route_skin_button);   // forwards to the MediaRouteButton: the device chooser
        // No route device exists, so only the chooser dialog opens, and the video keeps playing in
        // the activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MediaRouteChooserDialog);
        PlayerRun.run(1000);
        assertTrue(p.player().getPlayWhenReady());
        assertFalse(p.activity.isFinishing());
    }

    // The cast device scan runs while the player is in front, not while it is away.
    @Test
    public void castScanStopsWhileAway() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1004", 0));
        // Registering this provider lets the test see the discovery request that the media router
        // passes to providers: an active scan while the player is resumed, and none while it is
        // paused.
        Devices devices = new Devices(p.activity);
        MediaRouter.getInstance(p.activity).addProvider(devices);
        PlayerRun.run(500);
        assertTrue(devices.scanning());
        p.controller.pause();
        assertFalse(devices.scanning());
        p.controller.resume();
        assertTrue(devices.scanning());
    }

    // A route provider: it sees what the media router asks providers to look for.
    static class Devices extends MediaRouteProvider {
        Devices(Context context) {
            super(context);
        }

        /**
         * True only while a discovery request exists and asks for an active scan; a null request
         * means nothing is being looked for.
         */
        boolean scanning() {
            MediaRouteDiscoveryRequest request = getDiscoveryRequest();
            return request != null && request.isActiveScan();
        }
    }
}
