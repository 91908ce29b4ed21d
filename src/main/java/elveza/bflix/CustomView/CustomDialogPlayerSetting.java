/*
 * Builds a player settings dialog from lists of quality and caption items, turning each item into
 * a radio button in one of two groups that two tab buttons switch between. Each radio button
 * carries its item as its tag, and its checked-change listener copies that item into the
 * selected-quality or selected-caption field, including when the default choice is checked during
 * setup. On confirm, the selected quality (if any) and a caption URL are passed to the registered
 * OnPlayerSettingListener, and the dialog is hidden. All radio buttons are built once in the
 * constructor through initUI, so the lists must be supplied then; later changes to them are not
 * reflected in the groups.
 */
package elveza.bflix.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;

import elveza.bflix.JSONData.PlayOutput;
import elveza.bflix.R;

public class CustomDialogPlayerSetting extends Dialog implements View.OnClickListener
{
    private static final String TAG = "PlayerSetting";
    private Context mContext;

    // 데이터 관련
    private ArrayList<PlayOutput.QualityItem> mQualityItemArrayList = null;
    private ArrayList<PlayOutput.CaptionItem> mCaptionItemArrayList = null;
    /**
     * Set only from a quality button's checked-change listener; it stays null when no quality
     * button gets checked, and confirm then skips the quality callback.
     */
    private PlayOutput.QualityItem mSelectedQualityItem = null;
    /**
     * Set only from a caption button's listener; while it is null, confirm treats the caption URL
     * as an empty string.
     */
    private PlayOutput.CaptionItem mSelectedCaptionItem = null;
    /**
     * Caption URL compared against the selection on confirm; it starts empty and nothing in this
     * class assigns it, so an empty selected URL counts as unchanged.
     */
    private String mPlayingCaption = "";
    /**
     * Stored by setOnPlayerSettingListener and used only in the confirm branch of onClick.
     */
    private OnPlayerSettingListener mListener = null;

    // UI 관련
    private RadioGroup mQualityRadioGroup;
    private RadioGroup mCaptionRadioGroup;
    private Button mQualityButton;
    private Button mSubtitleButton;
    private Button mConfirmButton;

    /**
     * Leaves both lists null, so initUI shows the no-quality toast and both groups stay empty.
     */
    public CustomDialogPlayerSetting(Context context)
    {
        super(context);
        mContext = context;
        initUI();
    }

    /**
     * Only this constructor stores both lists, so only it produces radio buttons.
     */
    public CustomDialogPlayerSetting(Context context, int themeResId, ArrayList<PlayOutput.QualityItem> qualityItemArrayList, ArrayList<PlayOutput.CaptionItem> captionItemArrayList)
    {
        super(context, themeResId);
        mContext = context;
        mQualityItemArrayList = qualityItemArrayList;
        mCaptionItemArrayList = captionItemArrayList;
        initUI();
    }

    /**
     * As with the single-argument constructor, both lists stay null and no radio buttons are
     * built.
     */
    protected CustomDialogPlayerSetting(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        mContext = context;
        initUI();
    }



    /**
     * Inflates the layout, looks up the views, fills both radio groups from the stored lists, then
     * routes the three buttons to onClick. The constructors assign the lists before calling this;
     * reversing that order would leave the groups empty.
     */
    private void initUI()
    {
        // 팝업 커스텀
        setContentView(R.layout.player_setting);

        // 해상도, 자막 그룹
        mQualityRadioGroup = (RadioGroup) findViewById(R.id.player_quality_radioGroup);
        mCaptionRadioGroup = (RadioGroup) findViewById(R.id.player_caption_radioGroup);

        // 해상도 자막 버튼
        mQualityButton = (Button) findViewById(R.id.player_setting_quality_Button);
        mSubtitleButton = (Button) findViewById(R.id.player_setting_subtitle_Button);

        // 확인 버튼
        mConfirmButton = (Button) findViewById(R.id.player_setting_confirm_Button);

        // 해상도 자막 설정
        initQualityUI();
        initCaptionUI();

        // 버튼 클릭 이벤트
        mQualityButton.setOnClickListener(this);
        mSubtitleButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
    }

