/*
 * Robolectric tests for the screen that lists a title's actors with their scenes, and for the
 * scene list of one actor. Each test reaches a title's detail screen through detail() and then
 * clicks the detail's actors entry. assertScenePlayed reads the player intent that a tapped cell
 * started. The error test uses failNext on the rule's stub to fail the next call to one path, and
 * arms it just before the click that sends that call.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import elveza.bflix.Home;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.zettaexoplayer.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentSearchMovieActorListTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Polls with peek, which leaves the intent queued, then takes it with get, which removes it. A
     * later call therefore checks the next player start, not this one again.
     */
    private static void assertScenePlayed(MainActivity main, String sceneNo, String pId) {
        TestBackend.waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult play = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(1004, play.requestCode);
        assertEquals(1, play.intent.getIntExtra("video_type", -1));
        assertEquals(sceneNo, play.intent.getStringExtra("scene_no"));
        assertEquals(pId, play.intent.getStringExtra("p_id"));
    }

    // Jobs 60 and 61: the detail's "배우별" lists the title's actors with scenes (movieScene); an actor's
    // picture plays the actor's first scene; the actor opens the actor's scenes (actorScene), and a scene
    // plays through MainActivity's play check.
    @Test
    public void actorsAndTheirScenesPlay() {
        MainActivity main = ContentScreens.startAsGuest();
        detail(main).findViewById(R.id.detail_scene_actors_textView).performClick();

        View actors = ContentScreens.waitTop(main, FragmentSearchMovieActorList.class).getView();
        assertEquals(Arrays.asList("김하늘", "박도윤"), ContentScreens.titles(actors,
                R.id.search_actor_list_recyclerView, R.id.item_search_actor_name_textView, 2));
        // The header counts 3 while only two actor cells are listed, so the number is not the cell
        // count. The second actor alone has two scenes further down.
        assertEquals("푸른 질주 배우별 출연씬 영상(3)", text(actors, R.id.header_left_textView));
        RecyclerView grid = actors.findViewById(R.id.search_actor_list_recyclerView);
        // A cell's picture and the rest of the cell do different things. The picture plays the
        // actor's first scene at once, while the cell's layout (tapped below) opens that actor's
        // scene list.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_search_movie_scene_imageView).performClick();
        assertScenePlayed(main, "90011", "P1");

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_search_movie_scene_lay).performClick();
        View scenes = ContentScreens.waitTop(main, FragmentSearchMovieActorSceneList.class).getView();
        // Both scene cells show the actor's name rather than a scene title, so the same name is
        // expected twice.
        assertEquals(Arrays.asList("박도윤", "박도윤"), ContentScreens.titles(scenes,
                R.id.search_scene_list_recyclerView, R.id.item_search_scene_name_textView, 2));
        assertEquals("박도윤 출연씬 영상(2)", text(scenes, R.id.header_left_textView));
        RecyclerView sceneGrid = scenes.findViewById(R.id.search_scene_list_recyclerView);
        // Tapping the second scene shows that the scene number played follows the tapped position.
        sceneGrid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_search_scene_lay).performClick();
        assertScenePlayed(main, "90013", "P2");
    }

    // HTTP errors (no body) of the actors and of an actor's scenes leave the lists empty.
    @Test
    public void httpErrorsLeaveTheListsEmpty() throws InterruptedException {
        MainActivity main = ContentScreens.startAsGuest();
        View detail = detail(main);
        // Armed after detail() has finished, so only the actors request fails, not the requests
        // that built the detail screen.
        backend.stub.failNext("v3/contents/movieScene");
        detail.findViewById(R.id.detail_scene_actors_textView).performClick();
        View actors = ContentScreens.waitTop(main, FragmentSearchMovieActorList.class).getView();
        // settle lets the failed reply be handled first. A null adapter means the list was never
        // set, which an empty adapter would not satisfy.
        Home.settle();
        assertNull(((RecyclerView) actors.findViewById(R.id.search_actor_list_recyclerView)).getAdapter());

        // Going back and clicking again sends a new actors request. failNext is already spent, so
        // this one succeeds and two cells appear.
        main.onBackPressed();
        TestBackend.run(100);
        detail.findViewById(R.id.detail_scene_actors_textView).performClick();
        View again = ContentScreens.waitTop(main, FragmentSearchMovieActorList.class).getView();
        RecyclerView grid = ContentScreens.waitCells(again, R.id.search_actor_list_recyclerView, 2);
        // Armed only once the actor cells are shown, so the failure hits the actor's scenes
        // request.
        backend.stub.failNext("v3/contents/actorScene");
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_search_movie_scene_lay).performClick();
        View scenes = ContentScreens.waitTop(main, FragmentSearchMovieActorSceneList.class).getView();
        Home.settle();
        assertNull(((RecyclerView) scenes.findViewById(R.id.search_scene_list_recyclerView)).getAdapter());
    }

    // The first category's first title (푸른 질주), its detail screen with its scenes.
    private static View detail(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.drawer_menu_category_root_lay)).getChildAt(0).performClick();
        View list = ContentScreens.waitTop(main, FragmentMovieList.class).getView();
        // Waiting for three cells makes sure the list is filled before cell 0, the title the tests
        // expect, is tapped.
        ContentScreens.tapCell(ContentScreens.waitCells(list, R.id.movieList_recyclerView, 3), 0);
        View detail = ContentScreens.waitTop(main, FragmentDetail.class).getView();
        // Returning only once the scene block is visible means callers click the actors entry
        // after the detail has shown its scenes.
        TestBackend.waitUntil(() -> detail.findViewById(R.id.detail_scene_lay).getVisibility() == View.VISIBLE);
        return detail;
    }
}
