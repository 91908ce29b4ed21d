/*
 * Lists passes and bbtan items in two tabs and takes a purchase either through a web payment page
 * or through Google Play billing. onCreate picks the tab and sends up to four list requests at
 * once, and every reply reaches the one callback, which tells requests apart by comparing the Call
 * with the m-Call fields. A buy click stores the item, its type and its discount flag, which the
 * later ticket, billing and registration steps read. Success ends the screen with 1006, and a
 * failed request offers a retry through a clone kept in the matching field.
 */
package elveza.bflix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.CommonDomain;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomCellPremiumNormal;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogPremium;
import elveza.bflix.CustomView.CustomDialogWebView;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.GroupItemList;
import elveza.bflix.JSONData.TicketRequest;
import elveza.bflix.JSONData.UserItemInfo;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;

/**
 * 이용권 / 비비탄 충전 화면. KEY_TYPE_INTENT: "1" 이용권, "2" 비비탄, "3" 이용권(동영상에서).
 * 결과: 1005 로그인 필요, 1006 구매 완료 후 section_no 섹션으로, 0 취소.
 */
public class PremiumNewActivity extends BaseActivity implements View.OnClickListener
        , CustomDialogPremium.OnClickDialogPremiumListener
        , PurchasesUpdatedListener
{
    public static final String KEY_TYPE_INTENT = "KEY_TYPE_INTENT";

    private static final String TAG = "PremiumNewActivity";

    /**
     * Built in onCreate for the "auth" host; every request on this screen goes through it.
     */
    private RetrofitService mRetrofitAuthService = null;
    private Gson mGson = new Gson();

    /**
     * Each field holds the Call most recently sent for its request, so the callback can identify
     * replies by reference; the swap in onFailure keeps that true across retries.
     */
    private Call<String> mCallItemList;
    private Call<String> mCallGroupItemList;
    private Call<String> mCallGroupItemList2;
    private Call<String> mCallDiscountItemList;
    private Call<String> mCallTicketRequest;
    private Call<String> mCallUserItem;

    private TextView mPassTabTextView;
    private TextView mBBtanTabTextView;
    private LinearLayout mPassLay;
    private LinearLayout mDiscountLay;
    private LinearLayout mSubsLay;
    private LinearLayout mBundleLay;
    private LinearLayout mBBtanLay;

    /**
     * A new client is made for each Google purchase, and this activity is its purchase listener,
     * so results come back through onPurchasesUpdated.
     */
    private BillingClient mBillingClient;

    // 할인 재구독 상품 (discountItemList)
    private ArrayList<GroupItemList.Item> mDiscountItemList = new ArrayList<>();

    // 결제 중인 상품. item_type 은 탭이 정한다: "1" 이용권, "2" 비비탄
    private GroupItemList.Item mBuyItem;
    /**
     * Set on each buy click and read by the asynchronous steps after it, so a second click before
     * the first finishes replaces them.
     */
    private String mBuyItemType;
    /**
     * "1" when the clicked item came from the discount list, else "0". It is sent with web
     * payments and Google inserts, but not with userItemChange.
     */
    private String mBuyDiscount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_new);

        Button backButton = findViewById(R.id.premium_back_Button);
        backButton.setBackground(UIUtils.getAttributeDrawable(this, R.attr.top_back));
        mPassTabTextView = findViewById(R.id.premium_pass_tab_textView);
        mBBtanTabTextView = findViewById(R.id.premium_bbtan_tab_textView);
        mPassLay = findViewById(R.id.premium_pass_lay);
        mDiscountLay = findViewById(R.id.premium_discount_lay);
        mSubsLay = findViewById(R.id.premium_subs_lay);
        mBundleLay = findViewById(R.id.premium_bundle_lay);
        mBBtanLay = findViewById(R.id.premium_bbtan_lay);

        backButton.setOnClickListener(this);
        mPassTabTextView.setOnClickListener(this);
        mBBtanTabTextView.setOnClickListener(this);

        // Only "2" opens the bbtan tab; "1", "3" and any other value open the pass tab.
        selectTab(getIntent().getStringExtra(KEY_TYPE_INTENT).equals("2"));

        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");
        // Sent after the views are found, because the replies add cells to those layouts.
        loadItemList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.premium_back_Button:
                finish();
                break;
            case R.id.premium_pass_tab_textView:
                selectTab(false);
                break;
            case R.id.premium_bbtan_tab_textView:
                selectTab(true);
                break;
        }
    }

    /**
     * Only mPassLay and mBBtanLay are toggled; whichever is visible also decides the item type of
     * a purchase in onBuyClick.
     */
    private void selectTab(boolean bbtan) {
        mPassTabTextView.setBackgroundResource(bbtan ? R.drawable.tab_off : R.drawable.tab_on);
        mBBtanTabTextView.setBackgroundResource(bbtan ? R.drawable.tab_on : R.drawable.tab_off);
        mPassLay.setVisibility(bbtan ? View.GONE : View.VISIBLE);
        mBBtanLay.setVisibility(bbtan ? View.VISIBLE : View.GONE);
    }

    /**
     * 이용권 탭: 할인 재구독 대상이면 할인 상품, 정기결제(TYPE_SUBS), 기간 이용권(TYPE_BUNDLE).
     * 비비탄 탭: itemList (세션 없이 조회).
     */
    private void loadItemList() {
        // Each hashed request carries the MD5 of sCcode, sSnack and DEVICE_TYPE followed by its
        // own parameters in order; for example, groupItemList hashes cs + TYPE_SUBS + "1".
        String s = CommonUserData.sSnack;
        String cs = CommonUserData.sCcode + s + CommonUserData.DEVICE_TYPE;

        // Discount items are fetched only when sDiscount is "1"; otherwise mDiscountLay stays
        // empty and no item counts as discounted.
        if (CommonUserData.sDiscount.equals("1")) {
            mCallDiscountItemList = mRetrofitAuthService.discountItemList(s, CommonUserData.DEVICE_TYPE, "1", NetworkUtils.getMD5Hash(cs + "1"));
            mCallDiscountItemList.enqueue(callback);
        }
        mCallGroupItemList = mRetrofitAuthService.groupItemList(s, CommonUserData.DEVICE_TYPE, CustomCellPremiumNormal.TYPE_SUBS, "1",
                NetworkUtils.getMD5Hash(cs + CustomCellPremiumNormal.TYPE_SUBS + "1"));
        mCallGroupItemList.enqueue(callback);
        mCallGroupItemList2 = mRetrofitAuthService.groupItemList2(s, CommonUserData.DEVICE_TYPE, CustomCellPremiumNormal.TYPE_BUNDLE, "1",
                NetworkUtils.getMD5Hash(cs + CustomCellPremiumNormal.TYPE_BUNDLE + "1"));
        mCallGroupItemList2.enqueue(callback);
        // The bbtan list request goes out without sSnack or a hash.
        mCallItemList = mRetrofitAuthService.itemList(CommonUserData.DEVICE_TYPE, "2");
        mCallItemList.enqueue(callback);
    }

    /**
     * Appends one cell per item, and only the first cell shows the section title, so each section
     * reads as a header followed by rows. An empty list adds nothing, not even the header.
     */
    private void addCells(LinearLayout lay, ArrayList<GroupItemList.Item> itemList, String title) {
        boolean discount = lay == mDiscountLay;
        for (int i = 0; i < itemList.size(); i++) {
            GroupItemList.Item item = itemList.get(i);
            CustomCellPremiumNormal cell = new CustomCellPremiumNormal(this);
            cell.setDiscountResub(discount);
            // set7DayFreeState gets true for every layout except mDiscountLay.
            cell.set7DayFreeState(!discount);
            cell.setTextHeaderTitle(title);
            cell.setVisibleHeader(i == 0 ? View.VISIBLE : View.GONE);
            cell.setPremiumData(item, CustomDialogPremium.isSaleItem(item));
            // Bundle cells get the no-auto-subs badge, and bbtan cells hide the premium info.
            if (lay == mBundleLay) cell.setNoAutoSubsBadge();
            if (lay == mBBtanLay) cell.setPremiumInfoVisible(View.GONE);
            // Every cell reports buy clicks back to onBuyClick on this activity.
            cell.setOnClickDialogPremiumListener(this);
            lay.addView(cell);
        }
    }

    /**
     * payType: "5" 카드, "4" 휴대폰 (웹 결제), "2" 구글, "3" 원스토어, "6" 삼성.
     * 로그인하지 않았으면 1005 로 돌아가 로그인한다.
     */
    @Override
    public void onBuyClick(String payType, String itemType, GroupItemList.Item item, boolean isSale) {
        // Checked before anything is stored, so a logged-out click leaves no purchase state
        // behind.
        if (!CommonUserData.sLoginState) {
            setResult(1005);
            finish();
            return;
        }

        mBuyItem = item;
        // For example, a click while the bbtan tab shows gives "2", so Google billing queries an
        // INAPP product; otherwise the type is "1" and a SUBS product is queried.
        mBuyItemType = mBBtanLay.getVisibility() == View.VISIBLE ? "2" : "1";
        // Membership in the discount list decides the flag; that list is filled only from the
        // discount reply, which also builds the cells that could be clicked.
        mBuyDiscount = mDiscountItemList.contains(item) ? "1" : "0";

        switch (payType) {
            case "4":
            case "5":
                requestTicket(payType);
                break;
            case "2":
                startGoogleBilling();
                break;
            // "3", "6" and unknown pay types stop here with a toast, and nothing is requested.
            default:
                Toast.makeText(this, "이 기기에서는 스토어 결제를 이용할 수 없습니다.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // 웹 결제: 로그인된 웹 페이지 주소(ticket)를 받아 CustomDialogWebView 로 연다
    private void requestTicket(String payType) {
        // Hidden again on the first line of both callback methods, whichever way the request ends.
        LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen, null);
        // The payment address is built locally from the auth domain, with the item id, type, pay
        // type and discount flag as query values; the reply supplies the URL that is then opened.
        String ticketUrl = CommonDomain.getDomain("auth") + "v3/item/payment?item_id=" + mBuyItem.getItem_id()
                + "&item_type=" + mBuyItemType + "&pay_type=" + payType + "&discount=" + mBuyDiscount;
        // Hash input order is sCcode, sSnack, the full ticketUrl, DEVICE_TYPE, then sDeviceId.
        String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + ticketUrl
                + CommonUserData.DEVICE_TYPE + CommonUserData.sDeviceId);
        mCallTicketRequest = mRetrofitAuthService.ticketRequest(CommonUserData.sSnack, ticketUrl, CommonUserData.DEVICE_TYPE, CommonUserData.sDeviceId, hash);
        mCallTicketRequest.enqueue(callback);
    }

    private void showWebPayment(String url) {
        CustomDialogWebView webView = new CustomDialogWebView(this, R.style.custom_dialog_fullScreen);
        webView.setHeaderTitle(mBuyItemType.equals("2") ? "비비탄 충전" : "이용권 신청");
        // The type the page reports is ignored; a finished web payment returns 1006 at once,
        // without the success dialog or a CommonUserData update.
        webView.setOnBuySuccessListener(new CustomDialogWebView.OnBuySuccessListener() {
            @Override
            public void onBuySeccess(String type) {
                finishBuy();
            }
        });
        webView.loadBuyWebPremium(url);
        webView.show();
    }

    private void startGoogleBilling() {
        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // On a failed connection the response code is shown in the toast and nothing else
                // happens.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(PremiumNewActivity.this, "결제 서비스에 연결할 수 없습니다. " + result.getResponseCode(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // One product is queried, with the item id as its SKU: INAPP for bbtan, SUBS for
                // passes.
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(mBuyItem.getItem_id()))
                        .setType(mBuyItemType.equals("2") ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS).build();
                mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult skuResult, List<SkuDetails> skuDetails) {
                        // Only the first returned detail is launched; an error or an empty list
                        // ends with the toast.
                        if (skuResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null && !skuDetails.isEmpty()) {
                            mBillingClient.launchBillingFlow(PremiumNewActivity.this, BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
                        } else {
                            Toast.makeText(PremiumNewActivity.this, "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * 구글 결제 결과: 영수증을 서버에 등록한다. 이용권을 보유 중이면 userItemChange, 아니면 userItemInsert.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancel, an error or a missing list all end here with the same toast and no server
        // call.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Toast.makeText(this, "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the first purchase in the list is registered.
        Purchase purchase = purchases.get(0);
        String receipt = purchase.getPurchaseToken();
        String orgJson = purchase.getOriginalJson();
        // Relies on mBuyItem and mBuyItemType as set by the click that started this flow.
        String itemId = mBuyItem.getItem_id();

        LoadingDialog.showLoadingDialog(this, R.style.custom_dialog_fullScreen, null);
        // A pass bought while sItemId is non-empty changes the held item; bbtan items and first
        // passes are inserted. Both calls pass "2", the pay type that onBuyClick routes to Google
        // billing.
        if (mBuyItemType.equals("1") && !CommonUserData.sItemId.equals("")) {
            // Change hash order is sCcode, sSnack, itemId, "2", the token, then the original JSON.
            String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + itemId + "2" + receipt + orgJson);
            mCallUserItem = mRetrofitAuthService.userItemChange(CommonUserData.sSnack, itemId, "2", receipt, orgJson, hash);
        } else {
            String freeType = mBuyItem.getFree_fg();
            // The insert hash adds the item type and free_fg; mBuyDiscount is sent but not hashed.
            String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + itemId + mBuyItemType + "2"
                    + freeType + receipt + orgJson);
            mCallUserItem = mRetrofitAuthService.userItemInsert(CommonUserData.sSnack, itemId, mBuyItemType, "2", freeType,
                    receipt, orgJson, hash, mBuyDiscount);
        }
        mCallUserItem.enqueue(callback);
    }

    private void showBuySuccessDialog() {
        final CustomDialogDefault successDialog = new CustomDialogDefault(this, R.style.custom_dialog_fullScreen);
        successDialog.setType(CustomDialogDefault.TYPE_CONFIRM_BUTTON);
        successDialog.setConfirmNotRollOverBackground();
        successDialog.setTitle("상품 구매");
        // The text depends on the type: "1" gets the pass text, anything else the bbtan text.
        successDialog.setContent(getString(mBuyItemType.equals("1") ? R.string.successNormal : R.string.successBBtan));
        successDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                successDialog.dismiss();
                // Only confirming this dialog returns 1006; the screen stays open until then.
                finishBuy();
            }
        });
        successDialog.show();
    }

    // 구매 완료: 메인의 지금 섹션을 새로 불러오도록 1006 으로 돌아간다
    private void finishBuy() {
        Intent data = new Intent();
        // section_no is CommonUserData.SERVICE_TYPE as it stands when finishBuy runs.
        data.putExtra("section_no", CommonUserData.SERVICE_TYPE);
        setResult(1006, data);
        finish();
    }

    /**
     * One callback serves every request: it branches on which field the reply's Call equals, and
     * onFailure passes this same callback to the retry.
     */
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            LoadingDialog.hideLoadingDialog();
            String json = response.body().toString();
            Log.d(TAG, json);

            // Ticket and registration replies are checked first; any other Call is parsed as a
            // list and its cells are added only if it matches a list field.
            if (call == mCallTicketRequest) {
                TicketRequest data = mGson.fromJson(json, TicketRequest.class);
                // Only retval "0" opens the page; any other value is shown in the toast.
                if (data.getRetval().equals("0")) {
                    showWebPayment(data.getOutput().getUrl());
                } else {
                    Toast.makeText(PremiumNewActivity.this, "예기치 않은 오류가 발생하였습니다. " + data.getRetval(), Toast.LENGTH_SHORT).show();
                }
            } else if (call == mCallUserItem) {
                // userItemInsert / userItemChange: userItemInfo 와 같은 output
                UserItemInfo data = mGson.fromJson(json, UserItemInfo.class);
                if (data.getRetval().equals("0")) {
                    UserItemInfo.Output output = data.getOutput();
                    // The shared user state is updated before the dialog, so screens reading
                    // CommonUserData after 1006 see the new item and cash.
                    CommonUserData.sItemId = output.getItem_id();
                    CommonUserData.sItemName = output.getItem_name();
                    CommonUserData.sItem_Status = output.getItem_status();
                    CommonUserData.sExpire_date = output.getExpire_date();
                    CommonUserData.sUser_pay = output.getUser_pay();
                    CommonUserData.sUserCash = output.getUser_cash();
                    showBuySuccessDialog();
                } else {
                    Toast.makeText(PremiumNewActivity.this, "예기치 않은 오류가 발생하였습니다. " + data.getRetval(), Toast.LENGTH_SHORT).show();
                }
            } else {
                GroupItemList data = mGson.fromJson(json, GroupItemList.class);
                // A list reply with any other retval is dropped silently, leaving its section
                // empty.
                if (!data.getRetval().equals("0")) return;

                ArrayList<GroupItemList.Item> itemList = data.getOutput().getItem_list();
                if (call == mCallDiscountItemList) {
                    // Replaces the list that onBuyClick checks for the discount flag.
                    mDiscountItemList = itemList;
                    addCells(mDiscountLay, itemList, "할인 이용권");
                } else if (call == mCallGroupItemList) {
                    addCells(mSubsLay, itemList, "정기결제 이용권");
                } else if (call == mCallGroupItemList2) {
                    addCells(mBundleLay, itemList, "기간 이용권");
                } else if (call == mCallItemList) {
                    addCells(mBBtanLay, itemList, "비비탄 충전");
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            LoadingDialog.hideLoadingDialog();
            // 같은 호출로 다시 보내도록 복제본을 필드에 둔다
            Call<String> retry = call.clone();
            // For example, when groupItemList fails, mCallGroupItemList becomes the clone; the
            // retry enqueues it unchanged because it hasn't run, and its reply lands in the subs
            // branch.
            if (call == mCallItemList) mCallItemList = retry;
            else if (call == mCallGroupItemList) mCallGroupItemList = retry;
            else if (call == mCallGroupItemList2) mCallGroupItemList2 = retry;
            else if (call == mCallDiscountItemList) mCallDiscountItemList = retry;
            else if (call == mCallTicketRequest) mCallTicketRequest = retry;
            else if (call == mCallUserItem) mCallUserItem = retry;
            // The clone hasn't run, so NetworkException enqueues it as is rather than cloning
            // again.
            NetworkException.showExceptionNetworkErrorDialog(PremiumNewActivity.this, retry, callback);
        }
    };
}
