/*
 * Shared steps for the list screen tests. Each step waits on the app's own replies and layout,
 * then runs the looper a little more so late replies settle. startAsGuest begins every test, and
 * the other helpers work on the MainActivity or the view it gives.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;
import static elveza.bflix.TestBackend.run;
import static elveza.bflix.TestBackend.top;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import elveza.bflix.Common.CommonParamValue;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

// The way to the list screens: the app's own start (IntroActivity's guest login, then MainActivity),
// a member login through the drawer's FragmentLogin, and a look at the screen on top.
final class ContentScreens {

    private ContentScreens() {
    }

    static MainActivity startAsGuest() {
        TestBackend.resetApp();
        // The section type, service type and page limit are set before the launch, so the first
        // list requests use them.
        CommonUserData.SECTION_TYPE = "1";
        CommonUserData.SERVICE_TYPE = "1";
        CommonParamValue.sLimit = "20";
        Intent next = TestBackend.launch();
        // The launch has to end with MainActivity's Intent before that activity is built from it.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestBackend.waitUntil(() -> top(main) instanceof FragmentMain);
        run(500);
        // Clears the Intents started during startup, so a test's later peek at the next started
        // activity sees only its own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    // On the login screen the app opened, or through the drawer's login entry.
    static void login(MainActivity main, String userId, String password) {
        TestBackend.login(main, userId, password);
        // Waits for both the login flag and FragmentMain back on top, so the login reply and the
        // screen change have both landed.
        TestBackend.waitUntil(() -> CommonUserData.sLoginState && top(main) instanceof FragmentMain);
        run(500);
    }

    // Waits for the fragment the app puts on top, of the given class.
    static <T extends Fragment> T waitTop(MainActivity main, Class<T> type) {
        T fragment = TestBackend.waitFor(main, type);
        run(300);
        return fragment;
    }

    // Waits until the list shows at least n cells (replies arrive, the RecyclerView lays them out).
    static RecyclerView waitCells(View root, int id, int n) {
        RecyclerView list = root.findViewById(id);
        TestBackend.waitUntil(() -> {
            // The looper runs inside each check, so replies and layout move forward between
            // checks; a child count above 0 means rows are laid out.
            run(50);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= n && list.getChildCount() > 0;
        });
        return list;
    }

    // The titles of the list's n cells, each scrolled into view as a person would.
    static List<String> titles(View root, int listId, int titleId, int n) {
        RecyclerView list = waitCells(root, listId, n);
        run(300);
        // The list must hold exactly n items, not just at least n.
        assertEquals(n, list.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // each row is scrolled in before it is read.
            list.scrollToPosition(i);
            run(50);
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(titleId)).getText().toString());
        }
        // Back at the top, so later taps start from the first row.
        list.scrollToPosition(0);
        run(50);
        return titles;
    }

    // A person's tap on the cell at this adapter position (scrolled into view first).
    static void tapCell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        run(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        run(100);
    }
}
