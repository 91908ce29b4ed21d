/*
 * Tests the title detail screen as a guest and as a member. It reaches the screen through a drawer
 * category, a list cell and the detail's own lists, with the titles, actors and products that
 * BackendStub serves. Each test checks both the screen and what the app sent: the stub's events
 * and user records, or the Intent passed to startActivityForResult. openDetail is the shared path
 * and returns the detail view only after the title text has arrived.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.stub.StubState;
import elveza.bflix.zettaexoplayer.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentDetailTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set at the start of each test; openDetail reads it.
     */
    private MainActivity main;

    // A person's way to a title: a drawer category (0 액션, 1 드라마), then the title's cell.
    private View openDetail(int category, int cell) {
        ((ViewGroup) main.findViewById(R.id.drawer_menu_category_root_lay)).getChildAt(category).performClick();
        // Three cells are required before the tap, so the list's first rows are laid out and the
        // tapped one exists.
        View list = ContentScreens.waitTop(main, FragmentMovieList.class).getView();
        ContentScreens.tapCell(ContentScreens.waitCells(list, R.id.movieList_recyclerView, 3), cell);
        View screen = ContentScreens.waitTop(main, FragmentDetail.class).getView();
        // An empty title means contentsInfo has not answered yet, so the view is returned only
        // after it has.
        TestBackend.waitUntil(() -> text(screen, R.id.detail_title_textView).length() > 0);
        TestBackend.run(300);
        return screen;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // contentsInfo fills the screen; a title tapped in a list reports its recommendation; play goes through
    // playPreCheck to the player (request 1004) with the title; a guest's scrap asks for a login.
    @Test
    public void detailShowsTheTitleAndPlaysIt() {
        main = ContentScreens.startAsGuest();
        View screen = openDetail(0, 0);
        assertEquals("푸른 질주", text(screen, R.id.detail_title_textView));
        assertEquals("도심을 가로지르는 추격전.", text(screen, R.id.detail_story_textView));
        // The list tap shows up in the stub's event log as a recommendDetailUpdate for a guest.
        assertTrue(backend.stub.state().events.stream().anyMatch(e -> e.startsWith("recommendDetailUpdate guest")));

        screen.findViewById(R.id.detail_scrap_Button).performClick();
        // Read right after the click with no looper run, so the guest's toast is shown without
        // waiting on any reply.
        assertEquals("로그인 후 이용할 수 있습니다.", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.detail_play_Button).performClick();
        // Play goes through playPreCheck first, so the started activity is peeked until it appears
        // and only then taken.
        TestBackend.waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult play = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(1004, play.requestCode);
        // video_type 0 is a whole title, and 1 a scene, as actorAndProductScenesPlay shows.
        assertEquals(0, play.intent.getIntExtra("video_type", -1));
        assertEquals("1001", play.intent.getStringExtra("movie_no"));
    }

    // A member's scrap and unscrap (scrap / scrapDelete) and score (a touch on the rating bar).
    @Test
    public void memberScrapsUnscrapsAndScores() {
        main = ContentScreens.startAsGuest();
        ContentScreens.login(main, TestBackend.USER, TestBackend.PASSWORD);
        View screen = openDetail(0, 0);
        // The stub's record of the logged-in user; the scrap and score asserts read it.
        StubState.User user = backend.stub.state().user("test@bflix.test");
        View scrap = screen.findViewById(R.id.detail_scrap_Button);
        scrap.performClick();
        // The button text flips only once the scrap reply arrives, and the user's scraps show that
        // the request reached the stub.
        TestBackend.waitUntil(() -> text(screen, R.id.detail_scrap_Button).equals("담기 취소"));
        assertTrue(user.scraps.contains("1001"));
        scrap.performClick();
        TestBackend.waitUntil(() -> text(screen, R.id.detail_scrap_Button).equals("담기"));
        assertFalse(user.scraps.contains("1001"));

        RatingBar score = screen.findViewById(R.id.detail_score_ratingBar);
        // A down and an up at 70% of the bar's width, at half its height, is a person's tap that
        // sets the rating there.
        float x = score.getWidth() * 0.7f;
        long now = SystemClock.uptimeMillis();
        score.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, score.getHeight() / 2f, 0));
        score.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, score.getHeight() / 2f, 0));
        TestBackend.waitUntil(() -> "평가가 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The stored score is the rating cut to an int, so a rating of 3.5 is kept as "3".
        assertEquals(String.valueOf((int) score.getRating()), user.scores.get("1001"));
    }

    // A title of a season lists the season's titles (seasonContentsList); one of them opens its own detail.
    @Test
    public void seasonListOpensAnotherTitle() {
        main = ContentScreens.startAsGuest();
        View screen = openDetail(1, 0);   // 봄날의 약속, season S1
        assertEquals("봄날의 약속", text(screen, R.id.detail_title_textView));
        // At least two season cells must be there before the second one is tapped.
        RecyclerView season = ContentScreens.waitCells(screen, R.id.detail_season_recyclerView, 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detail_season_lay).getVisibility());
        season.scrollToPosition(1);
        TestBackend.run(100);
        // The click is made on the card's image view inside the row, not on the row itself.
        season.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.common_cardview_imageView).performClick();
        // A new FragmentDetail replaces the old one, so the check needs a different view on top
        // with the other title in it.
        TestBackend.waitUntil(() -> TestBackend.top(main).getView() != screen
                && text(TestBackend.top(main).getView(), R.id.detail_title_textView).equals("달빛 편지"));
    }

    // The first actor's scenes (actorScene) and a product's scenes (productScene); a scene plays through
    // MainActivity's play check as a scene (video_type 1) of that actor.
    @Test
    public void actorAndProductScenesPlay() {
        main = ContentScreens.startAsGuest();
        View screen = openDetail(0, 0);   // 푸른 질주: 김하늘 (P1), 박도윤 (P2), product 라이더 재킷
        // The first actor's two scenes both carry the actor's name as their scene title.
        assertEquals(Arrays.asList("김하늘", "김하늘"),
                ContentScreens.titles(screen, R.id.detail_scene_recyclerView, R.id.scene_title, 2));
        assertEquals("김하늘 출연씬 영상", text(screen, R.id.detail_scene_title_textView));
        RecyclerView scenes = screen.findViewById(R.id.detail_scene_recyclerView);
        // Tapping a scene starts the player with the scene's number and the actor's id P1.
        scenes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scene_root_lay).performClick();
        TestBackend.waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult play = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(1, play.intent.getIntExtra("video_type", -1));
        assertEquals("90011", play.intent.getStringExtra("scene_no"));
        assertEquals("P1", play.intent.getStringExtra("p_id"));

        // the actor picked in the closed spinner is named there; her scenes follow
        Spinner actors = screen.findViewById(R.id.detail_actor_spinner);
        // runUntil keeps the looper going until the scene title names the second actor, so her
        // scenes have loaded.
        actors.setSelection(1);
        TestBackend.runUntil(() -> text(screen, R.id.detail_scene_title_textView).equals("박도윤 출연씬 영상"));
        // The closed spinner's selected view shows the second actor's name.
        assertEquals("박도윤", ((TextView) actors.getSelectedView()).getText().toString());

        RecyclerView shop = ContentScreens.waitCells(screen, R.id.detail_shop_recyclerView, 1);
        // getChildAt(0) is the first laid-out row, which is position 0 because the list has not
        // been scrolled.
        shop.getChildAt(0).findViewById(R.id.detail_product_viewButton).performClick();
        // The product's view button switches the scene list and its title to that product.
        TestBackend.waitUntil(() -> text(screen, R.id.detail_scene_title_textView).equals("라이더 재킷"));
        assertEquals(Arrays.asList("라이더 재킷", "라이더 재킷"),
                ContentScreens.titles(screen, R.id.detail_scene_recyclerView, R.id.scene_title, 2));
    }
}
