/*
 * Robolectric tests that drive MainActivity through its drawer, the play gate, start-up dialogs,
 * activity results and the exit dialog, then check which fragment is on top, which dialog shows,
 * which intent started and what was written to CommonUserData and shared preferences. Each test
 * starts from Home.reset and ends with Home.settle. The TestBackend rule answers the HTTP calls,
 * and tests change its state or make a call fail before acting. The helpers at the end hold the
 * shared steps: gate taps a title and waits for a visible change, player takes and checks the
 * started player intent, result feeds an activity result back, and retryAfterNetworkError answers
 * the network dialog.
 */
package elveza.bflix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import quarifen.utility.content.SharedPreferencesUtils;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogEnding;
import elveza.bflix.CustomView.CustomDialogInvite;
import elveza.bflix.CustomView.CustomDialogSubscription;
import elveza.bflix.CustomView.CustomDialogWebView;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.DynamicLink.DynamicLink;
import elveza.bflix.Fragment.FragmentCertify;
import elveza.bflix.Fragment.FragmentDetail;
import elveza.bflix.Fragment.FragmentHelp;
import elveza.bflix.Fragment.FragmentLogin;
import elveza.bflix.Fragment.FragmentMain;
import elveza.bflix.Fragment.FragmentMovieList;
import elveza.bflix.Fragment.FragmentNotice;
import elveza.bflix.Fragment.FragmentPlayMovieList;
import elveza.bflix.Fragment.FragmentScrapList;
import elveza.bflix.Fragment.FragmentScrapSceneList;
import elveza.bflix.Fragment.FragmentSetting;
import elveza.bflix.Fragment.FragmentSettingAccount;
import elveza.bflix.Home;
import elveza.bflix.JSONData.MovieCropListItem;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.stub.HomeState;
import elveza.bflix.zettaexoplayer.PlayerActivity;

