/*
 * Robolectric tests for the settings screen, which open() reaches from the drawer. Taps go through
 * Member.click, and started() takes activity starts from the activity's queue. Tests change the
 * stub's state between openings (pass held, item status, pay type, ads seen) and read the same
 * objects back to see what each request did. The rewarded ad flow is driven by calling the
 * listener's callbacks directly on the ads SDK's rewarded instance. The static
 * CommonUserData.DEVICE_TYPE, which one test changes, is restored after every test.
 */
package elveza.bflix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import quarifen.utility.content.SharedPreferencesUtils;

import elveza.bflix.AccountScreens;
import elveza.bflix.Common.CommonFilterAdult;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.R;
import elveza.bflix.TestBackend;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.activity.PremiumNewActivity;
import elveza.bflix.stub.StubState;

/** FragmentSetting (jobs 62-70) opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private MainActivity activity;

    private FragmentSetting open(MainActivity main) {
        // Stored because started(), the dialog checks and later open(activity) calls all use this
        // activity.
        activity = main;
        return Member.open(activity, R.id.drawer_menu_setting_lay, FragmentSetting.class);
    }

    private Intent started() {
        // Idling first lets the click's queued work start the activity. getNextStartedActivity
        // then removes the intent, so consecutive calls return consecutive starts.
        Member.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void trialPassAndBbtanOpenThePremiumScreen() {
        FragmentSetting setting = open(Member.start());
        Button trial = setting.getView().findViewById(R.id.setting_7day_Button);
        assertEquals("7일간 무료 이용 신청", trial.getText().toString());
        trial.performClick();
        Intent intent = started();
        assertEquals(PremiumNewActivity.class.getName(), intent.getComponent().getClassName());
        // The trial and the buy buttons open the same premium screen, told apart by the type
        // extra: 1 for the trial, 2 for buying.
        assertEquals("1", intent.getStringExtra(PremiumNewActivity.KEY_TYPE_INTENT));
        Member.click(setting, R.id.setting_buyBBtan_Button);
        assertEquals("2", started().getStringExtra(PremiumNewActivity.KEY_TYPE_INTENT));
        Member.click(setting, R.id.setting_googleSubs_Button);
        intent = started();
        // The subscriptions button sends a view intent for the store's subscriptions page instead
        // of opening an app screen.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", intent.getDataString());
    }

    @Test
    public void memberEntriesNeedALogin() {
        FragmentSetting setting = open(Member.guest());
        // A guest has no interest entry; a member sees it VISIBLE (memberEntriesOpenTheirScreens).
        assertEquals(View.GONE, setting.getView().findViewById(R.id.setting_interest_lay).getVisibility());
        int[] entries = {R.id.setting_account_textView, R.id.setting_historyBBtan_Button, R.id.setting_invite_Button,
                R.id.setting_reward_video_Button, R.id.setting_free_charging_Button};
        for (int id : entries) {
            Member.click(setting, id);
            assertTrue(Member.top(activity) instanceof FragmentLogin);
            assertEquals("로그인 후 이용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
            // Popping the login screen returns to settings, so the next entry is clicked on the
            // settings screen again.
            activity.popStackFragment();
        }
    }

    @Test
    public void memberEntriesOpenTheirScreens() {
        FragmentSetting setting = open(Member.start());
        assertEquals(View.VISIBLE, setting.getView().findViewById(R.id.setting_interest_lay).getVisibility());
        Member.click(setting, R.id.setting_account_textView);
        assertTrue(Member.top(activity) instanceof FragmentSettingAccount);
        activity.popStackFragment();
        Member.click(setting, R.id.setting_interest_textView);
        assertTrue(Member.top(activity) instanceof FragmentInterest);
        activity.popStackFragment();
        Member.click(setting, R.id.setting_historyBBtan_Button);
        assertTrue(Member.top(activity) instanceof FragmentHistory);
        activity.popStackFragment();
        Member.click(setting, R.id.setting_invite_Button);
        // Unlike the other entries, invite opens a dialog instead of a screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void togglesAreKeptInPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        FragmentSetting setting = open(Member.start());
        // Reading the stored value first lets the check hold whatever the preference was before:
        // each click must flip it.
        boolean push = SharedPreferencesUtils.getBoolean(context, "push");
        Member.click(setting, R.id.setting_push_Button);
        assertEquals(!push, SharedPreferencesUtils.getBoolean(context, "push"));
        boolean wifi = SharedPreferencesUtils.getBoolean(context, "wifi");
        Member.click(setting, R.id.setting_wifi_Button);
        assertEquals(!wifi, SharedPreferencesUtils.getBoolean(context, "wifi"));

        View drawerLabel = activity.findViewById(R.id.drawer_menu_setting_filter_textView);
        // Trace: turning the category filter off gives 0 and a visible drawer label. Turning
        // contents off as well gives 0 and hides the label, and a second contents click gives 1,
        // so the contents value alone changes the label here.
        Member.click(setting, R.id.setting_filterAdultCategory_Button);
        assertEquals("0", CommonFilterAdult.getFilterAdultCategoryValue(context));
        assertEquals(View.VISIBLE, drawerLabel.getVisibility());
        Member.click(setting, R.id.setting_filterAdultContents_Button);
        assertEquals("0", CommonFilterAdult.getFilterAdultContentsValue(context));
        assertEquals(View.INVISIBLE, drawerLabel.getVisibility());
        Member.click(setting, R.id.setting_filterAdultContents_Button);
        assertEquals("1", CommonFilterAdult.getFilterAdultContentsValue(context));
    }

    /**
     * The reward handed to onRewarded: type bbtan, amount 1.
     */
    private static final RewardItem REWARD = new RewardItem() {
        public String getType() { return "bbtan"; }
        public int getAmount() { return 1; }
    };

    // The ad button: a ticket from the stand-in, then the ads SDK, which can't reach its service here.
    private RewardedVideoAdListener watchAd(FragmentSetting setting) {
        Member.click(setting, R.id.setting_reward_video_Button);
        // The AdMobManager log line shows that the ticket reply came and the screen went on to the
        // ads SDK. Only then is the listener read back from the SDK's rewarded instance, so tests
        // can call its callbacks.
        TestBackend.waitUntil(() -> ShadowLog.getLogsForTag("AdMobManager").stream().anyMatch(log -> log.msg.contains("Call Ticket")));
        return MobileAds.getRewardedVideoAdInstance(activity).getRewardedVideoAdListener();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives empty text when no dialog has shown or the latest one has no default content view.
        // Polling with startsWith then keeps waiting instead of throwing.
        TextView text = dialog == null ? null : dialog.findViewById(R.id.dialog_default_content_textView);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void rewardedAdGivesBbtanAfterTheReward() {
        FragmentSetting setting = open(Member.start());
        StubState.User user = backend.stub.state().user(TestBackend.USER);
        RewardedVideoAdListener sdk = watchAd(setting);
        // what the SDK calls when the person has watched the ad and closes it
        sdk.onRewarded(REWARD);
        // Closing after onRewarded completes the ad. One completed ad raises the member's count in
        // the stub from 0 to 1.
        sdk.onRewardedVideoAdClosed();
        TestBackend.waitUntil(() -> dialogText().startsWith("보상형 광고 시청이 완료되어"));
        assertEquals(1, user.adsSeen);
    }

    @Test
    public void rewardedAdRules() {
        FragmentSetting setting = open(Member.start());
        StubState.User user = backend.stub.state().user(TestBackend.USER);
        // Closing without a reward sends no ticket check, so adsSeen is not raised.
        watchAd(setting).onRewardedVideoAdClosed();   // closed before the reward: no ticket check
        // With the count already at 3, the next ticket request is refused with the daily-limit
        // dialog and the count stays 3.
        user.adsSeen = 3;
        Member.click(setting, R.id.setting_reward_video_Button);
        TestBackend.waitUntil(() -> dialogText().startsWith("보상형 광고 일 시청 횟수를 초과하였습니다."));
        assertEquals(3, user.adsSeen);
    }

    // The ticket request fails (HTTP 500): the network error, no loading dialog left; "다시 시도" gets the ticket.
    @Test
    public void rewardedAdTicketFailureOffersARetry() {
        FragmentSetting setting = open(Member.start());
        backend.stub.failNext("v3/movie/adverTicket");
        Member.click(setting, R.id.setting_reward_video_Button);
        TestBackend.waitUntil(() -> dialogText().startsWith("네트워크 연결이 불안정합니다."));
        // The failed request must leave no loading dialog behind. confirm() then presses the
        // dialog's button, which sends the ticket request again.
        assertNull(LoadingDialog.isRunningDialog());
        confirm();
        TestBackend.waitUntil(() -> ShadowLog.getLogsForTag("AdMobManager").stream().anyMatch(log -> log.msg.contains("Call Ticket")));
    }

    @Test
    public void offerwallAndHeaderButton() {
        FragmentSetting setting = open(Member.start());
        Member.click(setting, R.id.setting_free_charging_Button);
        // The free-charge entry answers with a toast at once instead of opening anything.
        assertEquals("무료 충전소를 이용할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        Member.click(setting, R.id.header_left_Button1);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // DrawerLayout slides through ViewDragHelper, which moves on in computeScroll. Twenty
        // rounds of 50 ms of looper time, one second in all, with computeScroll called by hand
        // each round, let the drawer open fully.
        for (int i = 0; i < 20; i++) {   // the drawer slides in as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.drawer_menu_lay)));
    }

    /**
     * The pass name shown both in the status text and in the pass row once a pass is held.
     */
    private static final String PASS = "PLAYY 정기 이용권";

    @After
    public void deviceType() {
        // Runs after every test, because DEVICE_TYPE is static and cancelStatusRules sets it to 3;
        // 2 is the value put back.
        CommonUserData.DEVICE_TYPE = "2";
    }

    private static TextView text(View view, int id) {
        return view.findViewById(id);
    }

    // the pass rows of userItemInfo
    private View passRow(FragmentSetting setting) {
        LinearLayout rows = setting.getView().findViewById(R.id.setting_itemList_lay);
        // The rows are built from the userItemInfo reply, so this waits until there is exactly one
        // row and returns it.
        TestBackend.waitUntil(() -> rows.getChildCount() == 1);
        return rows.getChildAt(0);
    }

    private void confirm() {
        // Presses confirm on the newest dialog, then idles so the click's follow-up work runs
        // before the test goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_confirm_Button).performClick();
        Member.idle();
    }

    @Test
    public void passAndBbtanStatus() {
        FragmentSetting setting = open(Member.start());
        View trialBlock = setting.getView().findViewById(R.id.setting_7day_Lay);
        TestBackend.waitUntil(() -> trialBlock.getVisibility() == View.VISIBLE);   // no pass held: the 7-day offer
        assertEquals("이용 안함", text(setting.getView(), R.id.setting_item_textView).getText().toString());
        // With no pass held, the status text reads as unused and the member's bbtan count is 5.
        assertEquals("5개", text(setting.getView(), R.id.setting_myBBtan_textView).getText().toString());

        backend.stub.state().setPass(TestBackend.USER, true);
        // setPass changes only the stub, so the settings are opened again for the screen to ask
        // for its status and show the pass.
        setting = open(activity);
        View row = passRow(setting);
        assertEquals(View.GONE, setting.getView().findViewById(R.id.setting_7day_Lay).getVisibility());
        assertEquals(PASS + " 이용 중", text(setting.getView(), R.id.setting_item_textView).getText().toString());
        assertEquals(PASS, text(row, R.id.cell_setting_item_textView).getText().toString());
        // The row's button offers cancellation while the status is 1.
        assertEquals("이용권 해지 신청", text(row, R.id.cell_setting_cancel_button).getText().toString());

        FragmentSetting guest = open(Member.guest());   // -105: no member
        // A guest is offered the 7-day trial as well.
        TestBackend.waitUntil(() -> guest.getView().findViewById(R.id.setting_7day_Lay).getVisibility() == View.VISIBLE);
    }

    // finds 39, 18: an answer with an error status shows the network dialog; "다시 시도" asks for the status again
    @Test
    public void statusAfterAFailedAnswer() {
        backend.stub.failNext("v3/user/userItemInfo");
        FragmentSetting setting = open(Member.start());
        // The first status request fails; after the retry the status must arrive and show the
        // trial offer for a member without a pass.
        Member.retry();
        View trialBlock = setting.getView().findViewById(R.id.setting_7day_Lay);
        TestBackend.waitUntil(() -> trialBlock.getVisibility() == View.VISIBLE);
        assertEquals("이용 안함", text(setting.getView(), R.id.setting_item_textView).getText().toString());
    }

    // find 52: the settings left before their status comes; the home screen under them stays
    @Test
    public void leftBeforeTheStatusComes() {
        backend.stub.state().setPass(TestBackend.USER, true);
        TestBackend.resetApp();
        activity = AccountScreens.startLoggedIn();
        synchronized (backend.stub.state()) {   // the stand-in answers once this ends
            // The settings are opened and left while their status request is held by the lock.
            activity.findViewById(R.id.drawer_menu_setting_lay).performClick();
            assertTrue(Member.top(activity) instanceof FragmentSetting);
            activity.onBackPressed();
            Member.idle();
        }
        Member.answered();
        // The late status answer leaves the home screen on top instead of bringing the settings
        // back.
        assertTrue(Member.top(activity) instanceof FragmentMain);
    }

    @Test
    public void cancelAndWithdraw() {
        backend.stub.state().setPass(TestBackend.USER, true);
        // Keeping the item object lets the test read the status the stub changed after each
        // request.
        JsonObject item = backend.stub.state().user(TestBackend.USER).item;
        View row = passRow(open(Member.start()));
        Button cancel = row.findViewById(R.id.cell_setting_cancel_button);
        cancel.performClick();
        // Cancelling asks for confirmation first. Afterwards the status is 3 and the same button
        // offers withdrawal.
        confirm();
        TestBackend.waitUntil(() -> cancel.getText().toString().equals("이용권 해지 신청 철회"));
        assertEquals("3", item.get("item_status").getAsString());
        assertTrue(dialogText().startsWith("해지 신청이 접수되었습니다."));
        // Withdrawal is sent without a confirm dialog and brings the status back to 1.
        cancel.performClick();
        TestBackend.waitUntil(() -> cancel.getText().toString().equals("이용권 해지 신청"));
        assertEquals("1", item.get("item_status").getAsString());
        assertTrue(dialogText().startsWith("해지 신청이 철회되었습니다."));
    }

    @Test
    public void cancelStatusRules() {
        backend.stub.state().setPass(TestBackend.USER, true);
        JsonObject item = backend.stub.state().user(TestBackend.USER).item;
        item.addProperty("item_status", "3");
        View row = passRow(open(Member.start()));
        // With status 3 already set before opening, the row's expiry text says the cancellation is
        // pending.
        assertEquals("해지 신청이 접수되어 곧 해지될 예정입니다.", text(row, R.id.cell_setting_expireDay_textView).getText().toString());
        item.addProperty("item_status", "5");   // the cancellation went through meanwhile: nothing to withdraw
        // The row was built at status 3 and still offers withdrawal. The refusal toast follows the
        // stub's status 5, not the status the row was built with.
        row.findViewById(R.id.cell_setting_cancel_button).performClick();
        TestBackend.waitUntil(() -> "이미 해지 신청이 접수되어 철회가 불가합니다.".equals(ShadowToast.getTextOfLatestToast()));

        item.addProperty("item_status", "1");
        item.addProperty("pay_type", "1");   // bought on an Apple device: -114
        row = passRow(open(activity));
        row.findViewById(R.id.cell_setting_cancel_button).performClick();
        confirm();
        TestBackend.waitUntil(() -> dialogText().startsWith("고객님은 이전에 애플 기기에서"));
        // The status stays 1: this pay type gets the dialog and the pass is not cancelled.
        assertEquals("1", item.get("item_status").getAsString());

        CommonUserData.DEVICE_TYPE = "3";   // OneStore: its billing service (a stand-in) refuses, no cancel is sent
        item.addProperty("pay_type", "3");
        row.findViewById(R.id.cell_setting_cancel_button).performClick();
        // Nothing is asserted here; the status of 1 read after the next reopening shows this
        // attempt changed nothing.
        confirm();

        item.addProperty("pay_type", "2");   // Google Play: its subscriptions page
        row = passRow(open(activity));
        assertEquals("1", item.get("item_status").getAsString());
        Button google = row.findViewById(R.id.cell_setting_cancel_button);
        // For pay type 2 the button is relabelled and opens the store's subscriptions page. The
        // item id is lowercased as the sku, and the app's package is added.
        assertEquals("구글 정기 결제 설정", google.getText().toString());
        google.performClick();
        assertEquals("https://play.google.com/store/account/subscriptions?sku=" + item.get("item_id").getAsString().toLowerCase()
                + "&package=elveza.bflix", started().getDataString());
    }
}
