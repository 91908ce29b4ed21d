package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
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

    @Rule
    public TestBackend backend = new TestBackend();

    private MainActivity activity;

    private FragmentHelp help() {
        activity = Member.guest();
        return Member.open(activity, R.id.drawer_menu_help_textView, FragmentHelp.class);
    }

    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void serviceIntroPage() {
        Member.click(help(), R.id.help_serviceInfo_textView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://m.streamapp.example/help/main?app_flg=1", loaded(dialog.findViewById(R.id.common_webView)));
    }

    @Test
    public void noticeFaqAndQnaMail() {
        FragmentHelp help = help();
        Member.click(help, R.id.help_notice_textView);
        assertTrue(Member.top(activity) instanceof FragmentNotice);
        activity.popStackFragment();
        Member.click(help, R.id.help_faq_textView);
        LinearLayout tabs = Member.top(activity).getView().findViewById(R.id.help_faq_parent_lay);
        TestBackend.waitUntil(() -> tabs.getChildCount() > 0);
        activity.popStackFragment();
        Member.click(help, R.id.help_qna_textView);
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
        FragmentRule terms = (FragmentRule) Member.top(activity);
        WebView webView = terms.getView().findViewById(R.id.help_rule_webView);
        assertEquals("http://www.streaming.example/main/policy/app", loaded(webView));
        Member.click(terms, R.id.rule_userInfo_Button);
        assertEquals("http://www.streaming.example/main/policy/app/1", loaded(webView));
        Member.click(terms, R.id.rule_useRule_Button);
        assertEquals("http://www.streaming.example/main/policy/app", loaded(webView));
        activity.popStackFragment();
        Member.click(help, R.id.help_userInfoRule_textView);
        FragmentRule privacy = (FragmentRule) Member.top(activity);
        assertEquals("http://www.streaming.example/main/policy/app/1", loaded(privacy.getView().findViewById(R.id.help_rule_webView)));
    }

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
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        tapGroup(list, 0);
        assertTrue(list.isGroupExpanded(0));
        tapGroup(list, 1);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        tapGroup(list, 1);
        assertFalse(list.isGroupExpanded(1));
    }

    @Test
    public void linkedNoticeIsOpened() {
        activity = Member.guest();
        FragmentNotice notice = new FragmentNotice();
        Bundle bundle = new Bundle();
        bundle.putString("link", "77");
        notice.setArguments(bundle);
        activity.startFragment(notice);
        Member.idle();
        ExpandableListView list = notice.getView().findViewById(R.id.notice_listView);
        TestBackend.waitUntil(() -> list.getExpandableListAdapter() != null);
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void faqCategoriesInTheWebView() throws Exception {
        Member.click(help(), R.id.help_faq_textView);
        FragmentFAQ faq = (FragmentFAQ) Member.top(activity);
        LinearLayout tabs = faq.getView().findViewById(R.id.help_faq_parent_lay);
        WebView webView = faq.getView().findViewById(R.id.help_rule_webView);
        TestBackend.waitUntil(() -> tabs.getChildCount() == 2);
        assertEquals("https://example.com/faq?no=1&service_type=1", loaded(webView));
        Button second = (Button) tabs.getChildAt(1);
        assertEquals("비비탄", second.getText().toString());
        second.performClick();
        assertEquals("https://example.com/faq?no=2&service_type=1", loaded(webView));

        Object bridge = shadowOf(webView).getJavascriptInterface("AppInterface");
        bridge.getClass().getMethod("bridgeService", String.class, String.class).invoke(bridge, "faq_link", "https://help.example/a");
        Member.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://help.example/a", intent.getDataString());
    }
}
