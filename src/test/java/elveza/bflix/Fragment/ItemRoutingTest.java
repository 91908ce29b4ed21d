/*
 * Checks how a tap on a blind (adult-flagged) search result is routed by login and certification
 * state: a guest goes to login, an uncertified member to certification, and a certified member to
 * the detail screen. searchAndTap is reused at each stage. Before the last search, the two screens
 * pushed since the login (search and certification) are popped.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ItemRoutingTest {

    @Rule
    public TestBackend backend = new TestBackend();

    // Searches from the home screen's search button and taps the first result.
    private static RecyclerView.ViewHolder searchAndTap(MainActivity main, String words) {
        // The header's second right button opens FragmentSearch. The IME search action then runs
        // the query as the keyboard key would.
        TestBackend.top(main).getView().findViewById(R.id.header_rightButton2).performClick();
        View screen = ContentScreens.waitTop(main, FragmentSearch.class).getView();
        EditText edit = screen.findViewById(R.id.header_search_editText);
        edit.setText(words);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Returns only after at least one cell is bound, so the holder at position 0 exists.
        RecyclerView grid = ContentScreens.waitCells(screen, R.id.movieList_recyclerView, 1);
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        cell.itemView.performClick();
        // 300 ms of looper time lets the click's navigation and any toast happen before callers
        // assert.
        TestBackend.run(300);
        return cell;
    }

    // Job 25: a blind (adult) title sends a guest to the login and a member who is not certified to the
    // age certification; once certified, the same title opens its detail screen.
    @Test
    public void blindTitleAsksForLoginThenCertification() {
        MainActivity main = ContentScreens.startAsGuest();
        // The first result for this query is expected to be the blind title, with its adult cover
        // visible to a guest.
        View cell = searchAndTap(main, "비밀").itemView;
        assertEquals(View.VISIBLE, cell.findViewById(R.id.item_movie_list_adult_lay).getVisibility());
        assertEquals("연령 확인이 필요한 동영상입니다.\n로그인 후 이용해 주세요.", ShadowToast.getTextOfLatestToast());
        ContentScreens.waitTop(main, FragmentLogin.class);

        ContentScreens.login(main, TestBackend.USER, TestBackend.PASSWORD);
        searchAndTap(main, "비밀");
        assertEquals("연령 확인이 필요한 동영상입니다.", ShadowToast.getTextOfLatestToast());
        ContentScreens.waitTop(main, FragmentCertify.class);

        // Certification changes only in the stub. The app learns of it only from a new search's
        // results.
        backend.stub.state().setAdult("test@bflix.test", true);
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        // A narrower query, so the first result is the title being checked, now shown without its
        // adult cover.
        View adultCell = searchAndTap(main, "비밀의 밤").itemView;
        assertEquals(View.GONE, adultCell.findViewById(R.id.item_movie_list_adult_lay).getVisibility());
        FragmentDetail detail = ContentScreens.waitTop(main, FragmentDetail.class);
        // The detail screen receives the title's number as the "movie_no" argument.
        assertEquals("1011", detail.getArguments().getString("movie_no"));
    }
}