    /**
     * Adds one radio button per quality item, in list order; a null or empty list adds nothing and
     * shows a toast instead.
     */
    private void initQualityUI()
    {
        Log.d(TAG, "화질정보 관련 UI 세팅 : " + (mQualityItemArrayList != null ? mQualityItemArrayList.size() : 0));
        if (mQualityItemArrayList != null && mQualityItemArrayList.size() != 0)
        {
            // UI 화질아이템 생성
            for (PlayOutput.QualityItem item : mQualityItemArrayList)
            {
                // 라디오버튼 생성
                RadioButton radioButton = new RadioButton(mContext);
                // 라디오버튼 크기 설정
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                // 14dp is converted to pixels with the screen density, e.g. 14 × 2.0 = 28.0 on a
                // density-2 screen, then truncated to int when applied.
                float margin_bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
                float padding_left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
                // 데이터 세팅
                radioButton.setText(item.getQuality_name());
                // A use_flag of "0" marks an unused quality, shown grey; any other value marks the
                // quality in use, shown purple and checked further down.
                if (item.getUse_flag().equals("0"))
                    radioButton.setTextColor(Color.parseColor("#666666"));
                else
                    radioButton.setTextColor(Color.parseColor("#6f30c6"));

                // Sizing in dip rather than sp keeps this text from following the system font
                // scale.
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                // The tag carries the item so the shared listener code can recover it from the
                // button without an index.
                radioButton.setTag(item);
                radioButton.setButtonDrawable(R.drawable.radio_selector);
                // 레이아웃 설정
                layoutParams.bottomMargin = (int) margin_bottom;
                radioButton.setPadding((int) padding_left, 0, 0, 0);
                // 비활성화 처리
                if (item.getDisabled().equals("1"))
                {
                    radioButton.setEnabled(false);
                    radioButton.setTextColor(Color.parseColor("#666666"));
                }
                // 이벤트 처리
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked)
                        {
                            mSelectedQualityItem = (PlayOutput.QualityItem)compoundButton.getTag();
                            Log.d(TAG, "선택된 화질 아이템 정보 : "
                                    + mSelectedQualityItem.getQuality_name()
                                    + " 아이템 넘버 : " + mSelectedQualityItem.getQuality_no());
                        }
                    }
                });

                // 그룹에 삽입
                mQualityRadioGroup.addView(radioButton, layoutParams);

                // 사용 중인 화질을 기본 선택값으로 지정
                if (!item.getUse_flag().equals("0"))
                {
                    // If several items have a use_flag other than "0", each check replaces the
                    // previous one, so the last such item ends up selected.
                    mQualityRadioGroup.check(radioButton.getId());
                }
            }
        }
        else
        {
            // 에러 표시 < 퀄리티 정보가 없거나 받아오는 도중 에러 발생
            Toast.makeText(mContext, "화질 관련 정보가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same construction as initQualityUI, except that no item is disabled and a null or empty list
     * shows nothing, not even a toast.
     */
    private void initCaptionUI()
    {
        if (mCaptionItemArrayList != null && mCaptionItemArrayList.size() != 0)
        {
            // UI 자막아이템 생성
            for (PlayOutput.CaptionItem item : mCaptionItemArrayList)
            {
                // 라디오버튼 생성
                RadioButton radioButton = new RadioButton(mContext);
                // 라디오버튼 크기 설정
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                float margin_bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
                float padding_left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
                // 데이터 세팅
                radioButton.setText(item.getCaption_name());
                // An empty caption_url marks the choice shown purple and checked by default; any
                // non-empty URL is shown grey.
                if (item.getCaption_url().equals(""))
                    radioButton.setTextColor(Color.parseColor("#6f30c6"));
                else
                    radioButton.setTextColor(Color.parseColor("#666666"));


                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                radioButton.setTag(item);
                radioButton.setButtonDrawable(R.drawable.radio_selector);
                // 레이아웃 설정
                layoutParams.bottomMargin = (int) margin_bottom;
                radioButton.setPadding((int) padding_left, 0, 0, 0);
                // 이벤트 처리
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked)
                        {
                            mSelectedCaptionItem = (PlayOutput.CaptionItem)compoundButton.getTag();
                            Log.d(TAG, "선택된 자막 아이템 정보 : "
                                    + mSelectedCaptionItem.getCaption_name());
                        }
                    }
                });

                // 그룹에 삽입
                mCaptionRadioGroup.addView(radioButton, layoutParams);

                // caption_url 값이 없으면 선택
                if (item.getCaption_url().equals(""))
                {
                    // With several empty-URL items, the last one stays checked because the group
                    // holds only one checked button.
                    mCaptionRadioGroup.check(radioButton.getId());
                }
            }
        }
    }

    /**
     * onChangeCaption receives the chosen caption_url, or an empty string when the caption should
     * stay as it is.
     */
    public interface OnPlayerSettingListener
    {
        // 품질 변경 이벤트
        void onChangeQuality(PlayOutput.QualityItem qualityItem);

        // 자막 변경 이벤트
        void onChangeCaption(String caption);
    }

    public void setOnPlayerSettingListener(OnPlayerSettingListener listener)
    {
        this.mListener = listener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        // The two tab branches mirror each other: each swaps the tab backgrounds and text colours
        // and shows only its own radio group.
        switch (view.getId())
        {
            // 해상도 버튼
            case R.id.player_setting_quality_Button:
                mQualityButton.setBackgroundResource(R.drawable.tab_on);
                mSubtitleButton.setBackgroundResource(R.drawable.tab_off);
                mQualityRadioGroup.setVisibility(View.VISIBLE);
                mCaptionRadioGroup.setVisibility(View.GONE);
                // 색상변경
                mQualityButton.setTextColor(Color.parseColor("#6f30c6"));
                mSubtitleButton.setTextColor(Color.parseColor("#666666"));
                break;

            // 자막 버튼
            case R.id.player_setting_subtitle_Button:
                mQualityButton.setBackgroundResource(R.drawable.tab_off);
                mSubtitleButton.setBackgroundResource(R.drawable.tab_on);
                mCaptionRadioGroup.setVisibility(View.VISIBLE);
                mQualityRadioGroup.setVisibility(View.GONE);
                // 색상변경
                mQualityButton.setTextColor(Color.parseColor("#666666"));
                mSubtitleButton.setTextColor(Color.parseColor("#6f30c6"));
                break;

            // 확인 버튼
            case R.id.player_setting_confirm_Button:
                // 사용자가 선택한 화질자막을 가지고 플레이어 액티비티에 값반환
                // 선택된 자막이 없으면(목록이 비었거나 기본 항목이 없으면) 자막을 바꾸지 않음
                String caption = mSelectedCaptionItem != null ? mSelectedCaptionItem.getCaption_url() : "";
                // Worked case: a selected item with caption_url "" matches the empty
                // mPlayingCaption, so "" is passed on; any non-empty URL passes through unchanged.
                if (mPlayingCaption.equals(caption))
                {
                    // 같으면 자막은 바꾸지 않아도 됨
                    caption = "";
                }

                // Both callbacks fire on every confirm, even when nothing changed (quality only
                // once one is checked). A listener must be set before the user can confirm.
                if (mSelectedQualityItem != null)
                    mListener.onChangeQuality(mSelectedQualityItem);
                // hide() rather than dismiss() keeps the built groups and current selections, so a
                // later show() reopens the dialog in the same state.
                mListener.onChangeCaption(caption);

                // 다이얼로그 닫고 종료
                hide();
                break;
        }
    }
}
