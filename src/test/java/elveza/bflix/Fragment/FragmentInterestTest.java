/*
 * Tests the taste screen, FragmentInterest, reached from settings as a logged-in user. Static
 * helpers from AccountScreens and TestBackend start the app, wait for a given fragment and run the
 * looper. resetApp runs before each test so that login state from an earlier test does not carry
 * over. Tag cards are clicked through their view holders, and the outcome is checked against the
 * tag set saved for the stub user. Exactly three picks are required, and saving returns to the
 * settings screen.
 */
package elveza.bflix.Fragment;

import static elveza.bflix.AccountScreens.*;
import static elveza.bflix.TestBackend.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentInterestTest {

    /**
     * A new backend per test, so saved tags and queued failures start empty.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void guest() {
        resetApp();
    }

    /**
     * Opens settings from the drawer, taps its tastes entry, and returns the taste screen once its
     * cards exist.
     */
    private static View open(MainActivity main) {
        main.findViewById(R.id.drawer_menu_setting_lay).performClick();
        click(waitFor(main, FragmentSetting.class).getView(), R.id.setting_interest_textView);
        return shown(main);
    }

    /** The tastes' screen once its tags are shown. */
    private static View shown(MainActivity main) {
        View screen = waitFor(main, FragmentInterest.class).getView();
        RecyclerView tags = screen.findViewById(R.id.interest_recyclerview);
        // Waits for the holder at position 4 as well as the adapter, because the tests click
        // positions up to 4 and a holder exists only after layout.
        runUntil(() -> tags.getAdapter() != null && tags.findViewHolderForAdapterPosition(4) != null);
        return screen;
    }

    @Test
    public void threeTastesFromTheSettings() {
        MainActivity main = startLoggedIn();
        View screen = open(main);
        RecyclerView tags = screen.findViewById(R.id.interest_recyclerview);
        // The backend offers five tags.
        assertEquals(5, tags.getAdapter().getItemCount());

        pick(tags, 0);
        pick(tags, 2);
        // With two picks, Next is refused with a toast and the screen stays.
        click(screen, R.id.interest_next_Button);
        assertTrue(ShadowToast.showedToast("원하는 취향 3개를 선택해 주세요."));
        pick(tags, 3);
        pick(tags, 4);
        // A fourth pick is refused with a toast, so positions 0, 2 and 3 stay picked; the saved
        // set shows each position maps to the tag id one above it.
        assertTrue(ShadowToast.showedToast("취향은 3개만 선택 가능합니다."));
        click(screen, R.id.interest_next_Button);

        waitFor(main, FragmentSetting.class);
        assertEquals(new HashSet<>(Arrays.asList("1", "3", "4")), backend.stub.state().user("test@bflix.test").tags);
    }

    // A saved taste taken off stays off when its card is drawn again (as after scrolling off and back).
    @Test
    public void aSavedTasteTakenOffStaysOff() {
        // Tags 1 to 3 are saved first, so positions 0 to 2 start out picked. Tapping 0 removes tag
        // 1 and tapping 3 adds tag 4.
        backend.stub.state().user(USER).tags.addAll(Arrays.asList("1", "2", "3"));
        MainActivity main = startLoggedIn();
        View screen = open(main);
        RecyclerView tags = screen.findViewById(R.id.interest_recyclerview);
        pick(tags, 0);
        pick(tags, 3);
        // Rebinds every card, as scrolling would; the removed tag must not be drawn as picked
        // again from its saved state.
        tags.getAdapter().notifyDataSetChanged();
        run(100);
        click(screen, R.id.interest_next_Button);
        waitFor(main, FragmentSetting.class);
        assertEquals(new HashSet<>(Arrays.asList("2", "3", "4")), backend.stub.state().user(USER).tags);
    }

    /** The tags once they are shown, the first three picked. */
    private static RecyclerView openTags(MainActivity main) {
        RecyclerView tags = shown(main).findViewById(R.id.interest_recyclerview);
        pick(tags, 0);
        pick(tags, 1);
        pick(tags, 2);
        return tags;
    }

    /**
     * Opens settings as a logged-in user and waits for it, so a test can queue a failure before
     * the taste screen requests anything.
     */
    private static MainActivity settings() {
        MainActivity main = startLoggedIn();
        main.findViewById(R.id.drawer_menu_setting_lay).performClick();
        waitFor(main, FragmentSetting.class);
        return main;
    }

    // find 9: answers with an error status show the network dialog; "다시 시도" brings the tags, then saves them
    @Test
    public void tagsAndTheirUpdateAfterFailedAnswers() {
        MainActivity main = settings();
        // The first tag list request fails; the retry in the network dialog loads the tags.
        backend.stub.failNext("v3/contents/tagList");
        click(top(main).getView(), R.id.setting_interest_textView);
        Member.retry();
        RecyclerView tags = openTags(main);
        // The save request then fails once; after the retry the three picks from openTags (tags 1
        // to 3) are saved and settings returns.
        backend.stub.failNext("v3/user/userTagUpdate");
        click(top(main).getView(), R.id.interest_next_Button);
        Member.retry();
        waitFor(main, FragmentSetting.class);
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")), backend.stub.state().user("test@bflix.test").tags);
    }

    // find 56: the tastes' screen left before the update is answered; the settings screen stays
    @Test
    public void leftBeforeTheUpdateIsAnswered() {
        MainActivity main = settings();
        click(top(main).getView(), R.id.setting_interest_textView);
        RecyclerView tags = openTags(main);
        // Keeps the save unanswered while Next is pressed and the screen is left. Settings staying
        // on top shows the late answer pushed nothing.
        synchronized (backend.stub.state()) {   // the stand-in answers once this ends
            click(top(main).getView(), R.id.interest_next_Button);
            main.onBackPressed();
            Member.idle();
        }
        Member.answered();
        assertTrue(top(main) instanceof FragmentSetting);
    }

    private static void pick(RecyclerView tags, int position) {
        // Throws if the holder at that position has not been laid out; shown() waits for position
        // 4 so that picks up to there work.
        tags.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
