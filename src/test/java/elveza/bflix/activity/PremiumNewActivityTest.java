/*
 * Robolectric tests that drive the premium purchase screen the way the main activity launches it
 * for a result, against the TestBackend rule, whose stub state the tests seed or read back. Each
 * test starts the app as a guest or a logged-in member, starts PremiumNewActivity from the
 * captured intent, and polls with runUntil until item rows have been inflated into the item
 * layouts. Assertions then read the rows' buy buttons and texts, the dialogs those buttons open,
 * and the result code the screen finishes with. Static CommonUserData fields such as
 * sOutside_pay_flag are set before the screen is opened, so they are already in place while it
 * builds.
 */
package elveza.bflix.activity;

import static elveza.bflix.AccountScreens.*;
import static elveza.bflix.TestBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elveza.bflix.Common.CommonDomain;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogPremium;
import elveza.bflix.JSONData.GroupItemList;
import elveza.bflix.Fragment.FragmentLogin;
import elveza.bflix.Home;
import elveza.bflix.R;
import elveza.bflix.TestBackend;

/**
 * Every test runs on Robolectric's main looper, so item loading and dialogs only advance inside
 * runUntil or waitFor.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumNewActivityTest {

    /**
     * The stub behind this rule serves the screen's requests, holds per-user state (item, cash,
     * pass), and can fail a chosen request once through failNext.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set by each test through startApp or startLoggedIn before open is called; open depends on it
     * to launch the screen.
     */
    private MainActivity main;
    /**
     * The last intent that main started for a result, kept so tests can check its extras or hand a
     * result back with receiveResult.
     */
    private Intent started;

    /**
     * resetApp runs before every test, so each one starts from the app's reset state and not from
     * whatever the previous test left.
     */
    @Before
    public void guest() {
        resetApp();
    }

    /** The premium screen as MainActivity starts it (request 2), with its item lists loaded. */
    private PremiumNewActivity open(String type) {
        main.startPremiumActivity(type);
        // getNextStartedActivityForResult consumes one started activity, so calling open twice in
        // a test gives the second launch's intent, not the first one again.
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup() takes the activity through create, start and resume, which starts the item
        // requests.
        PremiumNewActivity premium = Robolectric.buildActivity(PremiumNewActivity.class, started).setup().get();
        // The item lists arrive asynchronously from the backend, so the poll waits until all three
        // layouts have rows; without it, getChildAt in later lookups would return null. The
        // discount layout is not awaited here.
        runUntil(() -> lay(premium, R.id.premium_subs_lay).getChildCount() > 0 && lay(premium, R.id.premium_bundle_lay).getChildCount() > 0
                && lay(premium, R.id.premium_bbtan_lay).getChildCount() > 0);
        return premium;
    }

    private static LinearLayout lay(PremiumNewActivity premium, int id) {
        return premium.findViewById(id);
    }

    /**
     * Returns the buy button of the row-th item in the given list layout; the row must already be
     * inflated.
     */
    private static Button buy(PremiumNewActivity premium, int lay, int row) {
        return lay(premium, lay).getChildAt(row).findViewById(R.id.cell_premium_buy_button);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTypeOpensItsTabWithTheItems() {
        main = startApp();
        for (String type : new String[] {"1", "2", "3"}) {
            PremiumNewActivity premium = open(type);
            // The type passed to startPremiumActivity travels unchanged as the KEY_TYPE_INTENT
            // extra.
            assertEquals(type, started.getStringExtra(PremiumNewActivity.KEY_TYPE_INTENT));
            // Only type "2" opens on the bbtan tab; for "1" and "3" the pass tab is shown and the
            // bbtan tab is hidden, and for "2" it is the reverse.
            boolean bbtan = type.equals("2");
            assertEquals(bbtan ? View.GONE : View.VISIBLE, lay(premium, R.id.premium_pass_lay).getVisibility());
            assertEquals(bbtan ? View.VISIBLE : View.GONE, lay(premium, R.id.premium_bbtan_lay).getVisibility());
            assertEquals("PLAYY 정기 이용권", text(lay(premium, R.id.premium_subs_lay).getChildAt(0), R.id.cell_premium_itemName_textView));
            assertEquals("PLAYY 30일 이용권", text(lay(premium, R.id.premium_bundle_lay).getChildAt(0), R.id.cell_premium_itemName_textView));
            // The bbtan list is checked even when its tab is hidden, because open has already
            // waited for all three lists to load.
            assertEquals("비비탄 50개", text(lay(premium, R.id.premium_bbtan_lay).getChildAt(1), R.id.cell_premium_itemName_textView));
            assertEquals(2, lay(premium, R.id.premium_subs_lay).getChildCount());
            assertEquals(0, lay(premium, R.id.premium_discount_lay).getChildCount());
            // Clicks whichever tab is not showing (the pass tab for type "2", otherwise the bbtan
            // tab), and then checks that the pass layout's visibility has flipped.
            click(premium.getWindow().getDecorView(), bbtan ? R.id.premium_pass_tab_textView : R.id.premium_bbtan_tab_textView);
            assertEquals(bbtan ? View.VISIBLE : View.GONE, lay(premium, R.id.premium_pass_lay).getVisibility());
            click(premium.getWindow().getDecorView(), R.id.premium_back_Button);
            assertTrue(premium.isFinishing());
            // Leaving with the back button finishes the screen with result code 0, which is
            // RESULT_CANCELED.
            assertEquals(0, shadowOf(premium).getResultCode());
        }
    }

    @Test
    public void guestChoosingAnItemIsSentToLogin() {
        main = startApp();
        // The guest reaches the screen through the drawer menu item instead of open(), so only the
        // subscription list is awaited.
        main.findViewById(R.id.drawer_menu_premium_textView).performClick();
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        PremiumNewActivity premium = Robolectric.buildActivity(PremiumNewActivity.class, started).setup().get();
        runUntil(() -> lay(premium, R.id.premium_subs_lay).getChildCount() > 0);
        buy(premium, R.id.premium_subs_lay, 0).performClick();
        assertTrue(premium.isFinishing());
        // A guest's buy finishes the screen with 1005 instead of starting a payment.
        assertEquals(1005, shadowOf(premium).getResultCode());

        // Feeding 1005 back to main is what makes it show the login fragment.
        shadowOf(main).receiveResult(started, 1005, null);
        waitFor(main, FragmentLogin.class);
    }

    @Test
    public void memberChoosingAnItemGetsTheUnpaidAnswer() {
        main = startLoggedIn();
        PremiumNewActivity premium = open("1");
        buy(premium, R.id.premium_subs_lay, 0).performClick();
        // The member's in-app buy ends in this error toast; the screen stays open and the stub
        // records no item for the user.
        runUntil(() -> ShadowToast.showedToast("결제 서비스에 연결할 수 없습니다. 3"));
        assertFalse(premium.isFinishing());
        assertNull(backend.stub.state().user("test@bflix.test").item);
    }

    @Test
    public void webPaymentOpensTheTicketPage() {
        main = startLoggedIn();
        // With the outside-payment flag set to "1", the choice dialog offers card payment through
        // a web page.
        CommonUserData.sOutside_pay_flag = "1";
        PremiumNewActivity premium = open("2");
        buy(premium, R.id.premium_bbtan_lay, 1).performClick();
        // The dialog opened by row 1 of the bbtan list shows that item's name.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("비비탄 50개", ((TextView) choice.findViewById(R.id.dialog_premium_itemName_textView)).getText().toString());
        // Choosing card closes the choice dialog before the page dialog opens.
        choice.findViewById(R.id.dialog_premium_card_lay).performClick();
        assertFalse(choice.isShowing());

        // Waits for a newer dialog than the choice dialog that holds the web view, because the
        // page dialog appears asynchronously.
        runUntil(() -> ShadowDialog.getLatestDialog() != choice && ShadowDialog.getLatestDialog().findViewById(R.id.common_webView) != null);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The URL carries the item id of bbtan row 1 (BB50), item_type 2, pay_type 5 for card,
        // discount 0, and the session value sSnack as s.
        assertEquals(CommonDomain.getDomain("auth") + "v3/item/payment?item_id=BB50&item_type=2&pay_type=5&discount=0&s=" + CommonUserData.sSnack,
                shadowOf((WebView) page.findViewById(R.id.common_webView)).getLastLoadedUrl());
        // Closing the page with the header button leaves the premium screen open. Cash stays at 5,
        // so nothing was charged.
        page.findViewById(R.id.header_left_Button1).performClick();
        assertFalse(page.isShowing());
        assertFalse(premium.isFinishing());
        assertEquals(5, backend.stub.state().user("test@bflix.test").cash);
    }

    // find 31: the payment page says it is paid, and the status that follows is answered with an error status: the
    // network dialog; "다시 시도" gets the status and ends the buy
    @Test
    public void webPaymentEndsAfterAFailedStatus() throws Exception {
        main = startLoggedIn();
        CommonUserData.sOutside_pay_flag = "1";
        PremiumNewActivity premium = open("2");
        buy(premium, R.id.premium_bbtan_lay, 1).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.dialog_premium_card_lay).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() != choice && ShadowDialog.getLatestDialog().findViewById(R.id.common_webView) != null);
        // Only the next userItemInfo call fails, so the retry that follows succeeds.
        backend.stub.failNext("v3/user/userItemInfo");
        // Calls the bridge with sSnack and "0" as the page's script would, reporting the payment
        // as paid; this triggers the userItemInfo status request.
        Home.bridge(ShadowDialog.getLatestDialog(), "cash_webview", CommonUserData.sSnack, "0");   // what the payment page's script does
        runUntil(() -> title().equals("네트워크 연결 안내"));
        // Confirm on the network dialog is the retry.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_confirm_Button).performClick();
        runUntil(() -> title().equals("상품 구매"));
        // Confirming the purchase dialog ends the buy, and the screen finishes with 1006.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_confirm_Button).performClick();
        assertTrue(premium.isFinishing());
        assertEquals(1006, shadowOf(premium).getResultCode());
    }

    /**
     * Returns "" when the latest dialog has no default title view, so a runUntil poll keeps
     * waiting while another kind of dialog is on top.
     */
    private static String title() {
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_title_textView);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void passItemFlags() {
        main = startLoggedIn();
        PremiumNewActivity premium = open("1");
        // Without a pass, the first subscription row offers the free trial, and the second bundle
        // row is disabled while the first is enabled.
        assertEquals("7일간 무료 이용 신청", buy(premium, R.id.premium_subs_lay, 0).getText().toString());
        View period = lay(premium, R.id.premium_bundle_lay).getChildAt(0);
        assertEquals("이용권 신청", buy(premium, R.id.premium_bundle_lay, 0).getText().toString());
        assertEquals("11,000원", text(period, R.id.cell_premium_itemPrice_textView));
        assertEquals("(VAT 포함/30일)", text(period, R.id.cell_premium_itemPrice2_textView));
        assertFalse(buy(premium, R.id.premium_bundle_lay, 1).isEnabled());
        assertTrue(buy(premium, R.id.premium_bundle_lay, 0).isEnabled());

        // Gives the user a pass in the stub and reopens the screen; open takes the new intent from
        // main, and the rows are built again from the changed state.
        backend.stub.state().setPass("test@bflix.test", true);
        premium = open("1");
        // With a pass, the first subscription row shows that it is in use and is disabled, while
        // the second row can still be bought.
        assertEquals("이용권 이용 중", buy(premium, R.id.premium_subs_lay, 0).getText().toString());
        assertFalse(buy(premium, R.id.premium_subs_lay, 0).isEnabled());
        assertEquals("이용권 신청", buy(premium, R.id.premium_subs_lay, 1).getText().toString());
        assertTrue(buy(premium, R.id.premium_subs_lay, 1).isEnabled());
    }

    @Test
    public void discountItemFlags() {
        // Turning the pass on and then off leaves a user who has had a pass, and for that user the
        // screen shows exactly one discount row.
        backend.stub.state().setPass("test@bflix.test", true);
        backend.stub.state().setPass("test@bflix.test", false);
        main = startLoggedIn();
        CommonUserData.sOutside_pay_flag = "1";
        PremiumNewActivity premium = open("1");
        // open() does not wait for the discount layout, so this test waits for its single row
        // here.
        runUntil(() -> lay(premium, R.id.premium_discount_lay).getChildCount() == 1);
        View again = lay(premium, R.id.premium_discount_lay).getChildAt(0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.cell_premium_itemPrice_prefix_textView).getVisibility());
        // The discount row shows 4,900 won with a prefix, then 9,900 won a month afterwards, and
        // it has a header image; the subscription row loses its free-trial text.
        assertEquals("4,900원", text(again, R.id.cell_premium_itemPrice_textView));
        assertEquals("(이후 매월 9,900원)", text(again, R.id.cell_premium_itemPrice2_textView));
        assertEquals(View.VISIBLE, again.findViewById(R.id.cell_premium_header_imageView).getVisibility());
        assertEquals("이용권 신청", buy(premium, R.id.premium_subs_lay, 0).getText().toString());

        buy(premium, R.id.premium_discount_lay, 0).performClick();
        // The discount item's payment dialog hides dialog_premium_google_lay. The plain
        // subscription's dialog shows it and hides dialog_premium_onestore_lay.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_premium_google_lay).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        buy(premium, R.id.premium_subs_lay, 0).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_premium_google_lay).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_premium_onestore_lay).getVisibility());

        Gson gson = new Gson();
        // The two ids differ only in the trailing "6": with it, isSaleItem returns true, and
        // without it, false.
        assertTrue(CustomDialogPremium.isSaleItem(gson.fromJson("{item_id:'BF4900M6'}", GroupItemList.Item.class)));
        assertFalse(CustomDialogPremium.isSaleItem(gson.fromJson("{item_id:'BF4900M'}", GroupItemList.Item.class)));
    }
}
