/*
 * Drives PlayerActivity through PlayerRun against the TestBackend server state and checks four
 * sets of rules. The first is which paywall dialog or banner ends a preview, and which premium tab
 * its button opens. The others are what happens at the end of a crop or a series episode, when
 * caption cues are on screen, and which plays leave a saved position behind. Each test logs in
 * first, because PlayerRun.movie and addCrop read the session and member that login stores. Every
 * player started is closed with finish, and the assertions then read the backend's user state.
 */
package elveza.bflix.zettaexoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kr.co.branozo.countdownprogresslib.CountDownProgress;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.CustomView.CustomDialogCircleProgressBar;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.PremiumNewActivity;

/** The rules the player's jobs rest on: the preview gate, the next crop or episode, caption timing, saved positions. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    /**
     * The rule serves the app's network calls for each test and holds the per-user state the
     * assertions read, such as cash, played and crops.
     */
    @Rule public TestBackend backend = new TestBackend();

    @Before
    public void setUp() {
        // Resets the app through TestBackend.resetApp and empties CommonUserData's ad list, so no
        // test sees static state left by another.
        PlayerRun.reset();
    }

    /**
     * Builds and sets up a fresh activity for the intent; the returned run owns that activity's
     * controller, so the caller must finish it.
     */
    private static PlayerRun play(Intent intent) {
        PlayerRun p = new PlayerRun();
        p.start(intent);
        return p;
    }

    // The premium screen the player opened, and its tab.
    private static String premiumTab(PlayerRun p) {
        // Takes the next activity the player asked to start off Robolectric's queue, so a second
        // call sees the one after; it throws if nothing was started.
        Intent next = shadowOf(p.activity).getNextStartedActivity();
        assertEquals(PremiumNewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(PremiumNewActivity.KEY_TYPE_INTENT);
    }

    @Test
    public void previewGate() throws Exception {
        // A member login, so each paywall case below depends on this user's pass and cash in the
        // backend.
        PlayerRun.login(true);   // no pass, 5 bbtan

        // -127 (pass only): no dialog while the preview plays; at its end the pass dialog, its button the pass tab
        PlayerRun p = play(PlayerRun.movie("1002", 0));
        // Eight seconds in, the preview is still playing: the title carries the preview suffix and
        // no message dialog has appeared yet.
        PlayerRun.run(8000);
        assertEquals("강철 도시(미리보기)", p.text(R.id.exoplayer_title_textView));
        assertNull(PlayerRun.dialog());
        // Waits up to 20 s of app time for the end-of-preview dialog, giving each 100 ms step 15
        // ms of real time so the player's real-time timers also run.
        PlayerRun.runUntil(() -> PlayerRun.dialog() != null, 20000, 15);
        assertEquals("이용권 안내", PlayerRun.dialogText(R.id.dialog_default_title_textView));
        assertEquals("PLAYY 이용권이 필요한 동영상입니다.\n이용권 신청 시 고화질로 무제한 감상할 수 있습니다.",
                PlayerRun.dialogText(R.id.dialog_default_content_textView));
        PlayerRun.dialog().findViewById(R.id.dialog_default_confirm_Button).performClick();
        // The confirm button finishes the player as well as opening the premium screen; for this
        // case the tab extra is "3".
        assertTrue(p.activity.isFinishing());
        assertEquals("3", premiumTab(p));
        p.finish();

        // -116 (bbtan): cancelling while it plays goes on with the preview; cancelling at its end leaves
        p = play(PlayerRun.movie("1003", 0));
        // For this title the dialog comes while the preview is still playing, within 10 s.
        PlayerRun.runUntil(() -> PlayerRun.dialog() != null, 10000, 15);
        PlayerRun.dialog().findViewById(R.id.dialog_default_cancel_Button).performClick();
        // Cancelling the first dialog leaves the player set to play when ready, so the preview
        // goes on.
        assertTrue(p.player().getPlayWhenReady());
        PlayerRun.runUntil(() -> PlayerRun.dialog() != null, 20000, 15);
        PlayerRun.dialog().findViewById(R.id.dialog_default_cancel_Button).performClick();
        assertTrue(p.activity.isFinishing());
        // Cancelling at the end leaves the member's cash at 5, so watching the preview charged
        // nothing.
        assertEquals(5, backend.stub.state().user(TestBackend.USER).cash);
        p.finish();

        // -115 (too few bbtan): the charge dialog at the end, its button the bbtan tab
        backend.stub.state().setCash(TestBackend.USER, 1);
        p = play(PlayerRun.movie("1006", 0));
        PlayerRun.runUntil(() -> PlayerRun.dialog() != null, 20000, 15);
        assertEquals("비비탄 충전 안내", PlayerRun.dialogText(R.id.dialog_default_title_textView));
        assertEquals("비바탄 충전하기", PlayerRun.dialogText(R.id.dialog_default_confirm_Button));
        PlayerRun.dialog().findViewById(R.id.dialog_default_confirm_Button).performClick();
        assertEquals("2", premiumTab(p));
        p.finish();

        // -110 (a guest): the banner's buy button opens the pass tab
        PlayerRun.login(false);
        p = play(PlayerRun.movie("1003", 0));
        PlayerRun.run(8000);
        assertEquals("이용권 신청", p.text(R.id.exoplayer_previewBanner_buy_Button));
        p.activity.findViewById(R.id.exoplayer_previewBanner_buy_Button).performClick();
        assertEquals("1", premiumTab(p));
        assertTrue(p.activity.isFinishing());
        p.finish();
    }

    @Test
    public void nextCropAndSeriesChoice() throws Exception {
        PlayerRun.login(true);
        // Crop numbers follow the map's size, so this crop gets 7001 and the next call 7002.
        PlayerRun.addCrop(backend, "1001", 5, 16);
        // Crop 7002 covers 20 s to 31 s of movie 1004 and, being added last, is the newest.
        String first = PlayerRun.addCrop(backend, "1004", 20, 31);   // the newest: first in the list

        // at a crop's end the next-crop dialog: "replay" plays it again from its start
        PlayerRun p = play(PlayerRun.crop(first, ""));
        // Only the latest dialog is checked, and a dismissed dialog stays the latest, hence the
        // isShowing test as well as the type.
        PlayerRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogCircleProgressBar
                && ShadowDialog.getLatestDialog().isShowing(), 20000, 15);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_circleProgressBar_rePlay_button).performClick();
        PlayerRun.run(500);
        // Half a second after replay, a position under 2 s shows the clip restarted from its
        // beginning instead of staying at its end.
        assertTrue(p.player().getCurrentPosition() < 2000);
        assertEquals("봄날의 약속", p.text(R.id.exoplayer_title_textView));
        // at its end again, left alone, the dialog's countdown moves on to the next crop
        PlayerRun.runUntil(() -> "푸른 질주".equals(p.text(R.id.exoplayer_title_textView)), 60000, 15);
        // the last crop ("0" next) closes the player at its end, with no dialog
        PlayerRun.runUntil(() -> p.activity.isFinishing(), 30000, 15);
        p.finish();

        // the last episode of a series: the countdown before its end closes the player
        PlayerRun last = play(PlayerRun.movie("1005", 0));
        // Up to 60 s is allowed, since the countdown starts only near the episode's end.
        PlayerRun.runUntil(() -> last.activity.isFinishing(), 60000, 15);
        // The toast shows the player closed because the series ended, not for another reason.
        assertEquals("시리즈 영상의 마지막이므로 플레이어를 종료합니다.", ShadowToast.getTextOfLatestToast());
        last.finish();

        // seeking cancels a running countdown
        PlayerRun series = play(PlayerRun.movie("1004", 0));
        View countdown = series.activity.findViewById(R.id.layout_custom_countdown);
        // Waits for the countdown view, which appears ahead of the episode's end.
        PlayerRun.runUntil(() -> countdown.getVisibility() == View.VISIBLE, 40000, 15);
        series.seek(5000);
        // After a drag to 5 s the view is GONE and its state is back to 0, so a later end must
        // start the countdown afresh.
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(0, ((CountDownProgress) countdown).getCurrentState());
        series.finish();
    }

    @Test
    public void captionTiming() throws Exception {
        // the served WebVTT as SubtitleUtils reads it
        ArrayList<SubtitleData> cues = SubtitleUtils.getSubtitleData(backend.stub.url() + "media/movie.vtt");
        // Cue times come back in milliseconds: the second cue's 6 s to 9 s span reads 6000 and
        // 9000.
        assertEquals(3, cues.size());
        assertEquals(6000, cues.get(1).getmStartTime());
        assertEquals(9000, cues.get(1).getmEndTime());
        assertEquals("두 번째 자막", cues.get(1).getmText());

        // on screen: nothing before the first cue, in a gap or after the last one has ended
        PlayerRun.login(false);
        PlayerRun p = play(PlayerRun.movie("1004", 0));
        PlayerRun.run(6000);
        LinearLayout captions = p.activity.findViewById(R.id.exoplayer_setting_caption_Lay);
        // Child 1 of the caption row turns captions on; child 0, used below, turns them off.
        captions.getChildAt(1).performClick();
        // The caption file loads in the background, so the test waits for the activity's flag
        // before seeking.
        TestBackend.waitUntil(() -> p.activity.mSubtitleState);
        String[] shown = new String[5];
        // Each seek target probes one case. 0.5 s is before the first cue and 2 s is inside it. 5
        // s falls in the gap, 7 s is inside the second cue (6 s to 9 s), and 20 s is after the
        // last cue.
        int[] at = {500, 2000, 5000, 7000, 20000};
        for (int i = 0; i < at.length; i++) {
            p.seek(at[i]);
            // seek also runs 400 ms of app time, so the update timer has redrawn the caption line
            // before it is read.
            shown[i] = p.text(R.id.exoplayer_subtitle_textView);
        }
        assertArrayEquals(new String[] {"", "첫 번째 자막", "", "두 번째 자막", ""}, shown);
        // "자막 끄기" hides them
        captions.getChildAt(0).performClick();
        assertFalse(p.activity.mSubtitleState);
        // Turning captions off leaves the caption view INVISIBLE rather than GONE, so it keeps its
        // place in the layout.
        assertEquals(View.INVISIBLE, p.activity.findViewById(R.id.exoplayer_subtitle_textView).getVisibility());
        p.finish();

        // a crop's captions follow the movie's time: its start (5 s) plus the clip's position
        PlayerRun.login(true);
        String cropNo = PlayerRun.addCrop(backend, "1001", 5, 16);
        PlayerRun crop = play(PlayerRun.crop(cropNo, ""));
        PlayerRun.run(6000);
        ((LinearLayout) crop.activity.findViewById(R.id.exoplayer_setting_caption_Lay)).getChildAt(1).performClick();
        TestBackend.waitUntil(() -> crop.activity.mSubtitleState);
        crop.seek(2000);
        // The crop starts at 5 s, so a clip position of 2 s is movie time 7 s, inside the second
        // cue (6 s to 9 s); without the offset, 2 s would show the first cue.
        assertEquals("두 번째 자막", crop.text(R.id.exoplayer_subtitle_textView));
        crop.finish();
    }

    @Test
    public void savePositionRules() throws Exception {
        PlayerRun.login(true);
        // Maps movie_no to the saved position in whole seconds as a string; it is read again after
        // each finish.
        java.util.Map<String, String> played = backend.stub.state().user(TestBackend.USER).played;

        // leaving saves where it stopped; the continue-watching row's play_time brings the player back there
        PlayerRun p = play(PlayerRun.movie("1001", 0));
        PlayerRun.runUntil(() -> p.player() != null && p.player().getCurrentPosition() > 8000, 20000, 15);
        p.finish();
        long saved = Long.parseLong(played.get("1001"));
        // The player stopped just past 8 s, and the bound accepts a save of 7 or more seconds.
        assertTrue(saved >= 7);
        // movie multiplies play_time by 1000, so a save of 8 asks the player to start at 8000 ms.
        PlayerRun again = play(PlayerRun.movie("1001", saved));
        PlayerRun.runUntil(() -> again.player() != null && again.player().getCurrentPosition() >= saved * 1000, 10000, 15);
        // The upper bound allows at most 4 s of play past the requested start before the check
        // ran.
        assertTrue(again.player().getCurrentPosition() < saved * 1000 + 4000);
        again.finish();

        // with no play_time the server's bookmark (last_play_time) is where it starts
        backend.stub.state().addPlayed(TestBackend.USER, "1004", 15);
        PlayerRun bookmark = play(PlayerRun.movie("1004", 0));
        // With a 15 s bookmark and no play_time, the player must land between 15 s and 19 s.
        PlayerRun.runUntil(() -> bookmark.player() != null && bookmark.player().getCurrentPosition() >= 15000, 10000, 15);
        assertTrue(bookmark.player().getCurrentPosition() < 19000);
        bookmark.finish();

        // a preview and a crop save nothing
        PlayerRun preview = play(PlayerRun.movie("1003", 0));
        PlayerRun.run(6000);
        preview.finish();
        PlayerRun crop = play(PlayerRun.crop(PlayerRun.addCrop(backend, "1005", 0, 11), ""));
        PlayerRun.run(6000);
        crop.finish();
        // Neither the preview's movie 1003 nor the crop's movie 1005 gets an entry in played.
        assertFalse(played.containsKey("1003"));
        assertFalse(played.containsKey("1005"));
    }
}
