/*
 * Runs the tag search flow under Robolectric against the stub backend. A member the stub marks as
 * adult logs in, switches the home screen to its second tab, opens the tag screen from the header
 * and taps a tag. Each step waits on the main looper for the screen or view counts that the stub's
 * replies produce, and only then asserts, so the order of the waits matters.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentTagSearchTest {

    @Rule
    public TestBackend backend = new TestBackend();

    // The tag button of section A (an adult-certified member on the adult tab) lists the tag groups
    // (adultTagGroupList) and the first group's tags (adultTagList); a tag opens its titles (tagContentsList).
    @Test
    public void tagOpensItsTitles() {
        // This changes the stub's state before the app starts, so the login and the later section
        // replies already see the member as adult.
        backend.stub.state().setAdult("test@bflix.test", true);
        MainActivity main = ContentScreens.startAsGuest();
        ContentScreens.login(main, TestBackend.USER, TestBackend.PASSWORD);
        View home = TestBackend.top(main).getView();
        TabLayout tabs = home.findViewById(R.id.tablayout);
        // The tab bar fills in asynchronously. Two tabs means the second one exists and can be
        // tapped.
        TestBackend.waitUntil(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).getCustomView().performClick();   // 성인
        // SECTION_TYPE is static app state, and the switch counts as done only when it reads "2".
        // The extra 300 ms lets the new header lay itself out.
        TestBackend.waitUntil(() -> CommonUserData.SECTION_TYPE.equals("2"));
        TestBackend.run(300);
        View tagButton = TestBackend.top(main).getView().findViewById(R.id.header_tag_button);
        assertEquals(View.VISIBLE, tagButton.getVisibility());
        tagButton.performClick();

        View screen = ContentScreens.waitTop(main, FragmentTagSearch.class).getView();
        ViewGroup groups = screen.findViewById(R.id.tagSearch_group_lay);
        ViewGroup tags = screen.findViewById(R.id.tagSearch_tag_lay);
        // Waits for both layouts: two group labels, and one row of tags whose children are the tag
        // buttons.
        TestBackend.waitUntil(() -> groups.getChildCount() == 2 && tags.getChildCount() == 1);
        assertEquals("장르", ((TextView) groups.getChildAt(0)).getText().toString());
        ViewGroup row = (ViewGroup) tags.getChildAt(0);
        assertEquals("#로맨스", ((TextView) row.getChildAt(0)).getText().toString());
        // The second child of the first row is the second tag of the first group. Tapping it
        // should push a FragmentMovieList titled with that tag.
        row.getChildAt(1).performClick();   // #판타지

        FragmentMovieList list = ContentScreens.waitTop(main, FragmentMovieList.class);
        assertEquals("#판타지", ((TextView) list.getView().findViewById(R.id.header_left_textView)).getText().toString());
        // Only the first cell is read (count 1), so the assertion holds whatever follows it in the
        // list.
        assertEquals(Arrays.asList("은밀한 초대"),
                ContentScreens.titles(list.getView(), R.id.movieList_recyclerView, R.id.item_movie_list_title_textView, 1));
    }
}
