/*
 * Robolectric tests that drive MainActivity's home screen (FragmentMain) through the Home and
 * TestBackend helpers. Each test first seeds backend.stub with things like closed sections,
 * notices, played titles or one failing path, then starts the activity and taps views. It then
 * polls with runUntil, waitUntil or waitFor until the asynchronous replies have landed. Checks
 * cover the fragment on top, showing dialogs, started intents, SharedPreferences keys and the
 * CommonUserData statics. Home is reset before each test and settled after it, so static state and
 * queued work do not carry into the next test. The helpers retryAfterNetworkError, played and
 * banner share steps that several tests repeat.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Method;
import java.util.List;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import quarifen.utility.content.SharedPreferencesUtils;

import elveza.bflix.Adapter.CommonRecyclerViewAdapter;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomCellTablayoutView;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogInvite;
import elveza.bflix.CustomView.CustomDialogWebView;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.Home;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.VRPlayer.VRPlayerActivity;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.stub.HomeState;
import elveza.bflix.zettaexoplayer.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {

    /**
     * A new rule instance per test gives each test its own backend; tests reach its data through
     * backend.stub and backend.stub.state().
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one begins as a fresh launch.
        // adultTabAsksForCertificationThenShowsItsRows also calls it mid-test, so it must leave
        // Home able to start again.
        Home.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Lets outstanding work finish while this test is still running, so a late reply fails
        // this test rather than the next one.
        Home.settle();
    }

    // jobs 30, 31: the menu's sections are the tabs; the adult one asks a guest to log in
    @Test
    public void menuGivesTheTabsAndTheAdultTabAsksAGuestToLogIn() {
        MainActivity main = Home.start();
        TabLayout tabs = (TabLayout) Home.view(main, R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("영화", title(tabs, 0));
        assertEquals("성인", title(tabs, 1));
        assertEquals("영화 카테고리", ((TextView) main.findViewById(R.id.drawer_menu_category_textView)).getText().toString());
        assertEquals(9, Home.rows(main).getAdapter().getItemCount());
        // The first start stores a review date ten days ahead;
        // reviewPromptFollowsItsDatesAndAnswers builds on this key.
        assertEquals(Home.day(10), SharedPreferencesUtils.getString(main, "Review10Day"));

        // The tap goes to the tab's custom view, because that view's click handler decides whether
        // the tab may be entered.
        Home.tap(tabs.getTabAt(1).getCustomView());
        assertTrue(TestBackend.top(main) instanceof FragmentLogin);
        // The guest's tap is refused rather than completed, so the selection never leaves the
        // first tab.
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    // job 31: a section that can't be had for the moment (-23) ends the app
    @Test
    public void closedSectionEndsTheApp() {
        MainActivity main = Home.start();
        // Section "1" is closed before B is tapped, so the reply to that tap comes back closed.
        HomeState.closeSection(backend.stub, "1");
        Home.view(main, R.id.main_section_b_lay).performClick();
        // The dialog follows an asynchronous reply, so the test polls for it instead of asserting
        // at once.
        TestBackend.runUntil(() -> Home.dialog() instanceof CustomDialogDefault && Home.dialog().isShowing());
        assertEquals(View.GONE, Home.view(main, R.id.main_event_lay).getVisibility());
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        // Confirming the closed-section dialog finishes the whole activity, not just the fragment.
        assertTrue(main.isFinishing());
    }

    // job 31: a reply that comes after its home screen was replaced (here by the premium screen's answer) is dropped,
    // and so is a failure (an HTTP error)
    @Test
    public void replyToAReplacedHomeScreenIsDropped() {
        MainActivity main = Home.start();
        // The first round has a successful reply and the second an HTTP error; in both rounds the
        // reply must be ignored.
        replaceHomeDuringReply(main);
        backend.stub.failNext("v3/contents/main");
        replaceHomeDuringReply(main);
    }

    /**
     * Opens the premium screen and keeps its intent so a result can be fed back as if it had
     * returned. The result has request code 1006 and section "1". The section tap and the result
     * are delivered together while the lock is held, so the home screen is replaced before the
     * first request is answered.
     */
    private void replaceHomeDuringReply(MainActivity main) {
        Home.tap(main.findViewById(R.id.drawer_menu_premium_textView));
        Intent premium = shadowOf(main).getNextStartedActivity();
        // The screen showing now is the one whose pending reply must be dropped.
        FragmentMain old = (FragmentMain) TestBackend.top(main);
        synchronized (backend.stub.state()) {   // the stand-in answers once this ends
            Home.view(main, R.id.main_section_b_lay).performClick();
            shadowOf(main).receiveResult(premium, 1006, new Intent().putExtra("section_no", "1"));
        }
        // The result puts a new FragmentMain on top, so a change of instance marks the
        // replacement.
        TestBackend.runUntil(() -> TestBackend.top(main) != old);
        Home.rows(main);
        // Gives the held reply time to arrive and be handled after the replacement. Any
        // mishandling of it surfaces inside this test.
        TestBackend.run(500);
    }

    // jobs 30, 32: an HTTP error (no body) of the menu shows the network dialog; a section button tapped with no menu
    // loads nothing; "다시 시도" builds the tabs. One of the rows leaves no loading dialog; "다시 시도" loads them.
    @Test
    public void failedMenuAndRowsAreRetried() {
        // Only the next menu request fails, so the launch below gets the error and the retry
        // succeeds.
        backend.stub.failNext("v3/contents/menu");
        // Built directly rather than through Home.start, since the menu is meant to fail on this
        // launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestBackend.launch()).setup().get();
        // The B tap happens while the network dialog is up and no menu exists yet. After the retry
        // the two tabs must still be built normally.
        retryAfterNetworkError(() -> Home.view(main, R.id.main_section_b_lay).performClick());
        // Captured after the retry, so a later change of adapter can only come from the reloaded
        // rows.
        RecyclerView.Adapter<?> before = Home.rows(main).getAdapter();
        assertEquals(2, ((TabLayout) Home.view(main, R.id.tablayout)).getTabCount());

        backend.stub.failNext("v3/contents/main");
        Home.view(main, R.id.main_section_b_lay).performClick();
        // Nothing happens meanwhile; confirming retries the rows' request, which now succeeds.
        retryAfterNetworkError(() -> { });
        TestBackend.runUntil(() -> Home.rows(main).getAdapter() != before);
    }

    // The network dialog shows over no loading dialog; something done meanwhile; "다시 시도".
    static void retryAfterNetworkError(Runnable meanwhile) {
        TestBackend.runUntil(() -> Home.dialog() instanceof CustomDialogDefault && Home.dialog().isShowing()
                && Home.dialogTitle().equals("네트워크 연결 안내"));
        assertTrue(Home.shown(LoadingDialog.class).stream().noneMatch(Dialog::isShowing));
        meanwhile.run();
        Home.tapDialog(R.id.dialog_default_confirm_Button);
    }

    // jobs 32, 33, 34: A or B shows at once (the other button unlit) and reloads the rows, whose reply sets the tab's
    // own style
    @Test
    public void sectionSwitchReloadsTheRowsAndTheHeaderButtonsSearch() {
        MainActivity main = Home.start();
        RecyclerView rows = Home.rows(main);
        RecyclerView.Adapter<?> before = rows.getAdapter();
        View tag = Home.view(main, R.id.header_tag_button);
        // Hidden while section B is current; the tag button belongs to section A.
        assertEquals(View.GONE, tag.getVisibility());

        // Tapping A changes the labels at once, before its rows' reply arrives.
        Home.view(main, R.id.main_section_a_lay).performClick();
        assertEquals("2", CommonUserData.SECTION_TYPE);
        // The lit label uses 0xff666666 and the unlit one 0xffcccccc.
        assertEquals(0xff666666, ((TextView) Home.view(main, R.id.main_section_a_textView)).getCurrentTextColor());
        assertEquals(0xffcccccc, ((TextView) Home.view(main, R.id.main_section_b_textView)).getCurrentTextColor());   // B no longer lit
        assertEquals(View.VISIBLE, tag.getVisibility());
        Home.tap(tag);
        assertTrue(TestBackend.top(main) instanceof FragmentTagSearch);
        // The rows' reply lands while FragmentTagSearch is on top. Once it has arrived,
        // SECTION_TYPE reads "1" again rather than the "2" set by the tap.
        TestBackend.waitUntil(() -> rows.getAdapter() != before);
        assertEquals("1", CommonUserData.SECTION_TYPE);

        Home.home(main);
        // Back on the home screen, the second right header button opens the search screen.
        Home.tap(Home.view(main, R.id.header_rightButton2));
        assertTrue(TestBackend.top(main) instanceof FragmentSearch);
    }

    // job 35
    @Test
    public void topNoticeOpensItsPageAndStaysClosedOnceClosed() {
        MainActivity main = Home.start();
        View bar = Home.view(main, R.id.main_event_lay);
        // A guest's first start shows the notice bar seeded in the backend.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("BFLIX 서비스 오픈 안내", ((TextView) Home.view(main, R.id.main_event_textView)).getText().toString());
        Home.tap(bar);
        // This notice's tap opens its page outside the app through an intent carrying the link as
        // data.
        assertEquals("https://example.com/notice/1", shadowOf(main).getNextStartedActivity().getDataString());
        Home.tap(Home.view(main, R.id.main_event_close_imageView));
        assertEquals(View.GONE, bar.getVisibility());
        // Closing stores the notice's number "1" under TopEvent, so the same notice stays hidden
        // on later home screens.
        assertEquals("1", SharedPreferencesUtils.getString(main, "TopEvent"));
        Home.home(main);
        assertEquals(View.GONE, Home.view(main, R.id.main_event_lay).getVisibility());

        // The new notice's number is not the stored "1", so the bar shows again; with these values
        // the tap opens FragmentNotice inside the app.
        HomeState.setTopNotice(backend.stub, "2", "점검 안내", "2", "https://example.com/notice/2");
        main = Home.start();
        Home.tap(Home.view(main, R.id.main_event_lay));
        assertTrue(TestBackend.top(main) instanceof FragmentNotice);
        // The page's address reaches the fragment as its "link" argument.
        assertEquals("https://example.com/notice/2", TestBackend.top(main).getArguments().getString("link"));
    }

    // job 36: the third page from the end fetches the category's next titles
    @Test
    public void recommendedPagerFetchesMoreNearItsEnd() {
        MainActivity main = Home.start();
        ViewPager pager = Home.pager(Home.row(main, 0));
        // The first row's pager starts with 4 pages. Page 1 is the third from the end (4 - 3 = 1),
        // so moving there asks for the category's next titles.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // One more title arrives, taking the count from 4 to 5.
        TestBackend.waitUntil(() -> pager.getAdapter().getCount() == 5);
    }

    // jobs 38, 39: the category row's "more" opens its list; the adult row loads an adult section (a guest logs in first)
    @Test
    public void categoryRowOpensItsListAndAdultRowAsksAGuestToLogIn() {
        MainActivity main = Home.start();
        // Row 1 is a category row; its more button passes that category's number and name as
        // arguments.
        Home.tap(Home.row(main, 1).findViewById(R.id.view_category_more_Button));
        assertTrue(TestBackend.top(main) instanceof FragmentMovieList);
        assertEquals("101", TestBackend.top(main).getArguments().getString("category_no"));
        assertEquals("액션", TestBackend.top(main).getArguments().getString("category_name"));

        Home.home(main);
        View adult = Home.row(main, 4).findViewById(R.id.view_adult_menu_lay);
        // The adult menu layout is treated as a ViewGroup, and its first child is the button
        // tapped.
        Home.tap(((android.view.ViewGroup) adult).getChildAt(0));
        // The login screen appears only after a reply, hence the wait, and a toast explains why.
        TestBackend.waitUntil(() -> TestBackend.top(main) instanceof FragmentLogin);
        assertEquals("연령 확인이 필요한 동영상입니다.\n로그인 후 이용해 주세요.", ShadowToast.getTextOfLatestToast());
    }

    // job 38: a row's card that showed a poster, used again for a title without one, is a thumbnail card again
    @Test
    public void aPosterCardUsedAgainForAThumbnail() {
        MainActivity main = Home.start();
        RecyclerView row = Home.row(main, 1).findViewById(R.id.view_category_recyclerView);
        // Gson with a TypeToken parses a two-item list. The first item has a poster image; the
        // second has only img_url.
        ArrayList<BaseContentsItem> items = new Gson().fromJson("[{\"title\":\"포스터\",\"img_url\":\"a.png\",\"poster_img_url\":\"p.png\"},"
                + "{\"title\":\"썸네일\",\"img_url\":\"b.png\",\"poster_img_url\":\"\"}]", new TypeToken<ArrayList<BaseContentsItem>>() { }.getType());
        // A separate adapter with a no-op click listener is bound by hand, so one holder can be
        // reused for two items on demand.
        CommonRecyclerViewAdapter adapter = new CommonRecyclerViewAdapter(items, position -> { }, main);
        CommonRecyclerViewAdapter.ViewHolder card = adapter.onCreateViewHolder(row, 0);
        // The card's width as created is recorded before any binding changes it.
        int width = card.itemView.findViewById(R.id.common_cardView).getLayoutParams().width;
        adapter.onBindViewHolder(card, 0);
        // A poster card hides the text background.
        assertEquals(View.GONE, card.itemView.findViewById(R.id.common_cardview_textbg_lay).getVisibility());
        adapter.onBindViewHolder(card, 1);   // as the row binds a card it scrolled off to another title
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.common_cardview_textbg_lay).getVisibility());
        // The reused card must get its thumbnail width back, not keep the poster layout.
        assertEquals(width, card.itemView.findViewById(R.id.common_cardView).getLayoutParams().width);
    }

    // job 40: each kind of house-ad banner (two banner rows)
    @Test
    public void houseAdBannersOpenWhatTheyLinkTo() {
        MainActivity main = Home.start();
        // Row 2 and row 7 are the banner rows. Row 2 has 2 banners and row 7 has 6, each of a
        // different link kind.
        banner(main, 2, 0);
        // This banner opens the premium screen for section "1".
        Home.assertPremium(main, "1");
        banner(main, 7, 0);
        // The adult link waits for a reply before the guest is sent to log in, so the test polls
        // here. The other banners act at once.
        TestBackend.runUntil(() -> TestBackend.top(main) instanceof FragmentLogin);   // the adult section: a guest logs in first
        Home.home(main);
        banner(main, 7, 1);
        assertTrue(TestBackend.top(main) instanceof FragmentMovieList);
        assertEquals("103", TestBackend.top(main).getArguments().getString("category_no"));
        assertEquals("코미디", TestBackend.top(main).getArguments().getString("category_name"));
        Home.home(main);
        banner(main, 7, 2);
        Home.assertPremium(main, "2");
        banner(main, 7, 3);
        // This banner's link opens outside the app as intent data.
        assertEquals("https://example.com/event/open", shadowOf(main).getNextStartedActivity().getDataString());
        banner(main, 7, 4);
        assertTrue(TestBackend.top(main) instanceof FragmentLogin);
        Home.home(main);
        banner(main, 7, 5);
        // This kind opens a CustomDialogWebView that loads the link in its WebView.
        assertTrue(Home.dialog() instanceof CustomDialogWebView);
        assertEquals("https://example.com/event/modal",
                shadowOf((WebView) Home.dialog().findViewById(R.id.common_webView)).getLastLoadedUrl());
        banner(main, 2, 1);
        assertTrue(TestBackend.top(main) instanceof FragmentDetail);
        // The second banner of row 2 opens a title's details, passing movie_no.
        assertEquals("1004", TestBackend.top(main).getArguments().getString("movie_no"));
    }

    // job 41: a guest's bottom banner offers the free trial and goes once tapped
    @Test
    public void bottomBannerOffersTheFreeTrialOnce() {
        MainActivity main = Home.start();
        View banner = Home.view(main, R.id.main_bottom_banner_lay);
        // A guest sees the bottom banner on the first start.
        assertEquals(View.VISIBLE, banner.getVisibility());
        Home.tap(Home.view(main, R.id.main_bottom_banner_goButton));
        Home.assertPremium(main, "1");
        // The banner is hidden as soon as it is tapped and stays hidden on the next home screen.
        assertEquals(View.GONE, banner.getVisibility());
        Home.home(main);
        assertEquals(View.GONE, Home.view(main, R.id.main_bottom_banner_lay).getVisibility());
    }

    // job 41: the invite banner sends a guest to log in
    @Test
    public void inviteBannerAsksAGuestToLogIn() {
        // Banner kind "1" turns the bottom banner into the invite banner.
        HomeState.setEventBanner(backend.stub, "1");
        MainActivity main = Home.start();
        assertEquals("친구 초대하고 선물 받으세요!", ((TextView) Home.view(main, R.id.main_bottom_banner_textView)).getText().toString());
        Home.tap(Home.view(main, R.id.main_bottom_banner_lay));
        assertTrue(TestBackend.top(main) instanceof FragmentLogin);
    }

    // job 42
    @Test
    public void popupIconOpensItsLinkOnceAndGoes() {
        // Seeds a popup icon with its link, so the icon shows on start.
        HomeState.setPopIcon(backend.stub, "1", "https://example.com/pop");
        MainActivity main = Home.start();
        View icon = Home.view(main, R.id.main_aiEvent_lay);
        assertEquals(View.VISIBLE, icon.getVisibility());
        Home.tap(Home.view(main, R.id.main_aiEvent_imageView));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("https://example.com/pop", open.getDataString());
        // The intent names a package, so Android resolves it only to that browser app.
        assertEquals("com.android.chrome", open.getPackage());
        Home.home(main);
        // The icon does not come back once its link has been opened.
        assertEquals(View.GONE, Home.view(main, R.id.main_aiEvent_lay).getVisibility());
    }

    // job 43: shown after 7 starts once 10 days passed, or once a "later" date passed; the answers set the next date
    @Test
    public void reviewPromptFollowsItsDatesAndAnswers() {
        // The stored count of 6 becomes 7 with this start. The ten-day date is moved to yesterday,
        // so both conditions for the prompt hold.
        SharedPreferencesUtils.setInt(RuntimeEnvironment.getApplication(), "ReviewCount", 6);   // this start makes 7
        SharedPreferencesUtils.setString(RuntimeEnvironment.getApplication(), "Review10Day", Home.day(-1));
        MainActivity main = Home.start();
        assertEquals(View.VISIBLE, Home.view(main, R.id.content_review_lay).getVisibility());
        Home.tap(Home.view(main, R.id.review_qustion2));
        assertEquals(View.GONE, Home.view(main, R.id.content_review_lay).getVisibility());
        // The "later" answer pushes the prompt three days ahead.
        assertEquals(Home.day(3), SharedPreferencesUtils.getString(main, "ReviewAnotherDays"));
        Home.home(main);
        assertEquals(View.GONE, Home.view(main, R.id.content_review_lay).getVisibility());

        // A "later" date of today has not passed yet: the prompt shows only once the date is
        // before today.
        SharedPreferencesUtils.setString(main, "ReviewAnotherDays", Home.day(0));
        Home.home(main);
        assertEquals(View.GONE, Home.view(main, R.id.content_review_lay).getVisibility());
        SharedPreferencesUtils.setString(main, "ReviewAnotherDays", Home.day(-1));
        Home.home(main);
        Home.tap(Home.view(main, R.id.review_qustion3));
        // The third question swaps in its own set of choices.
        assertEquals("지금 문의하기", ((TextView) Home.view(main, R.id.review_choice1)).getText().toString());
        Home.tap(Home.view(main, R.id.review_choice2));
        // That choice of the third question sets the next date seven days ahead.
        assertEquals(Home.day(7), SharedPreferencesUtils.getString(main, "ReviewAnotherDays"));

        SharedPreferencesUtils.setString(main, "ReviewAnotherDays", Home.day(-1));
        Home.home(main);
        Home.tap(Home.view(main, R.id.review_qustion1));
        Home.tap(Home.view(main, R.id.review_choice1));
        // Choosing to review opens the app's store page and sets ReviewState. After that the
        // prompt never shows again, whatever the dates.
        assertEquals("market://details?id=elveza.bflix", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(SharedPreferencesUtils.getBoolean(main, "ReviewState"));
        Home.home(main);
        assertEquals(View.GONE, Home.view(main, R.id.content_review_lay).getVisibility());
    }

    // job 44: after a sign-up the next home screen shows the tooltip until it is tapped
    @Test
    public void firstLoginTooltipShowsUntilTapped() {
        MainActivity main = Home.start();
        // The tooltip stays hidden until MainActivity's first-login flag is set.
        assertEquals(View.GONE, Home.view(main, R.id.main_tooltip_login_lay).getVisibility());
        main.setFirstLogin(true);
        Home.home(main);
        assertEquals(View.VISIBLE, Home.view(main, R.id.main_tooltip_login_lay).getVisibility());
        Home.tap(Home.view(main, R.id.main_tooltip_background_view));
        assertEquals(View.GONE, Home.view(main, R.id.main_tooltip_login_lay).getVisibility());
        assertEquals(View.GONE, Home.view(main, R.id.main_tooltip_background_view).getVisibility());
        // Tapping the tooltip's background hides both views and clears the flag, so it shows only
        // once.
        assertFalse(main.getFirstLogin());
    }

    // job 45: a Sky TV pass holder is told once what it covers, until "don't show again"
    @Test
    public void skyTvNoticeShowsUntilDismissedForGood() {
        MainActivity main = Home.start();
        // The flag is set after start, so a new FragmentMain on an empty stack is needed for the
        // home screen to read it.
        CommonUserData.sSkytv_item_only = "1";
        main.deleteAllPopStack();
        main.startFragment(new FragmentMain());
        TestBackend.waitFor(main, FragmentMain.class);
        // Waits for the rows, since the notice shows only after the home screen has loaded.
        Home.rows(main);   // a guest's menu has no Sky TV section: the first tab's rows
        List<CustomDialogDefault> shown = Home.shown(CustomDialogDefault.class);
        // The newest default dialog is the last in the list of those shown.
        Dialog viki = shown.get(shown.size() - 1);
        assertTrue(viki.isShowing());
        assertEquals("KT스카이라이프 레드플릭스 이용 안내",
                ((TextView) viki.findViewById(R.id.dialog_default_title_textView)).getText().toString());
        // The cancel button is the one that sets vikiPopup, which stops the notice from showing
        // again.
        Home.tap(viki.findViewById(R.id.dialog_default_cancel_Button));
        assertTrue(SharedPreferencesUtils.getBoolean(main, "vikiPopup"));
        main.deleteAllPopStack();
        main.startFragment(new FragmentMain());
        TestBackend.waitFor(main, FragmentMain.class);
        Home.rows(main);
        // An unchanged count means the second home screen created no default dialog at all.
        assertEquals(shown.size(), Home.shown(CustomDialogDefault.class).size());
    }

    // job 46: no cast device here: the button offers the route chooser
    @Test
    public void castButtonWithoutDevicesOpensTheRouteChooser() {
        MainActivity main = Home.start();
        MediaRouteButton button = (MediaRouteButton) Home.view(main, R.id.media_route_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The route selector asks for the cast category built from the app_id_cast string.
        assertTrue(button.getRouteSelector().hasControlCategory(
                CastMediaControlIntent.categoryForCast(main.getString(R.string.app_id_cast))));
        // With no cast devices in the test, the tap shows the route chooser dialog fragment.
        Home.tap(button);
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MediaRouteChooserDialogFragment));
    }

    // job 46: a home screen that goes stops its route scan (its media router callback goes with it)
    @Test
    public void replacedHomeScreenStopsItsRouteScan() throws Exception {
        MainActivity main = Home.start();
        // Reads the count of MediaRouter's global callbacks through its private static method,
        // which is why the invoke target is null.
        Method count = MediaRouter.class.getDeclaredMethod("getGlobalCallbackCount");
        count.setAccessible(true);
        Object callbacks = count.invoke(null);
        Home.home(main);
        Home.home(main);
        // Two home-screen replacements leave the count unchanged, so each departing screen removed
        // the callback it had added.
        assertEquals(callbacks, count.invoke(null));
    }

    // job 31: the adult tab needs the adult certification; a certified member gets its rows
    @Test
    public void adultTabAsksForCertificationThenShowsItsRows() throws Exception {
        MainActivity main = Home.member();
        TabLayout tabs = (TabLayout) Home.view(main, R.id.tablayout);
        Home.tap(tabs.getTabAt(1).getCustomView());
        // A member without adult certification is sent to FragmentCertify, and the tab does not
        // switch.
        assertTrue(TestBackend.top(main) instanceof FragmentCertify);

        // The member is marked certified in the backend. A fresh start then makes the app read
        // this.
        backend.stub.state().setAdult(TestBackend.USER, true);
        Home.reset();   // the app started anew
        main = Home.member();
        RecyclerView rows = Home.rows(main);
        RecyclerView.Adapter<?> before = rows.getAdapter();
        tabs = (TabLayout) Home.view(main, R.id.tablayout);
        Home.tap(tabs.getTabAt(1).getCustomView());
        TestBackend.runUntil(() -> rows.getAdapter() != before);
        // The adult tab is now selected, both type statics read "2", and the adult section's reply
        // gives 2 rows.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("2", CommonUserData.SERVICE_TYPE);
        assertEquals("2", CommonUserData.SECTION_TYPE);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    // job 37: the titles being watched play on from where they stopped (a VR one in the VR player); resuming refreshes them
    @Test
    public void continueWatchingRowPlaysOnAndRefreshes() {
        // The stored position 600 reaches the player as 600000L in play_time, which is that number
        // times 1000.
        backend.stub.state().addPlayed(TestBackend.USER, "1001", 600);
        backend.stub.state().addPlayed(TestBackend.USER, "1009", 30);
        MainActivity main = Home.member();
        View row = Home.row(main, 1);
        assertEquals("테스터님이 감상 중인 동영상", ((TextView) row.findViewById(R.id.movie_title_textView)).getText().toString());
        ViewPager pager = Home.pager(row);
        assertEquals(2, pager.getAdapter().getCount());
        Intent play = played(main, row);
        // An ordinary title goes to PlayerActivity, and the gate's reply travels along as
        // playPreCheck.
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1001", play.getStringExtra("movie_no"));
        assertEquals(600000L, play.getLongExtra("play_time", 0));
        assertEquals("0", ((PlayPreCheck) play.getSerializableExtra("playPreCheck")).getRetval());

        Home.tap(row.findViewById(R.id.movie_next_Button));
        // Lets the pager finish moving, so Home.page returns the next title's page before it is
        // played.
        Home.frames(main);
        play = played(main, row);
        // Title 1009 plays in VRPlayerActivity instead.
        assertEquals(VRPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1009", play.getStringExtra("movie_no"));

        backend.stub.state().addPlayed(TestBackend.USER, "1004", 60);
        // Pausing and resuming the activity refreshes the row, which then shows the title added
        // meanwhile (2 to 3 pages).
        Home.controller.pause().resume();
        TestBackend.runUntil(() -> pager.getAdapter().getCount() == 3);
    }

    // job 37: more watched titles than a home row holds: the next button nears the row's end and it fetches the rest
    @Test
    public void continueWatchingRowFetchesTheRest() {
        // Six titles are seeded, but the home row holds only 4 of them.
        for (String movie : new String[] {"1001", "1002", "1003", "1004", "1005", "1007"}) {
            backend.stub.state().addPlayed(TestBackend.USER, movie, 60);
        }
        MainActivity main = Home.member();
        View row = Home.row(main, 1);
        ViewPager pager = Home.pager(row);
        assertEquals(4, pager.getAdapter().getCount());
        // One step from page 0 reaches page 1, the third from the end of 4. That asks for the
        // rest, bringing the count to 6.
        Home.tap(row.findViewById(R.id.movie_next_Button));
        TestBackend.runUntil(() -> pager.getAdapter().getCount() == 6);
    }

    // job 37: the row's play gate: a stopped title, an adult one, a session closed by a login elsewhere
    @Test
    public void continueWatchingGateAnswers() throws Exception {
        backend.stub.state().addPlayed(TestBackend.USER, "1008", 60);
        backend.stub.state().addPlayed(TestBackend.USER, "1011", 60);
        MainActivity main = Home.member();
        View row = Home.row(main, 1);
        Home.tap(Home.page(row).findViewById(R.id.viewpager_movie_played_Button));
        // Title 1008's gate answer ends in this toast rather than a start of the player.
        TestBackend.runUntil(() -> "서비스가 중지 또는 삭제된 동영상입니다.".equals(ShadowToast.getTextOfLatestToast()));
        Home.tap(row.findViewById(R.id.movie_next_Button));
        Home.frames(main);
        Home.tap(Home.page(row).findViewById(R.id.viewpager_movie_played_Button));
        // Title 1011 needs adult certification, so the certify screen opens.
        TestBackend.runUntil(() -> TestBackend.top(main) instanceof FragmentCertify);

        main.onBackPressed();
        // Lets the back navigation finish before the session is closed.
        TestBackend.run(300);
        // After this the gate's answer reports the session closed; confirming the dialog logs the
        // member out and opens the login screen.
        Home.loginElsewhere();
        Home.tap(Home.page(row).findViewById(R.id.viewpager_movie_played_Button));
        TestBackend.runUntil(() -> Home.dialog() instanceof CustomDialogDefault && "멀티 접속 안내".equals(Home.dialogTitle()));
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        assertFalse(CommonUserData.sLoginState);
        assertTrue(TestBackend.top(main) instanceof FragmentLogin);
    }

    // job 37: an HTTP error of the row's play gate shows the network dialog, "다시 시도" plays; a reply that comes after
    // its page was swiped away is dropped
    @Test
    public void continueWatchingGateRetriedAndLateReplyDropped() throws Exception {
        backend.stub.state().addPlayed(TestBackend.USER, "1001", 600);
        backend.stub.state().addPlayed(TestBackend.USER, "1004", 60);
        backend.stub.state().addPlayed(TestBackend.USER, "1005", 60);
        MainActivity main = Home.member();
        View row = Home.row(main, 1);
        // Only the gate request fails, so "다시 시도" sends it again and it succeeds.
        backend.stub.failNext("v3/movie/playPreCheck");
        Home.tap(Home.page(row).findViewById(R.id.viewpager_movie_played_Button));
        retryAfterNetworkError(() -> { });
        TestBackend.runUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // Clears the started player so the check below sees only later starts.
        shadowOf(main).clearNextStartedActivities();

        synchronized (backend.stub.state()) {   // the stand-in answers once this ends
            Home.page(row).findViewById(R.id.viewpager_movie_played_Button).performClick();
            Home.pager(row).setCurrentItem(2, false);   // the first page is removed
            // The tap's request and the page change both happen before the held reply can arrive.
            TestBackend.run(100);
        }
        Home.settle();
        // Nothing started: the reply for the swiped-away page was ignored.
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
    }

    // job 41: a member's invite banner opens the invite dialog
    @Test
    public void inviteBannerOpensTheInviteDialogForAMember() {
        HomeState.setEventBanner(backend.stub, "1");
        MainActivity main = Home.member();
        Home.tap(Home.view(main, R.id.main_bottom_banner_lay));
        // A member gets the invite dialog, and the banner hides once it is tapped.
        assertTrue(Home.dialog() instanceof CustomDialogInvite);
        assertEquals(View.GONE, Home.view(main, R.id.main_bottom_banner_lay).getVisibility());
    }

    /**
     * Taps the current page's play button and waits for a start-for-result. It checks request code
     * 1004 and clears the started list, so the next call sees only its own start. It returns the
     * intent for the caller's checks.
     */
    static Intent played(MainActivity main, View row) {
        Home.tap(Home.page(row).findViewById(R.id.viewpager_movie_played_Button));
        TestBackend.runUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1004, started.requestCode);
        shadowOf(main).clearNextStartedActivities();
        return started.intent;
    }

    /** Taps a banner of a banner row (its pager loops: page 600 + i shows banner i of 2 or 6). */
    static void banner(MainActivity main, int row, int index) {
        // setCurrentItem without smooth scrolling makes the page current at once. Since 600
        // divides by both 2 and 6, page 603 on row 7 is banner 603 % 6 = 3.
        ViewPager pager = Home.pager(Home.row(main, row));
        pager.setCurrentItem(600 + index, false);
        Home.tap(Home.page(pager).findViewById(R.id.main_banner_view_imageView));
    }

    /**
     * Reads the label from the CustomCellTablayoutView set as the tab's custom view rather than
     * from the tab's own text.
     */
    static String title(TabLayout tabs, int index) {
        return ((CustomCellTablayoutView) tabs.getTabAt(index).getCustomView()).getTextView().getText().toString();
    }

}
