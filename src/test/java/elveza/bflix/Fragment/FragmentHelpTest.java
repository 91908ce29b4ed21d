/*
 * Drives the help screen under Robolectric. Each test opens FragmentHelp as a guest through the
 * Member helpers, taps one entry, and checks what appears: a dialog web view, a pushed fragment, a
 * mail chooser or a browser intent. The TestBackend rule supplies the server answers. Lists and
 * FAQ tabs fill only after an answer arrives, so tests wait on them with waitUntil. Some tests
 * reuse one FragmentHelp instance and bring it back on top with popStackFragment before the next
 * tap. Others hold the stub state's monitor so an answer is delayed until the screen has been
 * left.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;

/** FragmentHelp and the screens it opens (jobs 76-81). */
@RunWith(RobolectricTestRunner.class)
public class FragmentHelpTest {

    /**
     * A new rule instance per test, so stubbed failures and users set by one test do not reach the
     * next.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Assigned by help() or by the test itself, so it must be set before any test reads it.
     */
    private MainActivity activity;

    /**
     * Starts a guest MainActivity, stores it in the activity field, and opens help through its
     * drawer entry; returns the fragment that entry shows.
     */
    private FragmentHelp help() {
        activity = Member.guest();
        return Member.open(activity, R.id.drawer_menu_help_textView, FragmentHelp.class);
    }

    /**
     * Returns the last URL the shadow saw passed to the WebView's load call, or null when nothing
     * has loaded yet; the linked-FAQ wait relies on that null.
     */
    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void serviceIntroPage() {
        Member.click(help(), R.id.help_serviceInfo_textView);
        // The service intro opens in a dialog rather than a pushed fragment, so the latest
        // dialog's common web view is the one checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://m.streamapp.example/help/main?app_flg=1", loaded(dialog.findViewById(R.id.common_webView)));
    }

    @Test
    public void noticeFaqAndQnaMail() {
        FragmentHelp help = help();
        Member.click(help, R.id.help_notice_textView);
        assertTrue(Member.top(activity) instanceof FragmentNotice);
        // Pops the notice screen so the held help instance is on top again before its next entry
        // is clicked.
        activity.popStackFragment();
        Member.click(help, R.id.help_faq_textView);
        LinearLayout tabs = Member.top(activity).getView().findViewById(R.id.help_faq_parent_lay);
        // FAQ tabs are built from an asynchronous category answer; waiting lets that request
        // finish before the screen is popped.
        TestBackend.waitUntil(() -> tabs.getChildCount() > 0);
        activity.popStackFragment();
        Member.click(help, R.id.help_qna_textView);
        // The Q&A entry pushes no fragment; it starts a chooser that wraps an ACTION_SENDTO
        // intent, whose data's scheme-specific part is the address.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("help@support.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void termsAndPrivacyTabs() {
        FragmentHelp help = help();
        Member.click(help, R.id.help_rule_textView);
        // Terms opens on its first tab; the two buttons reload the same WebView, so the one
        // reference stays valid across the clicks.
        FragmentRule terms = (FragmentRule) Member.top(activity);
        WebView webView = terms.getView().findViewById(R.id.help_rule_webView);
        assertEquals("http://www.streaming.example/main/policy/app", loaded(webView));
        Member.click(terms, R.id.rule_userInfo_Button);
        assertEquals("http://www.streaming.example/main/policy/app/1", loaded(webView));
        Member.click(terms, R.id.rule_useRule_Button);
        assertEquals("http://www.streaming.example/main/policy/app", loaded(webView));
        activity.popStackFragment();
        Member.click(help, R.id.help_userInfoRule_textView);
        // The privacy entry opens the same FragmentRule class, but it starts on the privacy page.
        FragmentRule privacy = (FragmentRule) Member.top(activity);
        assertEquals("http://www.streaming.example/main/policy/app/1", loaded(privacy.getView().findViewById(R.id.help_rule_webView)));
    }

