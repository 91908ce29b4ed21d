/*
 * Shows a full-screen payment-method picker for one item, with phone, card, Google and onestore
 * rows whose sub-texts and prices come from the item's price info. Rows are hidden by
 * CommonUserData.DEVICE_TYPE at construction and again by setItemData. setItemData also chooses
 * between free-trial sub-texts and monthly prices for item type "1", or shows bbtan counts for
 * item type "2". setDisable7DayFree must be called before setItemData to take effect, and
 * setItemData must run before any row is tapped, since onClick passes the stored item and type to
 * OnClickDialogPremiumListener.onBuyClick. Every click, the cancel button included, dismisses the
 * dialog.
 */
package elveza.bflix.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.JSONData.GroupItemList;
import elveza.bflix.R;

// 프리미엄 구매 팝업

public class CustomDialogPremium extends Dialog implements View.OnClickListener
{
    // 이벤트 리스너
    public OnClickDialogPremiumListener mListener = null;

    // 데이터
    private GroupItemList.Item mItem = null;
    private String mItemType = null;
    /**
     * Read only by setItemData's item type "1" branch; true selects the free-trial sub-text path,
     * false shows the prices.
     */
    private boolean m7dayFreeState = true;

    // UI
    private TextView mItemNameTextView;
    private TextView mItemName2TextView;
    private LinearLayout mPhoneLay;
    private LinearLayout mCardLay;
    private LinearLayout mGoogleLay;
    private LinearLayout mOnestoreLay;

    // subtext
    private TextView mPhoneSubTextView;
    private TextView mCardSubTextView;
    private TextView mGoogleSubTextView;
    // 가격표시
    private TextView mMobilePriceTextView;
    private TextView mCardPriceTextView;
    private TextView mAppPriceTextView;
    // 원스토어 subtext
    private TextView mOnestoreSubTextView;
    // 취소 버튼
    private Button mCancelButton;


    /**
     * payType is a code fixed per row in onClick, and isSale is recomputed there by isSaleItem
     * rather than taken from setItemData.
     */
    public interface OnClickDialogPremiumListener
    {
        void onBuyClick(String payType, String itemType, GroupItemList.Item item, boolean isSale);
    }

    public CustomDialogPremium(Context context)
    {
        super(context);
        init();
    }

    public CustomDialogPremium(Context context, int themeResId)
    {
        super(context, themeResId);
        init();
    }

