/*
 * Plays scenes, saves and unsaves a scene, and picks faces and products in a running movie, all
 * against the backend's scene data. Each test drives its own PlayerRun. tearDown finishes that run
 * whenever start was reached, so a failing assertion still closes the player and lets its leaving
 * calls complete. Scene Intents carry a scene number and a p_id, while movie Intents go through
 * the signed precheck; that is why every test logs in first.
 */
package elveza.bflix.zettaexoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogCircleProgressBar;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import quarifen.utility.network.NetworkUtils;

/**
 * The player's jobs that need main's stand-in (actorScene, productScene, sceneScrap, sceneScrapList): scenes,
 * and picking a face or a product while tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSceneTest {

    @Rule public TestBackend backend = new TestBackend();
    /**
     * JUnit makes a new test instance for each method, so every test gets a fresh run.
     */
    private final PlayerRun p = new PlayerRun();

    @Before
    public void setUp() {
        PlayerRun.reset();
    }

    @After
    public void tearDown() {
        // A test that already called finish passes through it again, but finish then skips the
        // lifecycle and only runs the clock.
        if (p.controller != null) p.finish();
    }

    @Test
    public void sceneLoadsAndPlays() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.scene("90011", "P1"));
        PlayerRun.run(6000);
        assertEquals("푸른 질주", p.text(R.id.exoplayer_title_textView));
        // The label is the quoted actor name followed by the scene start as hh:mm:ss.
        assertEquals("'김하늘' 출연씬 00:00:02", p.text(R.id.exoplayer_sceneTime_textView));
        // A scene plays the clip playlist, not the movie one.
        assertTrue(p.url().startsWith(backend.stub.url() + "media/clip.m3u8"));
        assertEquals(Player.STATE_READY, p.player().getPlaybackState());
        // The switch to the movie playlist must land at or past 2000 ms, matching the 00:00:02
        // start in the label.
        p.click(R.id.exoplayer_fullMovie_Button);   // the whole movie from the scene's start
        PlayerRun.runUntil(() -> p.player() != null && p.url().contains("movie.m3u8") && p.player().getCurrentPosition() >= 2000, 10000, 15);
    }

    @Test
    public void sceneEndOffersTheNextScene() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.scene("90011", "P1"));
        PlayerRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogCircleProgressBar, 20000, 15);
        Dialog next = ShadowDialog.getLatestDialog();
        // The next scene's title gives its start in seconds, 15, which the scene label later shows
        // as 00:00:15.
        assertEquals("'김하늘' 출연씬 15", ((TextView) next.findViewById(R.id.dialog_next_title)).getText().toString());
        next.findViewById(R.id.dialog_circleProgressBar_play_button).performClick();
        PlayerRun.runUntil(() -> "'김하늘' 출연씬 00:00:15".equals(p.text(R.id.exoplayer_sceneTime_textView)), 5000, 15);
        // her last scene ("0" next) closes the player at its end
        PlayerRun.runUntil(() -> p.activity.isFinishing(), 30000, 15);
    }

    @Test
    public void sceneScrapAndUnscrap() throws Exception {
        PlayerRun.login(true);
        p.start(PlayerRun.scene("90011", "P1"));
        PlayerRun.run(6000);
        p.click(R.id.exoplayer_scrap_Button);
        PlayerRun.run(500);
        assertTrue(p.activity.findViewById(R.id.exoplayer_scrap_Button).isSelected());
        // sceneScrapList gives raw JSON text, so membership is checked by looking for the
        // serialized scene_no pair.
        assertTrue(savedScenes().contains("\"scene_no\":\"90011\""));
        p.click(R.id.exoplayer_scrap_Button);
        PlayerRun.run(500);
        assertFalse(p.activity.findViewById(R.id.exoplayer_scrap_Button).isSelected());
        assertFalse(savedScenes().contains("\"scene_no\":\"90011\""));
    }

    // The member's saved scenes as the stand-in lists them (sceneScrapList).
    private static String savedScenes() throws Exception {
        // The page arguments "0", "20" and "1" go into the hash joined as "0201", after c_code and
        // session.
        return new RetrofitManager().getBFlixRetrofitService("api").sceneScrapList(CommonUserData.sSnack, "0", "20", "1",
                NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + "0201")).execute().body();
    }

    @Test
    public void sceneLeavingSavesItsStop() throws Exception {
        PlayerRun.login(true);
        p.start(PlayerRun.scene("90012", "P2"));
        PlayerRun.run(6000);
        p.finish();
        // Leaving a scene logs exactly one scenePlayStop beginning with scene number 90012, and
        // writes nothing under 1001 in played.
        assertEquals(1, PlayerRun.events(backend, "scenePlayStop").size());
        assertTrue(PlayerRun.events(backend, "scenePlayStop").get(0).startsWith("90012 "));
        assertFalse(backend.stub.state().user(TestBackend.USER).played.containsKey("1001"));
    }

    @Test
    public void pickingAFaceShowsProfileAndScenes() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1001", 0));
        // Waits for playback to begin so the face list has a position to follow.
        PlayerRun.runUntil(() -> p.player() != null && p.player().getCurrentPosition() > 0, 10000, 15);
        p.click(R.id.exoplayer_ai_Button);
        LinearLayout faces = p.activity.findViewById(R.id.exoplayer_actor_lay);
        // Tapping the first face's image fills the info text with name and birth lines and shows
        // the info panel.
        faces.getChildAt(0).findViewById(R.id.view_ai_profile_imageView).performClick();
        assertTrue(p.text(R.id.exoplayer_actor_info_textView).startsWith("이름 : 김하늘\n출생 : 1990.01.01\n"));
        assertEquals(View.VISIBLE, p.activity.findViewById(R.id.exoplayer_actor_info_lay).getVisibility());
        // A short run lets that face's scene list load into the bottom RecyclerView.
        PlayerRun.run(500);
        RecyclerView scenes = p.activity.findViewById(R.id.bottom_recyclerview);
        assertTrue(scenes.getAdapter().getItemCount() > 0);
    }

    @Test
    public void pickingAProductShowsItsShop() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1001", 0));
        PlayerRun.runUntil(() -> p.player() != null && p.player().getCurrentPosition() > 0, 10000, 15);
        p.click(R.id.exoplayer_product_Button);
        // 600 ms lets the product list for the current position load; exactly one item must be
        // shown.
        PlayerRun.run(600);
        LinearLayout items = p.activity.findViewById(R.id.exoplayer_actor_lay);
        assertEquals(1, items.getChildCount());
        assertEquals(View.VISIBLE, items.getChildAt(0).getVisibility());
        items.getChildAt(0).findViewById(R.id.view_ai_profile_imageView).performClick();
        assertEquals("라이더 재킷", p.text(R.id.exoplayer_product_name_textView));
        assertEquals("129,000", p.text(R.id.exoplayer_product_sale_textView));
        p.click(R.id.exoplayer_product_view_button);   // the shop page in the browser
        // The view button starts an intent whose data is the product's shop address from the
        // backend.
        assertEquals("https://example.com/shop/1", shadowOf(p.activity).getNextStartedActivity().getDataString());
    }

    // 웃음 택시's first product has no image: it gets no face, and tracking (the update timer) goes on.
    @Test
    public void productWithoutImageIsLeftOut() throws Exception {
        PlayerRun.login(false);
        p.start(PlayerRun.movie("1007", 0));
        // the update timer (every 100 ms of real time) still shows the playing time
        PlayerRun.runUntil(() -> p.text(R.id.exoplayer_time_textView).compareTo("00:00:08") >= 0, 20000, 15);
        LinearLayout items = p.activity.findViewById(R.id.exoplayer_actor_lay);
        // Only one face is left, because the imageless product was skipped; the remaining one is
        // the next product, whose name is checked.
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).findViewById(R.id.view_ai_profile_imageView).performClick();
        assertEquals("운전 장갑", p.text(R.id.exoplayer_product_name_textView));
    }
}