/**
 * The Robolectric runner supplies the shadows these tests read, such as the WebView's last URL,
 * the latest toast, started activities and whether the process was killed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        // Runs before every test. Tests also call Home.reset in the middle, before Home.start, to
        // act out a fresh app launch, so the reset has to leave state that a new start can rebuild
        // from.
        Home.reset();
    }

    @After
    public void tearDown() throws Exception {
        // This is the same call playGateAfterHttpErrors uses to let queued work finish without
        // waiting for any particular change, so nothing from this test's last step runs during the
        // next test.
        Home.settle();
    }

    // job 8
    @Test
    public void guestStartShowsHomeAndResumeOpensDeepLinkedTitle() {
        // Home.start gives a guest session, which the visible guest header in the drawer confirms,
        // with exactly one FragmentMain on the stack.
        MainActivity main = Home.start();
        assertTrue(TestBackend.top(main) instanceof FragmentMain);
        assertEquals(1, Home.stack(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_menu_guest_top_lay).getVisibility());

        // DynamicLink.movie_no is a static field that MainActivity reads on resume. Setting it and
        // then pausing and resuming acts out an incoming link. The null check afterwards shows the
        // activity clears the field, so the title opens only once.
        DynamicLink.movie_no = "1004";
        Home.controller.pause().resume();
        TestBackend.run(100);
        assertTrue(TestBackend.top(main) instanceof FragmentDetail);
        assertEquals("1004", TestBackend.top(main).getArguments().getString("movie_no"));
        assertNull(DynamicLink.movie_no);
    }

    // jobs 8, 10: a stored auto-login logs in again at start; logging out makes a guest session
    @Test
    public void autoLoginStartsLoggedInAndLogoutReturnsToAGuest() throws Exception {
        // The notice has to exist before Home.member(), because start-up dialogs are fetched while
        // the activity starts.
        backend.stub.state().addNotice("9", "3", "https://example.com/notice/9");
        MainActivity main = Home.member();
        assertTrue(CommonUserData.sLoginState);
        // For a member, a "link" call from the notice page opens the URL with "?s=" plus the
        // session value appended. A guest gets the URL unchanged, as
        // startUpNoticesOpenOnceAndTheDrawerReopensTheEvent shows.
        Home.bridge(Home.shown(CustomDialogWebView.class).get(0), "link", "https://example.com/notice/9/apply");   // job 22: a member's link carries s
        assertEquals("https://example.com/notice/9/apply?s=" + CommonUserData.sSnack, shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(1, Home.stack(main));
        assertEquals("테스터", ((TextView) main.findViewById(R.id.drawer_menu_nickname_textView)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_menu_myList_lay).getVisibility());

        // The member's session value is saved first, so the wait below can tell when logout has
        // replaced it with a new guest session.
        String session = CommonUserData.sSnack;
        Home.tap(main.findViewById(R.id.drawer_menu_login_textView));
        TestBackend.runUntil(() -> !CommonUserData.sSnack.equals(session));
        // Extra time after the session changes lets the drawer refresh and the stack go back to
        // one home screen before the checks run.
        TestBackend.run(300);
        assertFalse(CommonUserData.sLoginState);
        assertFalse(SharedPreferencesUtils.getBoolean(main, "autologin"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_menu_guest_top_lay).getVisibility());
        assertEquals(1, Home.stack(main));
        assertTrue(TestBackend.top(main) instanceof FragmentMain);
    }

    // jobs 12-14, 27: the member's lists; a scene played from the saved scenes keeps its place there
    @Test
    public void myListEntriesOpenTheirScreens() {
        MainActivity main = Home.member();
        Home.tap(main.findViewById(R.id.drawer_menu_myList_myPlayedMovie_textView));
        assertTrue(TestBackend.top(main) instanceof FragmentPlayMovieList);
        assertEquals("내가 본 동영상", TestBackend.top(main).getArguments().getString("title"));
        Home.tap(main.findViewById(R.id.drawer_menu_myList_myCartMovie_textView));
        assertTrue(TestBackend.top(main) instanceof FragmentScrapList);
        assertEquals("내가 담은 동영상", TestBackend.top(main).getArguments().getString("title"));
        Home.tap(main.findViewById(R.id.drawer_menu_myList_myCartScene_textView));
        assertTrue(TestBackend.top(main) instanceof FragmentScrapSceneList);
        assertEquals("내가 담은 출연씬 영상", TestBackend.top(main).getArguments().getString("title"));

        // Played from the saved-scenes list, the gate's fourth argument "2" comes back as the
        // player's scrap_next. From the home screen, playGateAnswersAGuest shows the player gets
        // no scrap_next at all.
        gate(main, "1001");
        assertEquals("2", player(main).intent.getStringExtra("scrap_next"));
    }

    // job 19
    @Test
    public void inviteDialogCopiesAndSharesTheCode() {
        MainActivity main = Home.member();
        // The code is read from CommonUserData before the dialog opens, so the same value can be
        // checked in the dialog, on the clipboard and in the shared text.
        String code = CommonUserData.sInviteCode;
        Home.tap(main.findViewById(R.id.drawer_menu_invite_lay));
        Dialog invite = Home.dialog();
        assertTrue(invite instanceof CustomDialogInvite);
        // find 2: the invite page (which may ask for the location) comes over https
        assertEquals("https://www.app-host.example/event/invitePopup",
                shadowOf((WebView) invite.findViewById(R.id.dialog_invite_webView)).getLastLoadedUrl());
        assertEquals(code, ((TextView) invite.findViewById(R.id.dialog_invite_code_textView)).getText().toString());
        // Copying puts the code on the clipboard and also closes the dialog, so the share step has
        // to open the drawer entry again.
        Home.tap(invite.findViewById(R.id.dialog_invite_copy_button));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(invite.isShowing());

        Home.tap(main.findViewById(R.id.drawer_menu_invite_lay));
        Home.tapDialog(R.id.dialog_invite_share_button);
        // The started activity is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT, so
        // the text is read from the inner intent.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("테스터님의 초대 코드 " + code));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/invite/" + code));
    }

    // job 23: the subscription offer at login, snoozed for 30 days ("yyy.MM.dd" dates)
    @Test
    public void subscriptionPopupSnoozesThirtyDays() {
        MainActivity main = Home.member();
        // A member's login shows the subscription offer. Button 1 closes it and stores the date 30
        // days ahead under "ResubAfter30Day".
        Dialog offer = Home.shown(CustomDialogSubscription.class).get(0);
        Home.tap(offer.findViewById(R.id.dialog_resub_button1));
        assertFalse(offer.isShowing());
        assertEquals(Home.day(30), SharedPreferencesUtils.getString(main, "ResubAfter30Day"));
        // With the stored date still ahead, and again when it is exactly today (day 0), no new
        // offer opens and the count stays at 1. Only yesterday (day -1) opens a second offer, and
        // that also resets the key to "".
        main.checkSubsTargetUserPopup();
        SharedPreferencesUtils.setString(main, "ResubAfter30Day", Home.day(0));
        main.checkSubsTargetUserPopup();
        assertEquals(1, Home.shown(CustomDialogSubscription.class).size());
        SharedPreferencesUtils.setString(main, "ResubAfter30Day", Home.day(-1));
        main.checkSubsTargetUserPopup();
        assertEquals(2, Home.shown(CustomDialogSubscription.class).size());
        assertEquals("", SharedPreferencesUtils.getString(main, "ResubAfter30Day"));
        // Tapping the logo in the newest offer opens the premium screen, with "1" checked by
        // assertPremium.
        Home.tapDialog(R.id.dialog_subscription_logo_imageView);
        Home.assertPremium(main, "1");
    }

    // jobs 26, 27: the play gate's answers for a member: buying with bbtan, too few, adult, logged in elsewhere
    @Test
    public void playGateAnswersAMember() throws Exception {
        MainActivity main = Home.member();
        // Title 1003 needs bbtan. The gate first asks to confirm, and the charge happens only
        // after confirmation.
        gate(main, "1003");
        assertEquals("비비탄 3개가 차감됩니다.\n계속 진행하시겠습니까?",
                ((TextView) Home.dialog().findViewById(R.id.dialog_default_content_textView)).getText().toString());
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        TestBackend.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        player(main);
        assertEquals(2, backend.stub.state().user(TestBackend.USER).cash);
        assertEquals("2", CommonUserData.sUserCash);
        // The payment log is written separately from the start of the player, so the test waits
        // for it. The entry reads user, title and "1".
        TestBackend.runUntil(() -> backend.stub.state().paymentLogs.size() == 1);
        assertEquals(TestBackend.USER + " 1003 1", backend.stub.state().paymentLogs.get(0));
        // A second gate on the same title goes straight to the player with no confirmation,
        // because the title is already paid for.
        gate(main, "1003");
        player(main);

        gate(main, "1006");
        // Cash drops to 1 after the confirmation dialog opens but before it is confirmed, so the
        // use call on the server fails and the recharge notice appears. Confirming that notice
        // opens premium with "2". Gating again shows the notice straight away.
        backend.stub.state().setCash(TestBackend.USER, 1);
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        TestBackend.runUntil(() -> Home.dialogTitle().equals("비비탄 충전 안내"));
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        Home.assertPremium(main, "2");
        gate(main, "1006");
        assertEquals("비비탄 충전 안내", Home.dialogTitle());

        // With a pass set, title 1010 answers with a usage notice, and confirming it plays the
        // title.
        backend.stub.state().setPass(TestBackend.USER, true);
        gate(main, "1010");
        assertEquals("이용 안내", Home.dialogTitle());
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        TestBackend.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        player(main);

        // For a member who is not yet certified, title 1011 opens the certification screen. A
        // guest is sent to login instead.
        gate(main, "1011");
        assertTrue(TestBackend.top(main) instanceof FragmentCertify);

        // After a login elsewhere, any gate answers with the multi-login notice. Confirming it
        // ends the session, clears autologin and opens login.
        Home.loginElsewhere();
        gate(main, "1001");
        assertEquals("멀티 접속 안내", Home.dialogTitle());
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        assertFalse(CommonUserData.sLoginState);
        assertFalse(SharedPreferencesUtils.getBoolean(main, "autologin"));
        assertTrue(TestBackend.top(main) instanceof FragmentLogin);
    }

    // jobs 25, 29: a member's blind title asks for the adult certification; once certified, home again
    @Test
    public void blindTitleAsksAMemberToCertifyAndCertificationReturnsHome() throws Exception {
        MainActivity main = Home.member();
        // Row 6 of the home screen holds a blind title. For a member, tapping it opens
        // certification with a toast, where a guest would get the login screen.
        Home.tap(Home.page(Home.row(main, 6)).findViewById(R.id.viewpager_movie_imageView));
        assertTrue(TestBackend.top(main) instanceof FragmentCertify);
        assertEquals("연령 확인이 필요한 동영상입니다.", ShadowToast.getTextOfLatestToast());

        Home.tap(Home.view(main, R.id.certify_mobile_Button));
        // The certification page reports success through the bridge with the session value and
        // "0". The activity then sets sAdult to "Y" and unwinds to a single home screen.
        Home.bridge(Home.dialog(), "close_webview", CommonUserData.sSnack, "0");   // the certification page: done
        TestBackend.run(300);
        assertEquals("Y", CommonUserData.sAdult);
        assertEquals(1, Home.stack(main));
        assertTrue(TestBackend.top(main) instanceof FragmentMain);
        assertEquals("성인 인증이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    // jobs 9, 11, 18
    @Test
    public void drawerOpensHelpAndHomeGoesBackToOneHomeScreen() {
        MainActivity main = Home.start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Home.tap(Home.view(main, R.id.header_left_Button1));
        // Home.frames runs between the tap and the check so the drawer's animation can finish
        // before its open state is read.
        Home.frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        Home.tap(main.findViewById(R.id.drawer_menu_help_textView));
        assertTrue(TestBackend.top(main) instanceof FragmentHelp);
        // Opened from the drawer, help receives CALL 1 in its arguments, the same value account
        // settings receives from the drawer.
        assertEquals(1, TestBackend.top(main).getArguments().getInt("CALL"));
        Home.frames(main);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));

        // The home entry does more than push a new screen: it leaves exactly one FragmentMain on
        // the stack.
        Home.tap(main.findViewById(R.id.drawer_menu_home_Lay));
        assertTrue(TestBackend.top(main) instanceof FragmentMain);
        assertEquals(1, Home.stack(main));
    }

    // jobs 10 (guest), 19 (guest), 20
    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity main = Home.start();
        Home.tap(main.findViewById(R.id.drawer_menu_guest_top_lay));
        assertTrue(TestBackend.top(main) instanceof FragmentLogin);

        // A guest tapping invite gets only a toast, and the top screen stays login.
        Home.tap(main.findViewById(R.id.drawer_menu_invite_lay));
        assertEquals("로그인 후 이용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.top(main) instanceof FragmentLogin);

        Home.tap(main.findViewById(R.id.drawer_menu_setting_lay));
        assertTrue(TestBackend.top(main) instanceof FragmentSetting);
        Home.tap(main.findViewById(R.id.drawer_menu_info_imageView));
        assertTrue(TestBackend.top(main) instanceof FragmentSettingAccount);
        assertEquals(1, TestBackend.top(main).getArguments().getInt("CALL"));
    }

    // job 15
    @Test
    public void drawerCategoryEntryOpensItsMovieList() {
        MainActivity main = Home.start();
        ViewGroup categories = main.findViewById(R.id.drawer_menu_category_root_lay);
        // The drawer lists four categories. Child 1 carries number "102", its name, and is_adult
        // "0" into the movie list arguments.
        assertEquals(4, categories.getChildCount());
        Home.tap(categories.getChildAt(1));
        Fragment list = TestBackend.top(main);
        assertTrue(list instanceof FragmentMovieList);
        assertEquals("102", list.getArguments().getString("category_no"));
        assertEquals("드라마", list.getArguments().getString("category_name"));
        assertEquals("0", list.getArguments().getString("is_adult"));
    }

    // job 16
    @Test
    public void premiumEntriesOpenThePremiumScreenForAResult() {
        MainActivity main = Home.start();
        // Both the premium entry and the bottom banner open the premium screen for a result with
        // "1".
        Home.tap(main.findViewById(R.id.drawer_menu_premium_textView));
        Home.assertPremium(main, "1");
        Home.tap(main.findViewById(R.id.drawer_bottom_banner_lay));
        Home.assertPremium(main, "1");
    }

    // job 17
    @Test
    public void sceneRequestInfoDialogClosesOnConfirm() {
        MainActivity main = Home.start();
        Home.tap(main.findViewById(R.id.drawer_menu_scene_imageView));
        assertEquals("출연씬 요청하기", Home.dialogTitle());
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        assertFalse(Home.dialog().isShowing());
    }

    // jobs 21, 22: an event (type 2) and a notice (type 3) open at start; the seen ones don't open again
    @Test
    public void startUpNoticesOpenOnceAndTheDrawerReopensTheEvent() throws Exception {
        // Two start-up items are added: type 2, an event, and type 3, a notice. Both open at start
        // in that order.
        backend.stub.state().addNotice("7", "2", "https://example.com/event/7");
        backend.stub.state().addNotice("8", "3", "https://example.com/notice/8");
        MainActivity main = Home.start();
        List<CustomDialogWebView> shown = Home.shown(CustomDialogWebView.class);
        assertEquals(2, shown.size());
        assertEquals("https://example.com/event/7", url(shown.get(0)));
        assertEquals("https://example.com/notice/8", url(shown.get(1)));
        // The notice number is stored as soon as it shows. The event number is stored only when
        // its dialog is cancelled, as the check after the tap shows.
        assertEquals("8", SharedPreferencesUtils.getString(main, "AlramNoticeNo"));
        Home.tap(shown.get(0).findViewById(R.id.common_webView_cancel_Button));
        assertEquals("7", SharedPreferencesUtils.getString(main, "Event"));

        Home.bridge(shown.get(1), "link", "https://example.com/event/7/apply");   // a guest gets the link as it is
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/event/7/apply", view.getDataString());

        View event = main.findViewById(R.id.drawer_menu_event_textView);
        // Once there is an event, the drawer's event entry is visible, and tapping it reopens the
        // same event page.
        assertEquals(View.VISIBLE, event.getVisibility());
        Home.tap(event);
        assertEquals("https://example.com/event/7", url(Home.dialog()));

        // ShadowDialog.reset clears the list of dialogs that have been shown, so the count after
        // the fresh start covers only dialogs from that start. Because both stored numbers are now
        // seen, nothing opens.
        ShadowDialog.reset();
        Home.reset();   // the app started anew
        Home.start();
        assertEquals(0, Home.shown(CustomDialogWebView.class).size());

        // Notice 9 comes after the stored number 8, so it alone opens at the next start.
        backend.stub.state().addNotice("9", "3", "https://example.com/notice/9");   // a new one after the seen ones opens
        ShadowDialog.reset();
        Home.reset();
        Home.start();
        assertEquals(1, Home.shown(CustomDialogWebView.class).size());
        assertEquals("https://example.com/notice/9", url(Home.shown(CustomDialogWebView.class).get(0)));
    }

    // job 10: an HTTP error (no body) of the logout and of the guest login after it shows the network dialog, the
    // loading dialog gone; "다시 시도" goes on to a guest's home screen
    @Test
    public void logoutGoesOnAfterHttpErrors() {
        MainActivity main = Home.member();
        String session = CommonUserData.sSnack;
        // Each failNext fails only the next call to that path. Logout fails, then the guest login
        // after it fails, so two retries are needed before the session changes.
        backend.stub.failNext("v3/login/serviceLogout");
        backend.stub.failNext("v3/login/guestLogin");
        Home.tap(main.findViewById(R.id.drawer_menu_login_textView));
        retryAfterNetworkError();
        retryAfterNetworkError();
        TestBackend.runUntil(() -> !CommonUserData.sSnack.equals(session));
        TestBackend.run(300);
        assertEquals(1, Home.stack(main));
        assertTrue(TestBackend.top(main) instanceof FragmentMain);
    }

    // jobs 26, 27: an HTTP error of the play gate is let go (the tap does nothing); one of the bbtan use shows the
    // network dialog, and "다시 시도" uses them and plays
    @Test
    public void playGateAfterHttpErrors() throws Exception {
        MainActivity main = Home.member();
        // The current dialog is saved first. After the failed precheck the same dialog instance is
        // still on top and no activity has started. Home.settle is used instead of gate because
        // gate waits for a change that never comes here.
        Dialog before = Home.dialog();
        backend.stub.failNext("v3/movie/playPreCheck");
        main.OnItemClickSearchMoviePlay("1003", "31", "7", "2");
        Home.settle();
        assertSame(before, Home.dialog());
        assertNull(shadowOf(main).peekNextStartedActivity());

        gate(main, "1003");
        // Here the cash-use call fails instead. Its network dialog's retry repeats the use, the
        // title plays, and cash ends at 2, the same as one successful use in
        // playGateAnswersAMember.
        backend.stub.failNext("v3/movie/playCashUse");
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        retryAfterNetworkError();
        TestBackend.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        player(main);
        assertEquals(2, backend.stub.state().user(TestBackend.USER).cash);
    }

    // job 24
    @Test
    public void backOnHomeAsksToExitAndTheHouseAdLinksOut() {
        // The exit ad is set as type "2" with an outside URL, so tapping its image starts a view
        // of that URL. Cancel closes the dialog and leaves the process alive.
        HomeState.setCloseAd(backend.stub, "2", "https://example.com/ad", "");
        MainActivity main = Home.start();
        main.onBackPressed();
        Dialog ending = Home.dialog();
        assertTrue(ending instanceof CustomDialogEnding);
        Home.tap(ending.findViewById(R.id.ending_kivi_imageView));
        assertEquals("https://example.com/ad", shadowOf(main).getNextStartedActivity().getDataString());
        Home.tap(ending.findViewById(R.id.dialog_ending_cancel_Button));
        assertFalse(ending.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        main.onBackPressed();
        // Confirm on a second exit dialog kills the process, and ShadowProcess records the kill
        // instead of ending the test run.
        Home.tap(Home.dialog().findViewById(R.id.dialog_ending_confirm_Button));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // job 24: the house ad in-links: a title opens its detail screen, "item" the premium screen
    @Test
    public void exitHouseAdOpensTheTitleOrThePremiumScreen() {
        // With no close ad set by this test, the ad's tap opens detail for 1001. A type "1" ad
        // with "item" opens premium with "1" instead.
        MainActivity main = Home.start();
        main.onBackPressed();
        Home.tap(Home.dialog().findViewById(R.id.ending_kivi_imageView));
        assertTrue(TestBackend.top(main) instanceof FragmentDetail);
        assertEquals("1001", TestBackend.top(main).getArguments().getString("movie_no"));

        HomeState.setCloseAd(backend.stub, "1", "item", "");
        main = Home.start();
        main.onBackPressed();
        Home.tap(Home.dialog().findViewById(R.id.ending_kivi_imageView));
        Home.assertPremium(main, "1");
    }

    // job 25: a title opens its detail screen; a blind (adult) one sends a guest to log in
    @Test
    public void tappedTitleOpensDetailAndBlindTitleAsksGuestToLogIn() {
        MainActivity main = Home.start();
        Home.tap(Home.page(Home.row(main, 0)).findViewById(R.id.viewpager_movie_imageView));
        assertTrue(TestBackend.top(main) instanceof FragmentDetail);
        assertEquals("1001", TestBackend.top(main).getArguments().getString("movie_no"));
        // A title tapped on home passes rec_no "0" along with its movie_no.
        assertEquals("0", TestBackend.top(main).getArguments().getString("rec_no"));

        // A fresh start gives back the home screen with its rows, since detail now covers it.
        main = Home.start();
        View adultRow = Home.row(main, 5);
        // Row 5's first page shows the adult mark. For a guest, tapping it goes to login with a
        // toast that asks for login first.
        assertEquals(View.VISIBLE, Home.page(adultRow).findViewById(R.id.movie_adult_lay).getVisibility());
        Home.tap(Home.page(adultRow).findViewById(R.id.viewpager_movie_imageView));
        assertTrue(TestBackend.top(main) instanceof FragmentLogin);
        assertEquals("연령 확인이 필요한 동영상입니다.\n로그인 후 이용해 주세요.", ShadowToast.getTextOfLatestToast());
    }

    // jobs 26, 27, 25 (crop): the play gate's answers for a guest; a scene or a crop plays
    @Test
    public void playGateAnswersAGuest() {
        MainActivity main = Home.start();
        gate(main, "1001");
        ShadowActivity.IntentForResult play = player(main);
        // A scene from gate plays as video_type 1. The gate's "31" and "7" come back as scene_no
        // and p_id.
        assertEquals(1, play.intent.getIntExtra("video_type", 0));
        assertEquals("31", play.intent.getStringExtra("scene_no"));
        assertEquals("7", play.intent.getStringExtra("p_id"));
        assertFalse(play.intent.hasExtra("scrap_next"));

        // A crop item plays as video_type 2. Its crop_no "55" becomes next_crop_no and its
        // next_key "3" becomes crop_next_key.
        main.OnItemClick(0, new Gson().fromJson("{movie_no: '1009', crop_no: '55', next_key: '3'}", MovieCropListItem.class));
        TestBackend.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        play = player(main);
        assertEquals(2, play.intent.getIntExtra("video_type", 0));
        assertEquals("55", play.intent.getStringExtra("next_crop_no"));
        assertEquals("3", play.intent.getStringExtra("crop_next_key"));

        // For a guest, title 1002 answers with the pass notice, and confirming it opens premium
        // with "3". Title 1003's confirmation sends a guest to premium with "1" instead of
        // charging.
        gate(main, "1002");
        assertEquals("이용권 안내", Home.dialogTitle());
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        Home.assertPremium(main, "3");
        gate(main, "1003");
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        Home.assertPremium(main, "1");

        gate(main, "1011");
        assertEquals("로그인 후 이용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.top(main) instanceof FragmentLogin);

        // Title 1008 answers with a plain notice. Confirming it pushes the notice screen over
        // home, which makes a stack of 2.
        gate(main, "1008");
        assertEquals("안내", Home.dialogTitle());
        Home.tapDialog(R.id.dialog_default_confirm_Button);
        assertEquals(2, Home.stack(main));
        assertTrue(TestBackend.top(main) instanceof FragmentNotice);
    }

    // job 28: what the premium screen (request 2) and the player (1004) answer
    @Test
    public void premiumAndPlayerResultsOpenTheirScreens() {
        MainActivity main = Home.start();
        Home.tap(main.findViewById(R.id.drawer_menu_premium_textView));
        // The same request intent is reused below, so each result is sent back as an answer to the
        // premium request.
        Intent premium = shadowOf(main).getNextStartedActivity();
        result(main, premium, 1005, null);
        assertTrue(TestBackend.top(main) instanceof FragmentLogin);
        // Result 1006 with section_no "2" is written into the existing FragmentMain's arguments.
        // For a guest, that adult section then redirects to login later, so the test waits for it.
        result(main, premium, 1006, new Intent().putExtra("section_no", "2"));
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("FragmentMain");
        assertEquals("2", home.getArguments().getString("section_no"));
        TestBackend.runUntil(() -> TestBackend.top(main) instanceof FragmentLogin);   // a guest can't see the adult section

        gate(main, "1001");
        Intent player = shadowOf(main).getNextStartedActivity();
        // Answers to the player's request: 1006 opens certification, 1008 opens premium with "1",
        // 1010 opens the given category, and 1009 goes back to a single home screen.
        result(main, player, 1006, null);
        assertTrue(TestBackend.top(main) instanceof FragmentCertify);
        result(main, player, 1008, null);
        Home.assertPremium(main, "1");
        result(main, player, 1010, new Intent().putExtra("category_no", "103"));
        assertTrue(TestBackend.top(main) instanceof FragmentMovieList);
        assertEquals("103", TestBackend.top(main).getArguments().getString("category_no"));
        result(main, player, 1009, new Intent().putExtra("section_no", "1"));
        assertEquals(1, Home.stack(main));
        assertTrue(TestBackend.top(main) instanceof FragmentMain);
        Home.rows(main);   // the first tab's rows
        // Result 1005 opens login and 1007 opens detail for the given title, for the player's
        // request as for premium's.
        result(main, player, 1005, null);
        assertTrue(TestBackend.top(main) instanceof FragmentLogin);
        result(main, player, 1007, new Intent().putExtra("movie_no", "1004"));
        assertTrue(TestBackend.top(main) instanceof FragmentDetail);
        assertEquals("1004", TestBackend.top(main).getArguments().getString("movie_no"));
    }

    /** A scene list's tap on a title: the play gate asks the stand-in, then a dialog, a screen or the player opens. */
    static void gate(MainActivity main, String movieNo) {
        // The dialog and stack depth are saved so the wait can spot whatever the gate does. That
        // can be a different dialog instance, a changed depth, or a started activity.
        Dialog dialog = Home.dialog();
        int stack = Home.stack(main);
        // The fixed arguments "31", "7" and "2" come back in the player intent as scene_no, p_id
        // and, from the saved-scenes list, scrap_next.
        main.OnItemClickSearchMoviePlay(movieNo, "31", "7", "2");
        TestBackend.runUntil(() -> Home.dialog() != dialog || Home.stack(main) != stack || shadowOf(main).peekNextStartedActivity() != null);
    }

    /** The network dialog of a failed call shows, no loading dialog over the screen; "다시 시도". */
    static void retryAfterNetworkError() {
        // Waits for the network dialog to show with its title, because the failing call's answer
        // comes back asynchronously.
        TestBackend.runUntil(() -> Home.dialog() instanceof CustomDialogDefault && Home.dialog().isShowing()
                && Home.dialogTitle().equals("네트워크 연결 안내"));
        // Every loading dialog shown so far must be hidden, so a retry never leaves a spinner over
        // the screen.
        assertTrue(Home.shown(LoadingDialog.class).stream().noneMatch(Dialog::isShowing));
        Home.tapDialog(R.id.dialog_default_confirm_Button);
    }

    static ShadowActivity.IntentForResult player(MainActivity main) {
        // This takes the oldest started activity off the queue. It must be the player, started
        // with request code 1004.
        ShadowActivity.IntentForResult play = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(1004, play.requestCode);
        // Clearing the queue keeps later waits that peek for a started activity from finding an
        // old intent.
        shadowOf(main).clearNextStartedActivities();
        return play;
    }

    static void result(MainActivity main, Intent request, int resultCode, Intent data) {
        // receiveResult matches the request intent to its request code and calls onActivityResult.
        // The run afterwards lets the fragment change it triggers take effect.
        shadowOf(main).receiveResult(request, resultCode, data);
        TestBackend.run(300);
    }

    static String url(Dialog dialog) {
        // Reads the last URL loaded into the dialog's common_webView. Event and notice dialogs
        // both use this view.
        return shadowOf((WebView) dialog.findViewById(R.id.common_webView)).getLastLoadedUrl();
    }

}