    protected CustomDialogPremium(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init()
    {
        setContentView(R.layout.layout_dialog_premium);

        // 전체 다이얼로그 크기 설정
        Window window = getWindow();
        // Set after setContentView so the window covers the whole screen instead of wrapping the
        // layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 타이틀 (상품 이름)
        mItemNameTextView = findViewById(R.id.dialog_premium_itemName_textView);
        // 타이틀2
        mItemName2TextView = findViewById(R.id.dialog_premium_itemName2_textView);

        // 결제 방법 Lay
        mPhoneLay = findViewById(R.id.dialog_premium_phone_lay);
        mCardLay = findViewById(R.id.dialog_premium_card_lay);

        mGoogleLay = findViewById(R.id.dialog_premium_google_lay);
        // DEVICE_TYPE "3" hides the Google row and "2" hides the onestore row; setItemData sets
        // the Google row's visibility again.
        if (CommonUserData.DEVICE_TYPE.equals("3"))
            mGoogleLay.setVisibility(View.GONE);

        mOnestoreLay = findViewById(R.id.dialog_premium_onestore_lay);
        if (CommonUserData.DEVICE_TYPE.equals("2"))
            mOnestoreLay.setVisibility(View.GONE);

        // 부가설명
        mPhoneSubTextView = findViewById(R.id.dialog_premium_phone_subTitle_textView);
        mCardSubTextView = findViewById(R.id.dialog_premium_card_subTitle_textView);
        mGoogleSubTextView = findViewById(R.id.dialog_premium_google_subTitle_textView);

        // 가격
        mMobilePriceTextView = findViewById(R.id.dialog_premium_mobile_price_textView);
        mCardPriceTextView = findViewById(R.id.dialog_premium_card_price_textView);
        mAppPriceTextView = findViewById(R.id.dialog_premium_app_price_textView);

        // 원스토어 서브텍스트
        mOnestoreSubTextView = findViewById(R.id.dialog_premium_onestore_subTitle_textView);

        // 취소 버튼
        mCancelButton = findViewById(R.id.dialog_premium_cancel_button);

        // 이벤트 처리
        mPhoneLay.setOnClickListener(this);
        mCardLay.setOnClickListener(this);
        mGoogleLay.setOnClickListener(this);
        mOnestoreLay.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    /**
     * Stores the flag as given; setItemData is its only reader, so calling this afterwards changes
     * nothing until setItemData runs again.
     */
    public void setDisable7DayFree(boolean state)
    {
        this.m7dayFreeState = state;
    }

    /**
     * Fills the texts for mItemType "1" or "2"; any other type stores the item and sets the Google
     * row but leaves the texts as the layout has them.
     */
    public void setItemData(GroupItemList.Item item, String itemType, boolean isSale)
    {
        this.mItem = item;
        this.mItemType = itemType;

        // Replaces the Google row visibility chosen in init: true hides it, and false shows it
        // regardless of DEVICE_TYPE.
        if (isSale)
        {
            mGoogleLay.setVisibility(View.GONE);
        }
        else
        {
            mGoogleLay.setVisibility(View.VISIBLE);
        }


        // The three price strings are shown exactly as received, with no formatting here.
        GroupItemList.Item.ItemPriceInfo priceInfo = this.mItem.getItem_price_info();
        String mobilePrice = priceInfo.getPrice_mobile();
        String cardPrice = priceInfo.getPrice_card();
        String appPrice = priceInfo.getPrice_app();

        switch (this.mItemType)
        {
            // 구독
            case "1":
                // 원스토어 구독 노출 차단
                if (CommonUserData.DEVICE_TYPE.equals("3") && isSaleItem(mItem))
                {
                    // 원스토어
                    mOnestoreLay.setVisibility(View.GONE);
                }

                mItemNameTextView.setText(this.mItem.getItem_name());

                // 가격 부분
                String price = mItem.getPrice().trim();
                // Keeps the part before the first "~", e.g. "4,900~9,900" becomes "4,900"; a
                // string without "~" stays whole.
                price = price.split("~")[0];
                String dc_price = mItem.getDc_price();
                String periodStr = this.mItem.getStr_peroid();

                // 할인가로 표시
                if (this.mItem.getDc_fg().equals("1"))
                {
                    // dc_fg "1" swaps in dc_price, untrimmed and unsplit; this price feeds only
                    // the onestore sub-text, while the other rows use the price-info strings.
                    price = dc_price;
                }

                // 구독 상품인 경우 텍스트 변경

                // 첫달 500원 이후 1개월 1,000원
                mPhoneSubTextView.setText("첫 달 500원 이후 " + periodStr + " " + mobilePrice);

                // 7일간 무료 이후 1개월 1000원
                mCardSubTextView.setText("7일간 무료 이후 " + periodStr + " " + cardPrice);
                mGoogleSubTextView.setText("7일간 무료 이후 " + periodStr + " " + appPrice);

                // e.g. a period text P and price "4,900" give "P 4,900".
                mOnestoreSubTextView.setText(periodStr + " " + price);


                // 오른쪽 가격표시
                mMobilePriceTextView.setText("매월 " + mobilePrice);
                mCardPriceTextView.setText("매월 " + cardPrice);
                mAppPriceTextView.setText("매월 " + appPrice);


                // 구독이용권에 대한 OFF 처리
                if (m7dayFreeState)
                {
                    // 사용한적 없는사람들만 무료 설정 표시
                    if (CommonUserData.sUser_pay.equals("0"))
                    {
                        visibleSubTextView();
                        hidePriceTextView();
                    }
                    else
                    {
                        // The price views are left untouched here, so they keep whatever
                        // visibility the layout or an earlier call gave them.
                        hideSubTextView();
                    }


                    // 비로그인의 경우 사용자 구매상태 판별안하고 모두 무료처로 표시
                    if (!CommonUserData.sLoginState)
                    {
                        // Because this runs after the sUser_pay check, it overrides that outcome
                        // for logged-out users.
                        visibleSubTextView();
                        hidePriceTextView();
                    }
                }
                else
                {
                    // With the flag false, prices always show and the trial sub-texts never do.
                    hideSubTextView();
                    visiblePriceTextView();
                }
                break;

            // 비비탄 충전
            case "2":
                mItemNameTextView.setText(this.mItem.getItem_name());
                mItemName2TextView.setText("비비탄 충전");

                // 서브텍스트
                mPhoneSubTextView.setText("비비탄 " + mItem.getBbtan() + "개" + " + " + "이벤트 " + mItem.getBonus_bbtan() + "개");
                mCardSubTextView.setText("비비탄 " + mItem.getBbtan() + "개" + " + " + "이벤트 " + mItem.getBonus_bbtan() + "개");
                mGoogleSubTextView.setText("비비탄 " + mItem.getBbtan() + "개" + " + " + "이벤트 " + mItem.getBonus_bbtan() + "개");
                // The onestore row lists only the base count, without the bonus.
                mOnestoreSubTextView.setText("비비탄 " + mItem.getBbtan() + "개");
                // Price view visibility isn't set in this branch, so it stays as the layout or a
                // previous subscription call left it.
                visibleSubTextView();


                // 가격 부분
                mMobilePriceTextView.setText(mobilePrice);
                mCardPriceTextView.setText(cardPrice);
                mAppPriceTextView.setText(appPrice);
                break;
        }
    }

    // 원스토어 노출 차단 대상 상품 체크
    public static boolean isSaleItem(GroupItemList.Item item)
    {
        // 대상 상품 ( BF4900M3, BF4900M6, BF4900M12 )
        if (item.getItem_id().equals("BF4900M3") || item.getItem_id().equals("BF4900M6") || item.getItem_id().equals("BF4900M12"))
        {
            return true;
        }

        // Any other id returns false, including one that differs only in letter case, since equals
        // is case-sensitive.
        return false;
    }


    public void setOnClickDialogPremiumListener(OnClickDialogPremiumListener listener)
    {
        this.mListener = listener;
    }

    // ON/OFF
    /**
     * 
     * @desc 결제 방식 뷰 표시
     */
    private void visibleSubTextView()
    {
        mPhoneSubTextView.setVisibility(View.VISIBLE);
        mCardSubTextView.setVisibility(View.VISIBLE);
        mGoogleSubTextView.setVisibility(View.VISIBLE);
        mOnestoreSubTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 
     * @desc 결제 방식 뷰 미표시
     */
    private void hideSubTextView()
    {
        mPhoneSubTextView.setVisibility(View.GONE);
        mCardSubTextView.setVisibility(View.GONE);
        mGoogleSubTextView.setVisibility(View.GONE);
        mOnestoreSubTextView.setVisibility(View.GONE);
    }

    /**
     * 
     * @desc 요금 뷰 표시
     */
    private void visiblePriceTextView()
    {
        // The onestore sub-text has no matching price view, so the price helpers touch only three
        // views.
        mMobilePriceTextView.setVisibility(View.VISIBLE);
        mCardPriceTextView.setVisibility(View.VISIBLE);
        mAppPriceTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 
     * @desc 요금 미표시
     */
    private void hidePriceTextView()
    {
        mMobilePriceTextView.setVisibility(View.GONE);
        mCardPriceTextView.setVisibility(View.GONE);
        mAppPriceTextView.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View view)
    {
        // payType codes are card "5", Google "2", phone "4" and onestore "3"; the cancel button
        // matches no case and only dismisses.
        switch (view.getId())
        {
            // 카드 결제
            case R.id.dialog_premium_card_lay:
                mListener.onBuyClick("5", mItemType, mItem, isSaleItem(mItem));
                break;

            // 구글 결제
            case R.id.dialog_premium_google_lay:
                mListener.onBuyClick("2", mItemType, mItem, isSaleItem(mItem));
                break;

            // 휴대폰 결제
            case R.id.dialog_premium_phone_lay:
                mListener.onBuyClick("4", mItemType, mItem, isSaleItem(mItem));
                break;

            // 원스토어
            case R.id.dialog_premium_onestore_lay:
                mListener.onBuyClick("3", mItemType, mItem, isSaleItem(mItem));
                break;
        }

        // 다이얼로그 닫기
        dismiss();
    }
}
