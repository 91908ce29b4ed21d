/*
 * A RelativeLayout list cell that shows one premium pass item and starts its purchase.
 * Construction inflates the layout and binds the views. Callers then set the flags and data:
 * setDiscountResub must run before setPremiumData and setVisibleHeader, because both read
 * isDiscount when they run. setPremiumData and setOnClickDialogPremiumListener must run before any
 * buy click, because onClick uses mItem and mListener directly. A click first checks the item's
 * pay flag, then either opens a full-screen purchase dialog or hands the purchase straight to the
 * listener, depending on the device type and the outside-payment flag.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elveza.bflix.BFlixUtils.SystemUtils;
import elveza.bflix.Common.CommonAppSetting;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.JSONData.GroupItemList;
import elveza.bflix.R;

public class CustomCellPremiumNormal extends RelativeLayout implements View.OnClickListener{

    private static final String TAG = "CustomCellPremium";

    public static final String TYPE_SUBS = "0";
    public static final String TYPE_BUNDLE = "1";
    public static final String TYPE_DC = "2";
    public static final String TYPE_BBTAN = "3";

    private final String TYPE_SALE_3M = "BF4900M3";
    private final String TYPE_SALE_6M = "BF4900M6";
    private final String TYPE_SALE_12M = "BF4900M12";

    /**
     * These sale codes are the strings callers pass to setSaleBadgeType; they are literal
     * constants because they serve as switch case labels there.
     */
    private final String SALE_EMPTY = "0";
    private final String SALE_10 = "10";
    private final String SALE_15 = "15";
    private final String SALE_20 = "20";
    private final String SALE_25 = "25";
    private final String SALE_30 = "30";


    private Context mContext;

    private ImageView mItemSaleImageView;
    private TextView mItemNameTextView;
    private TextView mItemPriceTextView;
    private TextView mItemPrice2TextView;
    private TextView mQualityTextView;
    private TextView mBonusTextView;
    private TextView mSessionTextView;
    private TextView mPrefixTextView;
    private TextView mItemTypeNameTextView;

    // 리스트 영역 상단 헤더
    private RelativeLayout mHeaderLay;
    private ImageView mHeaderImageView;
    private TextView mHeaderTextView;

    private ImageView mBonusImageView;

    // 플레이인포 사용 영역
    private ImageView mPlayyIconImageView;
    private LinearLayout mPlayyInfoLay;
    private TextView mPlayyInfoTextView;
    // 프리미엄정보 사용 영역
    private LinearLayout mPremiumInfoLay;

    private Button mBuyButton;
    private GroupItemList.Item mItem = null;
    private CustomDialogPremium mCustomDialogPremium = null;
    /**
     * Receives onBuyClick directly, or through the purchase dialog when that is shown; it is null
     * until setOnClickDialogPremiumListener is called.
     */
    private CustomDialogPremium.OnClickDialogPremiumListener mListener = null;

    /**
     * Passed to the purchase dialog's setDisable7DayFree on each click, so a later
     * set7DayFreeState call affects the next dialog opened.
     */
    private boolean m7DayFreeState = true;

    private boolean isSale = false;
    /**
     * Read when setVisibleHeader, setPremiumData and onClick run, not when it is set, so views
     * drawn earlier keep their old state.
     */
    private boolean isDiscount = false;

    public CustomCellPremiumNormal(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomCellPremiumNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomCellPremiumNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public CustomCellPremiumNormal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init(){
        // Inflating with attachToRoot false and then calling addView adds the root exactly once,
        // while its layout params are still built for this RelativeLayout parent.
        View v = LayoutInflater.from(mContext).inflate(R.layout.cell_premium_normal_new, this, false);
        addView(v);

        mHeaderLay = (RelativeLayout) v.findViewById(R.id.cell_premium_header_lay);
        mBuyButton = (Button)v.findViewById(R.id.cell_premium_buy_button);
        mItemNameTextView = (TextView)v.findViewById(R.id.cell_premium_itemName_textView);
        mItemPriceTextView = (TextView)v.findViewById(R.id.cell_premium_itemPrice_textView);
        mItemPrice2TextView= (TextView)v.findViewById(R.id.cell_premium_itemPrice2_textView);
        mQualityTextView = (TextView)v.findViewById(R.id.cell_premium_quality_textView);
        mBonusTextView = (TextView)v.findViewById(R.id.cell_premium_bonus_textView);
        mSessionTextView = (TextView)v.findViewById(R.id.cell_premium_session_textView);
        mBonusImageView = (ImageView) v.findViewById(R.id.cell_premium_bonus_imageView);
        mItemSaleImageView = (ImageView) v.findViewById(R.id.cell_pemium_itemSale_imageView);

        mPrefixTextView = (TextView) v.findViewById(R.id.cell_premium_itemPrice_prefix_textView);
        mHeaderTextView = (TextView) v.findViewById(R.id.cell_premium_header_textView);
        mHeaderImageView = (ImageView) v.findViewById(R.id.cell_premium_header_imageView);

        mPlayyIconImageView = (ImageView) v.findViewById(R.id.cell_premium_playyLogo_imageView);
        mPlayyInfoTextView = (TextView) v.findViewById(R.id.cell_premium_playyInfo_textView);
        mPremiumInfoLay = (LinearLayout) v.findViewById(R.id.cell_premium_premiumInfo_lay);
        mPlayyInfoLay = (LinearLayout) v.findViewById(R.id.cell_premium_playInfo_lay);

        mItemTypeNameTextView = (TextView) v.findViewById(R.id.cell_premium_itemTypeName_textView);

        // Only the buy button is wired, so taps elsewhere in the cell do not start a purchase.
        mBuyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stops here after showing the update dialog when the item's pay flag is "0".
        if(!checkItemStatus())
            return;

        // Routing by device type: "6" calls onBuyClick("6", "1", item, false); "3" calls
        // onBuyClick("3", …, false). Any other type opens the dialog when sOutside_pay_flag is
        // "1", else calls onBuyClick("2", …) with the sale state worked out by
        // CustomDialogPremium.isSaleItem. For example, type "2" with flag "0" goes straight to the
        // listener with first argument "2".
        if(!CommonUserData.DEVICE_TYPE.equals("6")){   //삼성tv 가 아니면
            if(!CommonUserData.DEVICE_TYPE.equals("3")) {  //원스토어가 아니면
                //WEB 결제 개발 유효 여부
                if (CommonUserData.sOutside_pay_flag.equals("1")) {
                    // A new dialog is built on every click, and it takes the flags and item as
                    // they are at that moment.
                    mCustomDialogPremium = new CustomDialogPremium(mContext, R.style.custom_dialog_fullScreen);
                    mCustomDialogPremium.setOnClickDialogPremiumListener(mListener);
                    mCustomDialogPremium.setDisable7DayFree(m7DayFreeState);
                    mCustomDialogPremium.setItemData(mItem, "1",isDiscount);
                    mCustomDialogPremium.show();
                } else {
                    mListener.onBuyClick("2", "1", mItem, CustomDialogPremium.isSaleItem(mItem));
                }
            }else{
                mListener.onBuyClick("3","1",mItem,false);
            }
        }else{
            mListener.onBuyClick("6","1",mItem,false);
        }
    }

    public void setOnClickDialogPremiumListener(CustomDialogPremium.OnClickDialogPremiumListener listener){
        mListener = listener;
    }

    public void setTextItemTypeName(String name){
        mItemTypeNameTextView.setText(name);
    }

    public void setBackgroundItemTypeName(String strBackgroundColor){
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so callers
        // should pass forms such as "#RRGGBB".
        mItemTypeNameTextView.setBackgroundColor(Color.parseColor(strBackgroundColor));
    }

    public void setTextHeaderTitle(String title){
        mHeaderTextView.setText(title);
    }

    public void setVisibleHeader(int visibility){
        // The header image follows the discount flag at call time, while the header layout itself
        // takes the visibility the caller passes.
        if(isDiscount)
            mHeaderImageView.setVisibility(View.VISIBLE);
        else
            mHeaderImageView.setVisibility(View.GONE);
        mHeaderLay.setVisibility(visibility);
    }
    //정기결제 할인
    public void setDiscountResub(boolean isDiscount){
        this.isDiscount = isDiscount;
    }

    public void set7DayFreeState(boolean is7Day){
        this.m7DayFreeState = is7Day;
    }

    /**
     * Fills the cell from the item. The price shows dc_price when dc_fg is "1", else price. Free
     * items get the seven-day-trial label. A pay flag of "0" greys out and disables the button,
     * and use_fg "1" also changes its text to the in-use label. When isDiscount is set, the main
     * price is replaced by dc_price whatever dc_fg says; for example, dc_fg "0" with isDiscount
     * true shows dc_price plus a second line giving price as the later monthly amount.
     */
    public void setPremiumData(GroupItemList.Item item,boolean isSale){
        mItem = item;
        this.isSale = isSale;

        mItemNameTextView.setText(mItem.getItem_name());
        mQualityTextView.setText(mItem.getQuality());
        // The bbtan and session values are shown with Korean count suffixes for items and people.
        mBonusTextView.setText(mItem.getBbtan() + "개");
        mSessionTextView.setText(mItem.getSession() + "명");

        String strFree = mItem.getFree_fg();
        String strPayFg = mItem.getPay_fg();
        String strDcFg = mItem.getDc_fg();
        String strPrice = mItem.getPrice();
        String strDCPrice = mItem.getDc_price();


        // free_fg, pay_fg and dc_fg are compared with equals on the returned value, so the item
        // must supply them as non-null strings.
        if(strDcFg.equals("1")) {
            mItemPriceTextView.setText(strDCPrice);
        }else{
            mItemPriceTextView.setText(strPrice);
        }
        // 항목에 따른 버튼 처리
        if(strFree.equals("1"))
            mBuyButton.setText("7일간 무료 이용 신청");
        else
            if(isDiscount)
                mBuyButton.setText("이용권 신청");
            else
                mBuyButton.setText("이용권 신청");

        // The button is left disabled here; this method contains no code that re-enables it when a
        // later item has a different pay flag.
        if(strPayFg.equals("0")) {
            if(mItem.getUse_fg().equals("1"))
                mBuyButton.setText("이용권 이용 중");
            mBuyButton.setEnabled(false);
            mBuyButton.setBackgroundResource(R.drawable.btn_item_gray);
            mBuyButton.setTextColor(Color.parseColor("#666666"));
        }

        Log.d(TAG, "discount : " + isDiscount);
        if (isDiscount) {
            mPrefixTextView.setVisibility(View.VISIBLE);
            mPrefixTextView.setText("첫달은");
            mItemPriceTextView.setText(mItem.getDc_price());
            mItemPrice2TextView.setText("(이후 매월 " + mItem.getPrice() + ")");
        } else {
            mPrefixTextView.setVisibility(View.GONE);
            mItemPrice2TextView.setText("(VAT 포함/" + mItem.getStr_peroid() + ")");
        }

    }

    private boolean checkItemStatus(){
        Log.d(TAG,"현재 상품의 상태를 체크합니다.");
        // An item whose pay flag is "0" cannot be bought from this cell; the user is offered an
        // update instead.
        if(mItem.getPay_fg().equals("0")){
            showStopItemDialog();
            return false;
        }
        return true;

    }

    private void showStopItemDialog(){
        final CustomDialogDefault customDialogDefault = new CustomDialogDefault(mContext,R.style.custom_dialog_fullScreen);
        customDialogDefault.setTitle("업데이트");
        customDialogDefault.setContent(
                "이용권 상품이 개편되어 최신 버전으로\n"
                + "업그레이드 후 이용할 수 있습니다.\n"
                + "더욱 안정적이고 편리해졌습니다.");
        customDialogDefault.setCancelButton("나중에",new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                customDialogDefault.dismiss();
            }
        });
        customDialogDefault.setConfirmButton("업데이트", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                // Picks the store page by device type: "6" and "3" each have their own store
                // opener, while "2" and any other code open the Play Store page for
                // CommonAppSetting.sPackage_name.
                if(CommonUserData.DEVICE_TYPE.equals("2")) {
                    //GOOGLE STORE
                    SystemUtils.goPlayStore(mContext,CommonAppSetting.sPackage_name);
                }else if(CommonUserData.DEVICE_TYPE.equals("6")) {  //삼성tv
                    //SAMSUNG STORE
                    SystemUtils.goSamsungApps(mContext);
                }else if(CommonUserData.DEVICE_TYPE.equals("3")) {  //one
                    //ONE STORE
                    SystemUtils.goOneStore(mContext);
                }else{
                    SystemUtils.goPlayStore(mContext,CommonAppSetting.sPackage_name);
                }
            }
        });
        customDialogDefault.show();

    }

    /**
     * Shows a notice that the current pass must be cancelled before applying for another, and
     * returns true, when CommonUserData.sItemId is not empty. Otherwise it returns false without
     * showing anything.
     */
    private boolean checkChangeItem(){
        if(!CommonUserData.sItemId.equals("")) {
            final CustomDialogDefault dialogPremiumChange = new CustomDialogDefault(mContext,R.style.custom_dialog_fullScreen);
            dialogPremiumChange.setConfirmNotRollOverBackground();
            dialogPremiumChange.setTitle("이용권 변경");
            dialogPremiumChange.setContent("이용권을 변경하시려면 보유 중인 이용권을 \n해지 후 다시 신청해 주세요.");
            dialogPremiumChange.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                @Override
                public void onClickDefaultDialog(View v) {
                    dialogPremiumChange.dismiss();
                }
            });
            dialogPremiumChange.setConfirmNotRollOverBackground();
            dialogPremiumChange.show();
            return true;
        }else {
            return false;
        }
    }


    // setting VISIBLE :  View.VISIBLE / View.GONE
    public void setBadgeVisible(int visible){
        mItemSaleImageView.setVisibility(visible);
    }
    // 자동결제 미지원 판매 뱃지 설정 (1개월 표시 이미지)
    public void setNoAutoSubsBadge(){
        // Unlike setSaleBadgeType, this sets the image and also makes the badge visible.
        mItemSaleImageView.setImageResource(R.drawable.img_1month);
        mItemSaleImageView.setVisibility(View.VISIBLE);
    }

    /**
     * "0" hides the badge, and "10", "15", "20" and "30" swap in the matching image without
     * changing visibility. Any other string matches no case and leaves the badge unchanged. A null
     * argument throws NullPointerException, because a switch on a String calls hashCode on it.
     */
    public void setSaleBadgeType(String saleType) {


        switch (saleType){
            case SALE_EMPTY:
                mItemSaleImageView.setVisibility(GONE);
                break;
            case SALE_10:
                mItemSaleImageView.setImageResource(R.drawable.img_dc10);
                break;
            case SALE_15:
                mItemSaleImageView.setImageResource(R.drawable.img_dc15);
                break;
            case SALE_20:
                mItemSaleImageView.setImageResource(R.drawable.img_dc20);
                break;
            case SALE_30:
                mItemSaleImageView.setImageResource(R.drawable.img_dc30);
                break;

        }

    }



    /**
     * Sets only the image; visibility stays as the last call to setBadgeVisible,
     * setNoAutoSubsBadge or setSaleBadgeType left it.
     */
    public void setDiscountBadge(){
        mItemSaleImageView.setImageResource(R.drawable.img_dc30);
    }

    /**
     * These setters pass the visibility constant straight through, so callers choose between
     * View.VISIBLE, View.INVISIBLE and View.GONE.
     */
    public void setPlayyIconVisible(int visible){
        mPlayyIconImageView.setVisibility(visible);
    }

    public void setPremiumInfoVisible(int visible){
        mPremiumInfoLay.setVisibility(visible);
    }

    public void setPlayyInfoVisible(int visible){
        mPlayyInfoLay.setVisibility(visible);
    }
}
