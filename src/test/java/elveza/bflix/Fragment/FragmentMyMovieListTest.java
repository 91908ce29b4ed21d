/*
 * Exercises the member's three drawer lists (watched titles, saved titles with a crops tab, saved
 * scenes) against the stub. Tests first seed the stub user's played, scraps, sceneScraps and
 * crops. They then open a list and wait for an exact row count with waitRows. title and tap scroll
 * a row into place before touching it, and delete drives edit mode through to the confirm dialog.
 * Afterwards the stub's collections are read back to see what was removed, and player catches the
 * PlayerActivity intent a tap starts.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.Home;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.stub.StubState;
import elveza.bflix.zettaexoplayer.PlayerActivity;

/** My lists (jobs 54-59): FragmentPlayMovieList, FragmentScrapList, FragmentScrapSceneList from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyMovieListTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private MainActivity activity;

    /**
     * Reads the live stub user each time, so seeding through it before a list opens changes what
     * the replies contain.
     */
    private StubState.User user() {
        return backend.stub.state().user(TestBackend.USER);
    }

    // a part of a title the member kept from the player (movieCrop)
    private void crop(String cropNo, String movieNo, int startTm, int endTm) {
        JsonObject crop = new JsonObject();
        crop.addProperty("crop_no", cropNo);
        crop.addProperty("movie_no", movieNo);
        crop.addProperty("start_tm", String.valueOf(startTm));
        crop.addProperty("end_tm", String.valueOf(endTm));
        user().crops.put(cropNo, crop);
    }

    /**
     * Starts a new member session on each call. Any further list in the same session is opened
     * with Member.open instead.
     */
    private <T extends FragmentMyMovieList> T open(int drawerId, Class<T> type, int rows) {
        activity = Member.start();
        T list = Member.open(activity, drawerId, type);
        waitRows(list, rows);
        return list;
    }

    private static RecyclerView recycler(FragmentMyMovieList list) {
        return list.getView().findViewById(R.id.movieList_recyclerView);
    }

    private static void waitRows(FragmentMyMovieList list, int rows) {
        // Waits for an exact count, so a short list and an overshooting one both keep waiting. The
        // adapter is checked for null first because a list has none until a load fills it.
        TestBackend.waitUntil(() -> recycler(list).getAdapter() != null && recycler(list).getAdapter().getItemCount() == rows);
    }

    private static String title(FragmentMyMovieList list, int position) {
        RecyclerView recycler = recycler(list);
        // RecyclerView only has view holders for laid-out rows. The row is scrolled to and layout
        // is let run first; otherwise findViewHolderForAdapterPosition could return null.
        recycler.scrollToPosition(position);
        Member.idle();
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.item_movie_list_title_textView)).getText().toString();
    }

    private static void tap(FragmentMyMovieList list, int position) {
        recycler(list).scrollToPosition(position);
        Member.idle();
        recycler(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        Member.idle();
    }

    // edit mode, the rows, delete, confirm in the dialog
    private static void delete(FragmentMyMovieList list, int... positions) {
        // In edit mode a row tap toggles its selection, so the positions are the rows to select
        // before the dialog's confirm.
        Member.click(list, R.id.header_rightButton1);
        for (int position : positions) tap(list, position);
        Member.click(list, R.id.myMovieList_footer_delete_Button);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_confirm_Button).performClick();
    }

    private Intent player() {
        // peek waits without consuming the recorded start. get then removes it, so a later call
        // sees only the next start.
        TestBackend.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void watchedTitlesNewestFirst() {
        // 1001 is added before 1004, and the list must show 1004's title first.
        backend.stub.state().addPlayed(TestBackend.USER, "1001", 300);
        backend.stub.state().addPlayed(TestBackend.USER, "1004", 60);
        FragmentPlayMovieList list = open(R.id.drawer_menu_myList_myPlayedMovie_textView, FragmentPlayMovieList.class, 2);
        assertEquals("봄날의 약속", title(list, 0));
        assertEquals("푸른 질주", title(list, 1));
    }

    @Test
    public void deleteWatched() {
        backend.stub.state().addPlayed(TestBackend.USER, "1001", 300);
        backend.stub.state().addPlayed(TestBackend.USER, "1004", 60);
        FragmentPlayMovieList list = open(R.id.drawer_menu_myList_myPlayedMovie_textView, FragmentPlayMovieList.class, 2);
        // Row 1 is the older 1001, so only 1004 may remain. The hidden footer shows edit mode has
        // ended.
        delete(list, 1);
        waitRows(list, 1);
        assertEquals(List.of("1004"), List.copyOf(user().played.keySet()));
        assertEquals("삭제가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getView().findViewById(R.id.common_webView_bottom_lay).getVisibility());
    }

    @Test
    public void savedTitlesAndCropsTabs() {
        // One saved title and one crop: the first tab lists the title, and the second tab, behind
        // the sort2 button, lists the crop of 1001.
        user().scraps.add("1002");
        crop("501", "1001", 120, 150);
        FragmentScrapList list = open(R.id.drawer_menu_myList_myCartMovie_textView, FragmentScrapList.class, 1);
        assertEquals("강철 도시", title(list, 0));
        Member.click(list, R.id.movieList_sort2_Button);
        waitRows(list, 1);
        assertEquals("푸른 질주", title(list, 0));
        tap(list, 0);
        Intent intent = player();
        assertEquals(2, intent.getIntExtra("video_type", -1));
        assertEquals("501", intent.getStringExtra("next_crop_no"));
        assertEquals("1", intent.getStringExtra("crop_next_key"));
    }

    @Test
    public void deleteSavedTitlesAndCrops() {
        user().scraps.add("1002");
        user().scraps.add("1004");
        crop("501", "1001", 120, 150);
        FragmentScrapList list = open(R.id.drawer_menu_myList_myCartMovie_textView, FragmentScrapList.class, 2);
        // Row 0 is the later-added 1004, so 1002 is what stays.
        delete(list, 0);
        waitRows(list, 1);
        assertEquals(List.of("1002"), List.copyOf(user().scraps));
        Member.click(list, R.id.movieList_sort2_Button);
        waitRows(list, 1);
        delete(list, 0);
        TestBackend.waitUntil(() -> user().crops.isEmpty());
    }

    @Test
    public void savedSceneTapPlaysTheScene() {
        user().sceneScraps.add("90012");
        user().sceneScraps.add("90071");
        FragmentScrapSceneList list = open(R.id.drawer_menu_myList_myCartScene_textView, FragmentScrapSceneList.class, 2);
        // Row 1 is 90012, the scene added first. Its tap sends that scene's fields to the player
        // with video_type 1.
        assertEquals("박도윤", title(list, 1));
        tap(list, 1);
        Intent intent = player();
        assertEquals(1, intent.getIntExtra("video_type", -1));
        assertEquals("90012", intent.getStringExtra("scene_no"));
        assertEquals("P2", intent.getStringExtra("p_id"));
        assertEquals("2", intent.getStringExtra("scrap_next"));
        assertEquals("1", intent.getStringExtra("scrap_order"));
    }

    @Test
    public void deleteSavedScenes() {
        user().sceneScraps.add("90011");
        user().sceneScraps.add("90031");
        user().sceneScraps.add("90071");
        FragmentScrapSceneList list = open(R.id.drawer_menu_myList_myCartScene_textView, FragmentScrapSceneList.class, 3);
        // Rows 0 and 2 are selected before a single confirm, so two scenes go and the middle one
        // stays.
        delete(list, 0, 2);
        waitRows(list, 1);
        assertEquals(List.of("90031"), List.copyOf(user().sceneScraps));
    }

    // HTTP errors (no body): the watched list lets a failed load go (it shows nothing); the saved lists show the
    // network dialog, and "다시 시도" loads the list or deletes
    @Test
    public void httpErrorsOfTheLists() throws Exception {
        user().scraps.add("1002");
        user().scraps.add("1004");
        user().sceneScraps.add("90011");
        user().sceneScraps.add("90031");
        backend.stub.state().addPlayed(TestBackend.USER, "1001", 300);
        activity = Member.start();
        // failNext fails only the next reply on that path. The watched list shows no dialog, so
        // after Home.settle its adapter must still be null.
        backend.stub.failNext("v3/contents/playMovieList");
        FragmentPlayMovieList played = Member.open(activity, R.id.drawer_menu_myList_myPlayedMovie_textView, FragmentPlayMovieList.class);
        Home.settle();
        assertNull(recycler(played).getAdapter());

        backend.stub.failNext("v3/contents/scrapList");
        FragmentScrapList list = Member.open(activity, R.id.drawer_menu_myList_myCartMovie_textView, FragmentScrapList.class);
        // The saved list's failed load brings up the network dialog, and the retried load must
        // show both rows.
        retry();
        waitRows(list, 2);
        // The delete fails once and is repeated from the dialog, so exactly one row goes and the
        // success toast follows.
        backend.stub.failNext("v3/contents/scrapDelete");
        delete(list, 0);
        retry();
        waitRows(list, 1);
        assertEquals("삭제가 완료되었습니다.", ShadowToast.getTextOfLatestToast());

        FragmentScrapSceneList scenes = Member.open(activity, R.id.drawer_menu_myList_myCartScene_textView, FragmentScrapSceneList.class);
        waitRows(scenes, 2);
        backend.stub.failNext("v3/contents/sceneScrapDelete");
        delete(scenes, 0);
        retry();
        waitRows(scenes, 1);
    }

    // the network dialog's "다시 시도"
    private static void retry() {
        // The dialog is matched by its title text, so no other dialog's confirm is pressed.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "네트워크 연결 안내".equals(((TextView) ShadowDialog.getLatestDialog()
                        .findViewById(R.id.dialog_default_title_textView)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_confirm_Button).performClick();
    }

    @Test
    public void editSelectionRules() {
        activity = Member.start();
        FragmentPlayMovieList empty = Member.open(activity, R.id.drawer_menu_myList_myPlayedMovie_textView, FragmentPlayMovieList.class);
        // With nothing watched the empty text shows, and entering edit mode is refused with a
        // toast.
        TestBackend.waitUntil(() -> empty.getView().findViewById(R.id.movieList_empty_textView).getVisibility() == View.VISIBLE);
        Member.click(empty, R.id.header_rightButton1);
        assertEquals("삭제할 동영상이 없습니다.", ShadowToast.getTextOfLatestToast());

        for (String movieNo : new String[] {"1001", "1002", "1003"}) user().scraps.add(movieNo);
        FragmentScrapList list = Member.open(activity, R.id.drawer_menu_myList_myCartMovie_textView, FragmentScrapList.class);
        waitRows(list, 3);
        TextView count = list.getView().findViewById(R.id.header_myMovieList_count_textView);
        View footer = list.getView().findViewById(R.id.common_webView_bottom_lay);
        Member.click(list, R.id.header_rightButton1);
        Member.click(list, R.id.myMovieList_footer_delete_Button);
        assertEquals("삭제 항목을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        tap(list, 0);
        assertEquals("1개 선택됨", count.getText().toString());
        Member.click(list, R.id.header_myMovieList_allSelect_Button);   // a partial selection: clears
        assertEquals("0개 선택됨", count.getText().toString());
        // The text view beside the button selects all three rows.
        Member.click(list, R.id.header_myMovieList_allSelect_textView);
        assertEquals("3개 선택됨", count.getText().toString());
        // Tapping a selected row deselects it, taking the count from 3 to 2.
        tap(list, 2);
        assertEquals("2개 선택됨", count.getText().toString());
        Member.click(list, R.id.myMovieList_footer_delete_Button);
        // Cancelling the dialog must leave all three scraps in the stub.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_cancel_Button).performClick();
        assertEquals(3, user().scraps.size());

        Member.click(list, R.id.myMovieList_footer_cancel_Button);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.header_Layout).getVisibility());
        // With edit mode left, the footer is hidden and the header shown.
        tap(list, 0);   // no longer selects: opens the title
        TestBackend.waitUntil(() -> Member.top(activity) instanceof FragmentDetail);
    }

    @Test
    public void pagingAndGoToTop() {
        user().scraps.add("1001");
        // Seeds 22 crops of one title, at start times 0, 10 … 210. The first page shows 20 rows,
        // and scrolling to row 17 must bring in the last 2, making 22.
        for (int i = 0; i < 22; i++) crop(String.valueOf(600 + i), "1001", i * 10, i * 10 + 5);
        FragmentScrapList list = open(R.id.drawer_menu_myList_myCartMovie_textView, FragmentScrapList.class, 1);
        Member.click(list, R.id.movieList_sort2_Button);
        waitRows(list, 20);
        View goTop = list.getView().findViewById(R.id.movieList_goTop_Button);
        assertEquals(View.GONE, goTop.getVisibility());
        recycler(list).scrollToPosition(17);
        waitRows(list, 22);
        // A 300-pixel scroll leaves the top, so go-to-top appears. Its click must hide it again.
        recycler(list).scrollBy(0, 300);
        Member.idle();
        assertEquals(View.VISIBLE, goTop.getVisibility());
        goTop.performClick();
        TestBackend.waitUntil(() -> goTop.getVisibility() == View.GONE);
    }
}
