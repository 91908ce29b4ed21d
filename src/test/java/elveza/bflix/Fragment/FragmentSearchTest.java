/*
 * Robolectric tests for the search screen, which each test reaches as a guest through openSearch.
 * A search starts in one of three ways: tapping a popular word, the keyboard's search action, or
 * typing, which waits for a one-second pause after the last change. titles() reads the first cells
 * of the result grid and waits for them to be filled. CommonParamValue.sLimit is static, so the
 * paging test lowers it and restorePageSize puts it back after every test.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elveza.bflix.Common.CommonParamValue;
import elveza.bflix.Home;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentSearchTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Runs after every test, passing or failing, because sLimit is static and the page size of 1
     * set by searchResultsPage could otherwise carry into later tests.
     */
    @After
    public void restorePageSize() {
        CommonParamValue.sLimit = "20";   // the app's page size, which some tests here make smaller
    }

    private MainActivity main;

    // FragmentMain's search button.
    private View openSearch() {
        main = ContentScreens.startAsGuest();
        // On the main screen this header id opens search. Inside the search screen the same id is
        // the clear button used in typingWaitsOneSecondAndNoResultShowsRecommendations.
        TestBackend.top(main).getView().findViewById(R.id.header_rightButton2).performClick();
        return ContentScreens.waitTop(main, FragmentSearch.class).getView();
    }

    private static List<String> titles(View screen, int n) {
        return ContentScreens.titles(screen, R.id.movieList_recyclerView, R.id.item_movie_list_title_textView, n);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // Job 52: the popular words (searchWord) are shown on an empty search; a word searches for it.
    @Test
    public void popularWordSearchesForIt() {
        View screen = openSearch();
        // The popular words come from a request, so the test waits until a view tagged with the
        // word exists. Each word view is found by its own text as its tag.
        TestBackend.waitUntil(() -> screen.findViewWithTag("가족") != null);
        screen.findViewWithTag("가족").performClick();
        // A tapped word goes into the search field and is searched at once, and the recommend-word
        // block is then hidden.
        assertEquals("가족", text(screen, R.id.header_search_editText));
        assertEquals(Arrays.asList("우리 집 이야기", "엉뚱한 이웃"), titles(screen, 2));
        assertEquals(View.GONE, screen.findViewById(R.id.movieList_recommendWord_lay).getVisibility());
    }

    // Job 53: the keyboard's search action searches at once (titles match).
    @Test
    public void keyboardActionSearches() {
        View screen = openSearch();
        EditText edit = screen.findViewById(R.id.header_search_editText);
        edit.setText("강철");
        // onEditorAction calls the action handler directly, so the one-second typing wait does not
        // apply and the result is read right away.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("강철 도시"), titles(screen, 1));
        assertEquals(View.GONE, screen.findViewById(R.id.movieList_empty_textView).getVisibility());
    }

    // Debounce and no-result rules: typing searches one second after the last change, not before; a -3
    // reply shows "no results" with the recommended titles; the clear button empties the screen; each
    // no-result search shows the recommendations once.
    @Test
    public void typingWaitsOneSecondAndNoResultShowsRecommendations() throws InterruptedException {
        View screen = openSearch();
        EditText edit = screen.findViewById(R.id.header_search_editText);
        RecyclerView grid = screen.findViewById(R.id.movieList_recyclerView);
        edit.append("추");
        edit.append("격");
        // Timing: the space appended after 500 ms restarts the one-second wait. The 600 ms sleep
        // plus 300 ms of run leave 900 ms since that last change, so no search may have filled the
        // grid yet.
        Thread.sleep(500);
        edit.append(" ");
        Thread.sleep(600);
        TestBackend.run(300);
        // Either no adapter or an empty one counts as nothing searched.
        assertTrue(grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0);
        // titles() waits past the one-second mark. The typed words, trailing space included, then
        // find these three titles.
        assertEquals(Arrays.asList("푸른 질주", "강철 도시", "마지막 임무"), titles(screen, 3));

        edit.setText("없는 제목");
        // A search with no results shows recommendations: five titles fill the grid, and the empty
        // text starts with the no-results message.
        TestBackend.waitUntil(() -> screen.findViewById(R.id.movieList_recommendTextView).getVisibility() == View.VISIBLE);
        assertEquals(5, titles(screen, 5).size());
        assertEquals("푸른 질주", titles(screen, 5).get(0));
        assertTrue(text(screen, R.id.movieList_empty_textView).startsWith("검색 결과가 없습니다."));

        // Clearing empties the field and hides the grid with INVISIBLE. It also brings back the
        // prompt shown on an empty search.
        screen.findViewById(R.id.header_rightButton2).performClick();
        assertEquals("", text(screen, R.id.header_search_editText));
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals("제목, 배우, 감독 이름 등으로 검색해 주세요.", text(screen, R.id.movieList_empty_textView));

        edit.setText("여전히 없는 제목");   // another no-result search shows its own recommendations once
        // The grid turning visible again shows that a second no-result search brings the
        // recommendations back after the clear hid them.
        TestBackend.waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(5, titles(screen, 5).size());
    }

    // Typing searches on the main thread: the grid's list keeps the titles shown until then, not cleared on the timer's
    // thread while the grid still shows them.
    @Test
    public void typedSearchChangesTheGridOnTheMainThread() throws InterruptedException {
        View screen = openSearch();
        EditText edit = screen.findViewById(R.id.header_search_editText);
        edit.setText("감동");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView grid = ContentScreens.waitCells(screen, R.id.movieList_recyclerView, 4);
        edit.append(" ");   // the same words again one second later
        // Idling first runs whatever the search action left queued, so the loop starts from an
        // idle main looper.
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 10000;
        // The loop never idles the main looper. It ends when the timer's search posts work to the
        // main thread (the looper stops being idle), when the item count changes from another
        // thread, or after ten seconds.
        while (shadowOf(Looper.getMainLooper()).isIdle() && grid.getAdapter().getItemCount() == 4 && System.currentTimeMillis() < end) {
            Thread.sleep(10);   // the timer's search, the main thread not run meanwhile
        }
        // Checked before titles() lets the main thread run, so a count of 4 here means the list
        // was not emptied from the timer's thread.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, titles(screen, 4).size());
    }

    // A search screen opened with arguments that carry no keyword starts empty.
    @Test
    public void argumentsWithoutAKeywordStartEmpty() {
        main = ContentScreens.startAsGuest();
        FragmentSearch search = new FragmentSearch();
        // An empty Bundle: the screen gets arguments, but they hold no keyword.
        search.setArguments(new Bundle());
        main.startFragment(search);
        View screen = ContentScreens.waitTop(main, FragmentSearch.class).getView();
        assertEquals("", text(screen, R.id.header_search_editText));
        assertEquals("제목, 배우, 감독 이름 등으로 검색해 주세요.", text(screen, R.id.movieList_empty_textView));
    }

    // HTTP errors (no body) of the popular words and of a search show nothing; the next search finds its titles.
    @Test
    public void httpErrorsShowNothingAndTheNextSearchWorks() throws InterruptedException {
        // Armed before openSearch, because the popular words request goes out as the screen opens.
        backend.stub.failNext("v3/contents/searchWord");
        View screen = openSearch();
        backend.stub.failNext("v3/contents/search");
        EditText edit = screen.findViewById(R.id.header_search_editText);
        edit.setText("강철");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Home.settle();
        assertNull(screen.findViewWithTag("가족"));
        // The failed search leaves the grid invisible, as on an empty search. The second action
        // repeats the same words and succeeds because failNext is spent.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.movieList_recyclerView).getVisibility());
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("강철 도시"), titles(screen, 1));
    }

    // Search paging: the last result shown asks for the next page of the same words.
    @Test
    public void searchResultsPage() {
        View screen = openSearch();
        // Set after the screen has opened, so one title per page applies to the search requests
        // that follow.
        CommonParamValue.sLimit = "1";
        EditText edit = screen.findViewById(R.id.header_search_editText);
        edit.setText("추격");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With one title per page, three titles need three requests. The first reply shows one
        // title, showing it as the last cell asks for page two with the same words, and page two
        // leads to page three the same way.
        assertEquals(Arrays.asList("푸른 질주", "강철 도시", "마지막 임무"), titles(screen, 3));
    }
}