    /**
     * Converts a group index to a flat list position, then subtracts the first visible position
     * because getChildAt counts only attached children. For example, group 1 with group 0
     * collapsed has flat position 1, and with nothing scrolled it is child 1. idle lets the click
     * handler's posted work run.
     */
    private static void tapGroup(ExpandableListView list, int group) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        Member.idle();
    }

    @Test
    public void noticesOneOpenAtATime() {
        Member.click(help(), R.id.help_notice_textView);
        FragmentNotice notice = (FragmentNotice) Member.top(activity);
        ExpandableListView list = notice.getView().findViewById(R.id.notice_listView);
        TestBackend.waitUntil(() -> list.getExpandableListAdapter() != null);
        // The backend seeds two notices; the test needs both groups to exist.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        tapGroup(list, 0);
        assertTrue(list.isGroupExpanded(0));
        tapGroup(list, 1);
        assertTrue(list.isGroupExpanded(1));
        // Opening the second group must close the first, so at most one notice is expanded at a
        // time.
        assertFalse(list.isGroupExpanded(0));
        tapGroup(list, 1);
        assertFalse(list.isGroupExpanded(1));
    }

    @Test
    public void linkedNoticeIsOpened() {
        activity = Member.guest();
        FragmentNotice notice = new FragmentNotice();
        Bundle bundle = new Bundle();
        // The notice is chosen by the "link" argument alone: the test expects group 1 to be
        // expanded without any tap.
        bundle.putString("link", "77");
        notice.setArguments(bundle);
        activity.startFragment(notice);
        Member.idle();
        ExpandableListView list = notice.getView().findViewById(R.id.notice_listView);
        TestBackend.waitUntil(() -> list.getExpandableListAdapter() != null);
        assertTrue(list.isGroupExpanded(1));
    }

    // find 12: an answer with an error status shows the network dialog; "다시 시도" brings the notices
    @Test
    public void noticesAfterAFailedAnswer() {
        // The next noticeInfo answer comes back as an error. Member.retry presses the dialog's
        // retry button, and that second request succeeds.
        backend.stub.failNext("v3/setting/noticeInfo");
        Member.click(help(), R.id.help_notice_textView);
        // The list is looked up before the retry; the same fragment fills it afterwards, so no
        // second lookup is needed.
        ExpandableListView list = Member.top(activity).getView().findViewById(R.id.notice_listView);
        Member.retry();
        TestBackend.waitUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    // find 1: the FAQ pages stay in the view, a link to another site opens in the browser; a linked FAQ comes over https
    @Test
    public void faqLinksElsewhereOpenInTheBrowser() {
        Member.click(help(), R.id.help_faq_textView);
        FragmentFAQ faq = (FragmentFAQ) Member.top(activity);
        WebView webView = faq.getView().findViewById(R.id.help_rule_webView);
        LinearLayout tabs = faq.getView().findViewById(R.id.help_faq_parent_lay);
        TestBackend.waitUntil(() -> tabs.getChildCount() == 2);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calls the client directly, as the WebView would. A URL on the FAQ's own host loads in
        // place and starts no activity.
        client.shouldOverrideUrlLoading(webView, "https://example.com/faq?no=2&service_type=1");
        assertEquals("https://example.com/faq?no=2&service_type=1", loaded(webView));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A URL on another host leaves the view on its previous page and starts an ACTION_VIEW
        // intent instead.
        client.shouldOverrideUrlLoading(webView, "https://www.other.example/guide");
        assertEquals("https://example.com/faq?no=2&service_type=1", loaded(webView));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.other.example/guide", browser.getDataString());

        FragmentFAQ linked = new FragmentFAQ();   // as the certification screen opens it
        Bundle bundle = new Bundle();
        // With a "no" argument the FAQ loads the list page for that entry instead of the category
        // tabs. The URL is set only after a backend step, hence the wait for a non-null value.
        bundle.putString("no", "5");
        linked.setArguments(bundle);
        activity.startFragment(linked);
        WebView linkedView = Member.top(activity).getView().findViewById(R.id.help_rule_webView);
        TestBackend.waitUntil(() -> loaded(linkedView) != null);
        assertEquals("https://api.service.example/v3/help/faqList?show_no=5", loaded(linkedView));
    }

    // find 48: leaving the FAQ before its categories come
    @Test
    public void faqLeftBeforeItsCategoriesCome() {
        FragmentHelp help = help();
        // Holding this monitor keeps the backend from answering. The FAQ is pushed and then left
        // while its category request is still pending.
        synchronized (backend.stub.state()) {   // the stand-in answers once this ends
            Member.click(help, R.id.help_faq_textView);
            assertTrue(Member.top(activity) instanceof FragmentFAQ);
            activity.onBackPressed();
            Member.idle();
        }
        // Lets the held reply arrive; help being back on top shows the late reply did not change
        // the screen stack.
        Member.answered();
        assertTrue(Member.top(activity) instanceof FragmentHelp);
    }

    @Test
    public void faqCategoriesInTheWebView() throws Exception {
        Member.click(help(), R.id.help_faq_textView);
        FragmentFAQ faq = (FragmentFAQ) Member.top(activity);
        LinearLayout tabs = faq.getView().findViewById(R.id.help_faq_parent_lay);
        WebView webView = faq.getView().findViewById(R.id.help_rule_webView);
        TestBackend.waitUntil(() -> tabs.getChildCount() == 2);
        // After the tabs are built, the first category's page is loaded without a tap.
        assertEquals("https://example.com/faq?no=1&service_type=1", loaded(webView));
        Button second = (Button) tabs.getChildAt(1);
        assertEquals("비비탄", second.getText().toString());
        second.performClick();
        assertEquals("https://example.com/faq?no=2&service_type=1", loaded(webView));

        // The JavaScript bridge is registered under the name "AppInterface". The test has no
        // compile-time type for it, so it calls bridgeService by reflection. A "faq_link" call
        // should open the given URL in the browser after the main looper runs.
        Object bridge = shadowOf(webView).getJavascriptInterface("AppInterface");
        bridge.getClass().getMethod("bridgeService", String.class, String.class).invoke(bridge, "faq_link", "https://help.example/a");
        Member.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://help.example/a", intent.getDataString());
    }
}
