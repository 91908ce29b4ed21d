/*
 * Checks the category grid that a guest opens from the drawer: its header and titles, the
 * subcategory chooser, the sort tabs, paging, the go-to-top button and the free-trial banner.
 * Tests go through openCategory, which picks a drawer entry by child index and waits for
 * FragmentMovieList on top. Titles are read through ContentScreens.titles. The static
 * CommonParamValue.sLimit is the one piece of shared state changed here, and restorePageSize puts
 * it back after each test.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import elveza.bflix.Common.CommonParamValue;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.activity.PremiumNewActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentMovieListTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void restorePageSize() {
        CommonParamValue.sLimit = "20";   // the app's page size, which some tests here make smaller
    }

    private MainActivity main;

    // The drawer's category entries (from the menu reply): 0 액션 (101), 1 드라마 (102, two subcategories).
    private View openCategory(int entry) {
        // Each call starts a fresh guest session and replaces the field, so one category is opened
        // per start.
        main = ContentScreens.startAsGuest();
        ((ViewGroup) main.findViewById(R.id.drawer_menu_category_root_lay)).getChildAt(entry).performClick();
        return ContentScreens.waitTop(main, FragmentMovieList.class).getView();
    }

    private static List<String> titles(View screen, int n) {
        return ContentScreens.titles(screen, R.id.movieList_recyclerView, R.id.item_movie_list_title_textView, n);
    }

    // Job 47: a drawer category opens the grid of that category's titles (contentsList).
    @Test
    public void drawerCategoryShowsItsGrid() {
        View screen = openCategory(0);
        assertEquals("액션", ((TextView) screen.findViewById(R.id.header_left_textView)).getText().toString());
        assertEquals(Arrays.asList("푸른 질주", "강철 도시", "마지막 임무"), titles(screen, 3));
    }

    // Job 48: the subcategory button opens the chooser; a subcategory reloads the grid with its titles only.
    @Test
    public void subcategoryChooserReloadsTheGrid() {
        View screen = openCategory(1);
        // Reading three titles first waits for the initial load, so the chooser is used on a
        // filled grid.
        titles(screen, 3);
        TextView button = screen.findViewById(R.id.movieList_subCategory_Button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("로맨스", button.getText().toString());
        button.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.movieList_subCategory_expendable_scrollview).getVisibility());
        // Subcategory buttons are found by their code, which serves as the view tag.
        screen.findViewWithTag("1022").performClick();   // 가족
        assertEquals(Arrays.asList("우리 집 이야기"), titles(screen, 1));
        assertEquals("가족", button.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.movieList_subCategory_expendable_scrollview).getVisibility());
    }

    // Job 50: go-to-top appears once the grid is scrolled and brings it back; the free-trial banner opens
    // the premium screen (request 2, type "1") for a user without a pass.
    @Test
    @Config(qualifiers = "land")
    public void goToTopAndFreeTrialBanner() {
        // This test runs under the landscape resource qualifier, so the grid and banner come from
        // the landscape resources.
        View screen = openCategory(0);
        RecyclerView grid = ContentScreens.waitCells(screen, R.id.movieList_recyclerView, 3);
        View goTop = screen.findViewById(R.id.movieList_goTop_Button);
        assertEquals(View.GONE, goTop.getVisibility());
        // An 80-pixel scroll leaves the top, so the button must appear. After its click, the
        // offset must be back to exactly 0 and the button hidden.
        grid.scrollBy(0, 80);
        TestBackend.run(100);
        assertEquals(View.VISIBLE, goTop.getVisibility());
        goTop.performClick();
        TestBackend.run(1000);
        assertEquals(0, grid.computeVerticalScrollOffset());
        assertEquals(View.GONE, goTop.getVisibility());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.movieList_banner_lay).getVisibility());
        screen.findViewById(R.id.movieList_banner_goButton).performClick();
        // getNextStartedActivityForResult consumes the recorded start and gives both the intent
        // and its request code.
        ShadowActivity.IntentForResult premium = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PremiumNewActivity.class.getName(), premium.intent.getComponent().getClassName());
        assertEquals("1", premium.intent.getStringExtra(PremiumNewActivity.KEY_TYPE_INTENT));
        assertEquals(2, premium.requestCode);
    }

    // Job 51: a sort tab reloads the grid in that order (인기순: most watched, 평점순: best rated).
    @Test
    public void sortTabsReorderTheGrid() {
        View screen = openCategory(1);
        titles(screen, 3);
        // Each tab reloads the same three titles of this category, so only their order differs
        // between the two lists.
        screen.findViewById(R.id.movieList_sort2_Button).performClick();
        assertEquals(Arrays.asList("우리 집 이야기", "봄날의 약속", "달빛 편지"), titles(screen, 3));
        screen.findViewById(R.id.movieList_sort3_Button).performClick();
        assertEquals(Arrays.asList("봄날의 약속", "달빛 편지", "우리 집 이야기"), titles(screen, 3));
    }

    // Job 49 and its rules: the last cell shown asks for the page after the last item's next_key (no title
    // twice, none skipped) until more is "0"; a sort tab starts again from the first page.
    @Test
    public void pagingContinuesAndRestartsOnSort() {
        main = ContentScreens.startAsGuest();
        // A page size of "2", set before the category opens, makes the three titles arrive as 2
        // then 1. Seeing all three, once each and in order, means the second page was joined after
        // the first. The sort tab must then restart from page one, giving the same three in a new
        // order.
        CommonParamValue.sLimit = "2";
        ((ViewGroup) main.findViewById(R.id.drawer_menu_category_root_lay)).getChildAt(0).performClick();
        View screen = ContentScreens.waitTop(main, FragmentMovieList.class).getView();
        assertEquals(Arrays.asList("푸른 질주", "강철 도시", "마지막 임무"), titles(screen, 3));
        screen.findViewById(R.id.movieList_sort2_Button).performClick();
        assertEquals(Arrays.asList("마지막 임무", "푸른 질주", "강철 도시"), titles(screen, 3));
    }
}
