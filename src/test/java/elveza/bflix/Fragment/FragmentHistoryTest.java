/*
 * Tests the bbtan history screen by seeding entries into the stub user's cashLog before the screen
 * opens. open() starts a logged-in activity, goes through settings, and waits until either rows or
 * the empty layout appear. Cells are read through cell(), which doubles the row index because
 * every entry is followed by a divider. The tests cover the given and used tabs, paging five
 * entries at a time with a toast at both ends, the empty text, and a reply that arrives after the
 * screen was left.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.Home;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

/** FragmentHistory (job 71), opened from FragmentSetting: bbtan given and used, five rows a page. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHistoryTest {

    /**
     * A fresh backend per test, so cashLog entries seeded by one test do not reach another.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    // bbtan given ("1") or used ("2"), the newest first
    private void log(String logType, int cash, String comment) {
        JsonObject log = new JsonObject();
        log.addProperty("log_type", logType);
        log.addProperty("cash", String.valueOf(cash));
        log.addProperty("comment", comment);
        log.addProperty("date", "2024-03-01");
        backend.stub.state().user(TestBackend.USER).cashLog.add(0, log);
    }

    private FragmentHistory open() {
        MainActivity activity = Member.start();
        Member.click(Member.open(activity, R.id.drawer_menu_setting_lay, FragmentSetting.class), R.id.setting_historyBBtan_Button);
        FragmentHistory history = (FragmentHistory) Member.top(activity);
        // Either condition ends the wait, so open() also works for a user with no entries on the
        // first tab.
        TestBackend.waitUntil(() -> rows(history).getChildCount() > 0 || visible(history, R.id.history_empty_lay));
        return history;
    }

    private static LinearLayout rows(FragmentHistory history) {
        return history.getView().findViewById(R.id.history_list_lay);
    }

    private static boolean visible(FragmentHistory history, int id) {
        return history.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String cell(FragmentHistory history, int row, int id) {
        // Children alternate between cell and divider, so row 1 is child 2.
        return ((TextView) rows(history).getChildAt(row * 2).findViewById(id)).getText().toString();
    }

    // each row is a CustomCellHistory and a divider
    private static void waitRows(FragmentHistory history, int count) {
        TestBackend.waitUntil(() -> rows(history).getChildCount() == count * 2);
    }

    @Test
    public void givenAndUsedTabs() {
        log("1", 3, "가입 축하 지급");
        log("2", 2, "마지막 임무 구매");
        FragmentHistory history = open();
        // Only type "1" entries show on the given tab, so one row appears even though two entries
        // were seeded.
        waitRows(history, 1);
        assertEquals("3개", cell(history, 0, R.id.view_cell_history_textView2));
        // Spaces in the comment are expected back as no-break spaces (U+00A0).
        assertEquals("가입\u00A0축하\u00A0지급", cell(history, 0, R.id.view_cell_history_textView3));
        Member.click(history, R.id.history_usedHistory_button);
        // The wait is on the cell text because switching tabs replaces the rows only after a new
        // answer arrives.
        TestBackend.waitUntil(() -> cell(history, 0, R.id.view_cell_history_textView2).equals("2개"));
        assertEquals("사용", ((TextView) history.getView().findViewById(R.id.history_cell_title_textView)).getText().toString());
    }

    // A reply that comes after the screen was left is dropped.
    @Test
    public void replyAfterLeavingIsDropped() throws InterruptedException {
        log("1", 3, "가입 축하 지급");
        MainActivity activity = Member.start();
        FragmentSetting setting = Member.open(activity, R.id.drawer_menu_setting_lay, FragmentSetting.class);
        // Holding the monitor delays the history answer until after the back press has left the
        // screen.
        synchronized (backend.stub.state()) {   // the stand-in answers once this ends
            Member.click(setting, R.id.setting_historyBBtan_Button);
            activity.onBackPressed();
            Member.idle();
        }
        Home.settle();
        // The same settings instance must still be on top once the held reply could have arrived,
        // so the late reply did not push anything.
        assertSame(setting, Member.top(activity));
    }

    @Test
    public void pagingRules() {
        // Seven entries with cash 1 to 7; the one with cash 7 is newest. Page one shows 7 down to
        // 3 (five rows), page two shows 2 and 1 (two rows), so its first cell reads 2.
        for (int i = 1; i <= 7; i++) log("1", i, "지급 " + i);
        FragmentHistory history = open();
        waitRows(history, 5);
        assertEquals("7개", cell(history, 0, R.id.view_cell_history_textView2));
        // On the first page, prev shows the end-of-list toast and the rows stay as they are.
        Member.click(history, R.id.history_prev_lay);
        assertEquals("더 이상 내역이 없습니다.", ShadowToast.getTextOfLatestToast());
        Member.click(history, R.id.history_next_lay);
        waitRows(history, 2);
        assertEquals("2개", cell(history, 0, R.id.view_cell_history_textView2));
        // Clears the earlier toast so the next check cannot match the same message again.
        ShadowToast.reset();
        Member.click(history, R.id.history_next_lay);
        assertEquals("더 이상 내역이 없습니다.", ShadowToast.getTextOfLatestToast());
        Member.click(history, R.id.history_prev_lay);
        waitRows(history, 5);
        assertEquals("7개", cell(history, 0, R.id.view_cell_history_textView2));

        Member.click(history, R.id.history_usedHistory_button);
        // No type "2" entries were seeded, so the used tab shows the empty layout and its message.
        TestBackend.waitUntil(() -> visible(history, R.id.history_empty_lay));
        assertEquals("비비탄 사용내역이 없습니다.", ((TextView) history.getView().findViewById(R.id.history_empty_textView)).getText().toString());
    }
}
