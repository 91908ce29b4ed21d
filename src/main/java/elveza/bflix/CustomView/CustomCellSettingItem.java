/*
 * Renders one row of a user's subscription list and drives cancelling, or withdrawing a
 * cancellation, for that subscription. setData stores the row's item and paints its name, expiry
 * line and a status-dependent button. The button either opens the Google Play subscription page
 * or, through callItemCancel, sends a cancel request to the server, on one device type after first
 * cancelling through the IapPlugin billing library. Every server request stores its call in
 * mCallUserItemCancel and the requested status in mSelectItemCancel. The shared callback reads
 * both back to pick its message and redraw the row.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;
import com.skplanet.dodo.pdu.Action;

import java.util.ArrayList;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.JSONData.OnestoreResponse;
import elveza.bflix.JSONData.UserItemCancel;
import elveza.bflix.JSONData.UserItemInfo;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;

public class CustomCellSettingItem extends RelativeLayout {
    private static final String TAG = "CustomCellDetailItem";

    /**
     * Status values sent to the server with a cancel request: "3" requests cancellation, "4"
     * withdraws a pending request and "5" reports a cancellation already completed through the
     * billing plugin; the last one sent is kept in mSelectItemCancel so the response handler can
     * word its dialog.
     */
    private static final String ITEM_Cancel = "3";
    private static final String ITEM_CancelBack = "4";
    private static final String ITEM_Cancel_ok = "5";
    private String mSelectItemCancel = "";

    /**
     * Pay type codes compared against the item's getPay_type(); only PAY_TYPE_GOOGLE and
     * PAY_TYPE_ONE are read in this class.
     */
    private static final String PAY_TYPE_IOS = "1";
    private static final String PAY_TYPE_GOOGLE = "2";
    private static final String PAY_TYPE_ONE = "3";
    private static final String PAY_TYPE_PHONE = "4";
    private static final String PAY_TYPE_CARD = "5";
    private static final String PAY_TYPE_GALAXY = "6";

    private Context mContext = null;
    private TextView mItemTextView, mExpireTextView  = null;

    private UserItemInfo.UserItem mItem;

    private Button mItemCancelButton = null;
    private RetrofitService mRetrofitAuthService = null;

    /**
     * Holds the latest cancel-related request; the shared callback compares incoming calls to it
     * by identity, so a response for any other call is ignored.
     */
    private Call<String> mCallUserItemCancel = null;
    private Call<String> mCallUserItemCancelBack = null;
    private Call<String> mCallUserItemInfo = null;

    private Gson mGson = new Gson();
    /**
     * Created in init with the "release" mode string and used only for the in-app cancel when
     * CommonUserData.DEVICE_TYPE is "3".
     */
    private IapPlugin mIapPlugin = null;

    public CustomCellSettingItem(Context context){
        super(context);
        mContext = context;
        init();
    }

    public CustomCellSettingItem(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomCellSettingItem(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Inflates the row layout into this view, creates the billing plugin and the "auth" Retrofit
     * service, and wires the cancel button; the click handler reads mItem, so setData must run
     * before the button can be pressed.
     */
    private void init(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.cell_setting_item, this, false);
        addView(view);

        if (mIapPlugin == null)
            mIapPlugin = IapPlugin.getPlugin(mContext, "release");

        RetrofitManager retrofitManager = new RetrofitManager();
        mRetrofitAuthService = retrofitManager.getBFlixRetrofitService("auth");

        mItemTextView = (TextView) view.findViewById(R.id.cell_setting_item_textView);
        mExpireTextView = (TextView) view.findViewById(R.id.cell_setting_expireDay_textView);

        mItemCancelButton = (Button) view.findViewById(R.id.cell_setting_cancel_button);
        mItemCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Google-paid items are handled by opening the store's subscription page rather
                // than a server call; every other pay type goes through callItemCancel, which
                // decides by item status.
                if (mItem.getPay_type().equals(PAY_TYPE_GOOGLE)){
                    startGoogleConsoleSubs();
                } else {
                    callItemCancel(mItem);
                }
            }
        });
    }

    /**
     * Keeps a reference to the item, which later status updates write into, and redraws the row
     * from it.
     */
    public void setData(UserItemInfo.UserItem item){
        mItem = item;
        initUi();
    }

    private void initUi(){
        String itemName = mItem.getItem_name();
        String expireDate = mItem.getExpire_date();
        String itemStatus = mItem.getItem_status();

        mItemTextView.setText(itemName);
        mExpireTextView.setText(expireDate);

        setUIItemCancel(itemStatus);
    }

    /**
     * Sets the button's visibility and label and the expiry line from a status code; it is also
     * called after a successful server reply with the new status. autoSubs, paytype and the status
     * must be non-null since they are receivers of equals or a string switch, and noti_type must
     * be non-null on the Google "1" path. Statuses outside "1", "2", "3" and "5" leave the button
     * text and expiry line as previously set.
     */
    private void setUIItemCancel(String itemStatus) {
        String Item_Status = itemStatus;
        Log.d(TAG, "Item_Status : " + Item_Status);

        String expireDate = mItem.getExpire_date();
        String autoSubs = mItem.getAuto_subs();
        String paytype = mItem.getPay_type();
        String noti_type = mItem.getNoti_type();

        Log.d(TAG, "item status : " + Item_Status +
                " item paytype : " + paytype +
                " noti_type : " + noti_type +
                "auto_sub : " + autoSubs);

        // Auto-renewal "0" hides the button and any other value shows it, though the status "5"
        // branch below may then make it INVISIBLE for PAY_TYPE_ONE, which keeps its space in the
        // layout.
        if (autoSubs.equals("0")){
            mItemCancelButton.setVisibility(GONE);
        } else {
            mItemCancelButton.setVisibility(VISIBLE);
        }

        switch (Item_Status) {
            case "1": // 이용
                if (paytype.equals(PAY_TYPE_GOOGLE)) { // 구글 결재
                    mItemCancelButton.setText("구글 정기 결제 설정");

                    // Only noti_type "5" is handled: it shows a toast and replaces the expiry date
                    // with a payment-problem notice; other values leave the expiry line as it was.
                    switch (noti_type) {
                        case "5": // 보류
                            Toast.makeText(mContext, "계정 보류 상태입니다.", Toast.LENGTH_SHORT).show();
                            mExpireTextView.setText("정기 결제에 문제가 있습니다.\nGoogle Play에 대한 결제를 수정하세요.");
                            break;
                    }

                } else {
                    mItemCancelButton.setText("이용권 해지 신청");
                    mExpireTextView.setText(expireDate);
                }

                break;
            // Status "2" gets the same label and expiry line as a non-Google item in status "1".
            case "2":
                mItemCancelButton.setText("이용권 해지 신청");
                mExpireTextView.setText(expireDate);
                break;
            case "3": // 해지신청
                mItemCancelButton.setText("이용권 해지 신청 철회");
                mExpireTextView.setText("해지 신청이 접수되어 곧 해지될 예정입니다.");
                break;
            case "5": // 해지완료
                if (paytype.equals(PAY_TYPE_GOOGLE)) { // 구글 결재
                    mItemCancelButton.setText("구글 정기 결제 설정");
                } else if (paytype.equals(PAY_TYPE_ONE)) {
                    mItemCancelButton.setVisibility(View.INVISIBLE);
                }
                // The expiry date is shown in parentheses on a second line after the completion
                // notice.
                mExpireTextView.setText("해지가 완료되어 다음 달부터 청구되지 않습니다.\n(" +expireDate +")");
                break;
        }
    }

    /**
     * Acts on the item's current status. "1" asks for confirmation and then requests cancellation,
     * "3" immediately withdraws the pending request, and other statuses do nothing. The dialog
     * code reads mItem as well as item; these are the same object when called from the button.
     */
    private void callItemCancel(UserItemInfo.UserItem item){
        String Item_Status = item.getItem_status();
        switch (Item_Status) {
            case "1": // 이용
                final CustomDialogDefault dialogItemCancel = new CustomDialogDefault(mContext, R.style.custom_dialog_fullScreen);
                dialogItemCancel.setTitle("이용권 해지 안내");
                dialogItemCancel.setContent("이용권 해지 시 다음 결제일에 요금 청구가 되지 않으며, 다음 결제일까지는 이용 가능합니다. 지금 해지 신청하시겠습니까?");
                dialogItemCancel.setCancelButton("아니오", new CustomDialogDefault.OnClickDefaultDialogListener() {
                    @Override
                    public void onClickDefaultDialog(View v) {
                        dialogItemCancel.dismiss();
                    }
                });
                dialogItemCancel.setConfirmButton("예, 신청할게요", new CustomDialogDefault.OnClickDefaultDialogListener() {
                    @Override
                    public void onClickDefaultDialog(View v) {
                        dialogItemCancel.dismiss();

                        final String str_item_id = mItem.getItem_id();
                        Log.d(TAG, "sendCommandChangeProductProperties item_id : " + str_item_id);

                        // 원스토어 결제는 인앱 구독 해지 후 서버에 해지 완료를 알림
                        if (CommonUserData.DEVICE_TYPE.equals("3")){
                            // Only a "CS00" status for the first returned product goes on to
                            // report status "5" to the server. An empty product list, any other
                            // code, or onError ends the flow with nothing sent and nothing shown
                            // beyond the log.
                            final IapPlugin.RequestCallback requestCallback = new IapPlugin.RequestCallback() {
                                @Override
                                public void onResponse(IapResponse response) {
                                    Log.d(TAG, "sendCommandChangeProductProperties.. onResponse : " + response.getContentToString());

                                    String ret_result = response.getContentToString();
                                    // The plugin returns JSON text, which is parsed with Gson into
                                    // OnestoreResponse.
                                    OnestoreResponse json_response = mGson.fromJson(ret_result, OnestoreResponse.class);
                                    ArrayList<OnestoreResponse.OnstoreProductItem> productItems = json_response.getResult().getProduct();
                                    if (productItems.size() > 0) {
                                        OnestoreResponse.OnstoreProductItem.Status status = productItems.get(0).getStatus();
                                        String response_code = status.getCode();
                                        String response_message = status.getMessage();

                                        switch (response_code) {
                                            case "CS00":
                                                Toast.makeText(mContext, response_message, Toast.LENGTH_SHORT).show();
                                                final String str_item_no = item.getItem_no();
                                                apiCallUserItemCancel(str_item_no, ITEM_Cancel_ok); // 해지완료

                                                break;

                                            default: // 오류
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String errorMessage, String extraData) {
                                    Log.d(TAG, "sendCommandChangeProductProperties.. onError");
                                }
                            };

                            // The item's item_id, not its item_no, identifies the subscription to
                            // the plugin, while the server report that follows uses item_no.
                            mIapPlugin.sendCommandChangeProductProperties(requestCallback
                                    , ProcessType.FOREGROUND_IF_NEEDED
                                    , "OA00707449"
                                    , Action.cancel_subscription.action()
                                    , str_item_id);
                        } else {
                            // Other device types skip the plugin and ask the server for
                            // cancellation (status "3") directly.
                            final String str_item_no = item.getItem_no();
                            Log.d(TAG, "item_no : " + str_item_no);

                            // 이용권 해지 신청
                            apiCallUserItemCancel(str_item_no, ITEM_Cancel); // 해지신청
                        }
                    }
                });

                dialogItemCancel.show();

                break;
            case "3": // 해지신청
                // 이용권 해지 신청 철회
                String str_item_no = item.getItem_no();
                Log.d(TAG, "item_no : " + str_item_no);

                // Recording "4" before the call lets the callback show the withdrawal message once
                // the server confirms.
                mSelectItemCancel = ITEM_CancelBack;

                // 해시 : ccode + snack + itemstatus + no(이용권 아이디)
                String send_cancel_retokenback = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + mSelectItemCancel + str_item_no);
                // Same request shape as apiCallUserItemCancel with status "4"; the hash input is
                // concatenated without separators, e.g. status "4" and item_no "77" append "477"
                // to sCcode + sSnack before MD5.
                mCallUserItemCancel = mRetrofitAuthService.userItemCancel(CommonUserData.sSnack, mSelectItemCancel, str_item_no, send_cancel_retokenback);
                mCallUserItemCancel.enqueue(callback);

                break;
        }
    }

    /**
     * Stores the status for the callback, signs the request with an MD5 of sCcode, sSnack, status
     * and item number concatenated in that order, and enqueues it. A second call before the first
     * answers replaces mCallUserItemCancel, so the earlier response fails the identity check and
     * is dropped.
     */
    private void apiCallUserItemCancel(String str_item_no, String itemStatus){
        mSelectItemCancel = itemStatus;

        // 해시 : ccode + snack + itemstatus + no(이용권 아이디)
        String send_cancel_retoken = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + mSelectItemCancel + str_item_no);
        mCallUserItemCancel = mRetrofitAuthService.userItemCancel(CommonUserData.sSnack, mSelectItemCancel, str_item_no, send_cancel_retoken);
        mCallUserItemCancel.enqueue(callback);
    }

    /**
     * Shared Retrofit callback; responses with no body, or from calls other than the latest stored
     * one, are ignored.
     */
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (response != null && response.body() != null){
                String str_response = response.body().toString();
                if (call == mCallUserItemCancel) {
                    final UserItemCancel mOnUserItemCancel = mGson.fromJson(str_response, UserItemCancel.class);
                    String ret_value = mOnUserItemCancel.getRetval();
                    // retval must be a numeric string; Integer.parseInt throws
                    // NumberFormatException otherwise, and the exception escapes this callback.
                    int ret_code = Integer.parseInt(ret_value);
                    switch (ret_code){
                        case 0:
                            // On success the server's new status is written into mItem and the
                            // global CommonUserData.sItem_Status before redrawing, so a later
                            // click branches on it, e.g. if the server returns "3" the next click
                            // takes the withdrawal path.
                            String response_status = mOnUserItemCancel.getOutput().getItem_status();

                            mItem.setItem_status(response_status);
                            CommonUserData.sItem_Status = response_status;
                            setUIItemCancel(response_status);

                            final CustomDialogDefault dialog = new CustomDialogDefault(mContext, R.style.custom_dialog_fullScreen);
                            dialog.setConfirmNotRollOverBackground();
                            dialog.setTitle("해지 신청");
                            // The body text is chosen from mSelectItemCancel, the status sent with
                            // the request this reply answers.
                            if (mSelectItemCancel.equals(ITEM_Cancel)){
                                dialog.setContent("해지 신청이 접수되었습니다. 해지 처리가 완료되면 다음 달부터 청구되지 않습니다.");
                            } else if (mSelectItemCancel.equals(ITEM_CancelBack)){
                                dialog.setContent("해지 신청이 철회되었습니다. 이전과 동일하게 이용권을 계속 이용하실 수 있습니다.");
                            } else if (mSelectItemCancel.equals(ITEM_Cancel_ok)){
                                dialog.setContent("해지가 완료되었습니다. 남은 기간 이용권 사용이 가능하며 다음 달부터 요금이 청구되지 않습니다.");
                            }
                            dialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                                @Override
                                public void onClickDefaultDialog(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                            break;
                        // The dialog's second button opens an external help page through an
                        // ACTION_VIEW intent, leaving the dialog open.
                        case -114: // 아이폰 결제
                            final CustomDialogDefault dialogItemCancel = new CustomDialogDefault(mContext, R.style.custom_dialog_fullScreen);
                            dialogItemCancel.setConfirmNotRollOverBackground();
                            dialogItemCancel.setTitle("이용권 해지 안내");
                            dialogItemCancel.setContent("고객님은 이전에 애플 기기에서\n" +
                                                "이용권을 신청하셨습니다.\n" +
                                                "애플 기기의 경우 앱스토어 정책에\n" +
                                                "따라 해지하려면 아이튠즈 또는\n" +
                                                "아이폰/패드에서 직접 이용권 구독\n" +
                                                "해지를 신청하셔야 합니다.");
                            dialogItemCancel.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                                @Override
                                public void onClickDefaultDialog(View v) {
                                    dialogItemCancel.dismiss();
                                }
                            });
                            dialogItemCancel.setCancelButton("구독 해지 안내", new CustomDialogDefault.OnClickDefaultDialogListener() {
                                @Override
                                public void onClickDefaultDialog(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.apple.com/ko-kr/HT202039"));
                                    mContext.startActivity(intent);
                                }
                            });

                            dialogItemCancel.show();
                            break;
                        case -204:
                            Toast.makeText(mContext, "이미 해지 신청이 접수되어 철회가 불가합니다.", Toast.LENGTH_SHORT).show();
                            break;
                        // Any other retval is shown with its number in a generic error toast.
                        default:
                            Toast.makeText(mContext, "오류가 발생하였습니다. " +ret_code, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // A failed request is swapped for an unexecuted clone of itself, kept as the current
            // call; nothing here enqueues it again and no message is shown.
            if (call == mCallUserItemCancel) {
                mCallUserItemCancel = call.clone();
            }
        }
    };

    /**
     * Opens the Google Play subscription page for this item with an ACTION_VIEW intent. The sku is
     * the item_id lowercased and trimmed, e.g. " Bflix_Month " becomes "bflix_month", and the
     * package name is fixed.
     */
    private void startGoogleConsoleSubs(){
        String package_name = "elveza.bflix";
        final String url = "https://play.google.com/store/account/subscriptions?sku=" + mItem.getItem_id().toLowerCase().trim() + "&package=" + package_name;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        mContext.startActivity(intent);
    }
}
