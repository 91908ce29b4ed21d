/*
 * Shows the user's ledger history in pages of five, for either granted ("1") or used ("2")
 * entries, loaded from the auth API. onActivityCreated builds the Retrofit service and then
 * simulates a click on the granted tab, so the first load takes the same onClick path as a user
 * tap. A tab tap resets paging, restyles the tabs and calls loadHistory. loadHistory hashes the
 * request fields into a token and enqueues the shared callback. The callback parses the JSON into
 * mOutput and either rebuilds the rows in createHistory or shows an empty message. Prev and next
 * change mNextKey and reload with mSelectedType.
 */
package elveza.bflix.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.CommonColor;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomCellHistory;
import elveza.bflix.JSONData.CashUsedList;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

public class FragmentHistory extends Fragment implements View.OnClickListener {
    private final String TAG = "FragmentHistory";
    private MainActivity mMainActivity;

    // Network
    private RetrofitService mRetrofitAuthService = null;
    private Gson mGson = new Gson();
    private Call<String> mCallCashUsedList;

    // Component
    private TextView mMyBBtanTextView;
    private LinearLayout mHistoryLay;
    private TextView mTitleTextView;

    private Button mUsedHistoryButton;
    private Button mGivedHistoryButton;

    private LinearLayout mPrevLay;
    private LinearLayout mNextLay;

    private LinearLayout mEmptyLay;
    private TextView mEmptyTextView;
    private ImageView mNextImageView;

    // Data
    private final String LIMIT = "5";
    /**
     * LIMIT is the string sent to the API and hashed into the token; mLimit is its int form for
     * size checks, so both follow the one literal.
     */
    private int mLimit = Integer.parseInt(LIMIT);
    private final String TYPE_LOG_GIVED = "1";
    private final String TYPE_LOG_USED = "2";
    /**
     * Overwritten by every loadHistory call, so prev and next reload whichever tab was loaded
     * last.
     */
    private String mSelectedType = TYPE_LOG_USED;    // 조회 타입은 사용내역이 기본 적재됨
    /**
     * Paging cursor: 0 is the first page, next takes the server's next_key from the last item
     * shown, and prev subtracts mLimit.
     */
    private int mNextKey = 0;
    private CashUsedList.Output mOutput = null;
    /**
     * Set only in createHistory, so it holds the rows of the last non-empty page.
     */
    private ArrayList<CashUsedList.UsedItem> mItemArrayList = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_history, container, false);

        // initialize
        initView(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The service must exist before the performClick below, because that click path calls
        // loadHistory, which uses mRetrofitAuthService straight away.
        super.onActivityCreated(savedInstanceState);

        // Activity 인스턴스
        mMainActivity = (MainActivity) getActivity();

        // Network - BFlix API 서비스 초기화
        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");

        // 지급내역 로딩
        mGivedHistoryButton.performClick();
    }

    private void initView(View view) {
        // 헤더뷰 컴포넌트 연결
        view.findViewById(R.id.header_rightButton1).setVisibility(View.INVISIBLE);  // 사용안함
        view.findViewById(R.id.header_rightButton2).setVisibility(View.INVISIBLE);  // 사용안함

        Button backBtn = (Button) view.findViewById(R.id.header_left_Button1);
        backBtn.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));  // 상단의 뒤로
        TextView headerTitle = (TextView) view.findViewById(R.id.header_left_textView);
        headerTitle.setText("비비탄 이용내역");

        mMyBBtanTextView = (TextView) view.findViewById(R.id.history_myBBtan_textView);
        // Read once when the view is built; the history loads below never refresh this count.
        mMyBBtanTextView.setText(CommonUserData.sUserCash + "개");

        mHistoryLay = (LinearLayout) view.findViewById(R.id.history_list_lay);

        mTitleTextView = (TextView) view.findViewById(R.id.history_cell_title_textView);
        mUsedHistoryButton = (Button) view.findViewById(R.id.history_usedHistory_button);
        mGivedHistoryButton = (Button) view.findViewById(R.id.history_givedHistory_button);

        mPrevLay = (LinearLayout) view.findViewById(R.id.history_prev_lay);
        mNextLay = (LinearLayout) view.findViewById(R.id.history_next_lay);
        mNextImageView = (ImageView) view.findViewById(R.id.history_next_imageView);

        mEmptyLay = (LinearLayout) view.findViewById(R.id.history_empty_lay);
        mEmptyTextView = (TextView) view.findViewById(R.id.history_empty_textView);

        // listener 연결
        backBtn.setOnClickListener(this);
        mUsedHistoryButton.setOnClickListener(this);
        mGivedHistoryButton.setOnClickListener(this);

        mPrevLay.setOnClickListener(this);
        mNextLay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 뒤로가기
            case R.id.header_left_Button1:
                mMainActivity.popStackFragment();
                break;

            case R.id.history_usedHistory_button:
                // initData runs before loadHistory so the new tab always starts from key 0 instead
                // of the other tab's position.
                mTitleTextView.setText("사용");

                // 데이터 초기화
                initData();

                // 버튼 설정
                unSelectAll();
                mUsedHistoryButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.history_session_btn_on));
                // unSelectAll has just reset both tabs, so only this tab ends up with the "on"
                // background and white text.
                mUsedHistoryButton.setTextColor(Color.parseColor("#ffffff"));

                // 사용 내역 로딩
                loadHistory(TYPE_LOG_USED);
                break;
            case R.id.history_givedHistory_button:
                mTitleTextView.setText("지급");

                // 데이터 초기화
                initData();

                // 버튼 설정
                unSelectAll();
                mGivedHistoryButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.history_session_btn_on));
                mGivedHistoryButton.setTextColor(Color.parseColor("#ffffff"));

                // 지급 내역 로딩
                loadHistory(TYPE_LOG_GIVED);
                break;
            case R.id.history_prev_lay:
                // 이전버튼 클릭

                // 이전 내역이 없음
                if (mNextKey == 0 && mItemArrayList.size() >= mLimit) {
                    // On the first page with a full page shown there is nothing earlier, so the
                    // user gets a toast and no request is sent.
                    Toast.makeText(getActivity(), "더 이상 내역이 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 이전 내역이 존재
                if (mNextKey >= mLimit) {
                    // Example: key 10 becomes 5 and that page is reloaded; key 5 becomes 0, the
                    // first page. A nonzero key below 5 sends no request.
                    mNextKey = mNextKey - mLimit;
                    Log.d(TAG, "Prev NextKey : " + mNextKey);

                    loadHistory(mSelectedType);
                }

                break;

            case R.id.history_next_lay:
                // 다음버튼 클릭
                mNextImageView.performClick();  // 포커스 효과 적용

                // 다음 리스트가 없어서 로딩되지 않는 경우 혹은 내역이 5개 미만인 경우
                if (mNextKey != 0 && mItemArrayList.size() < mLimit) {
                    // Once paging has moved (key nonzero), a short page is taken as the end.
                    // Example: key 5 with 3 rows gives the toast and leaves the key unchanged.
                    Toast.makeText(getActivity(), "더 이상 내역이 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 조회 결과가 null 이 아닌 경우
                if (mOutput != null) {
                    // A "0" in more means the server has nothing after this page, so the key is
                    // left as it is.
                    if (mOutput.getMore().equals("0")) {
                        Toast.makeText(getActivity(), "더 이상 내역이 없습니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.d(TAG, "다음 리스트가 존재합니다.");
                    ArrayList<CashUsedList.UsedItem> usedItems = mOutput.getUsed_list();
                    int lastIndex = usedItems.size() - 1;   // 마지막 Index의 Item 가져옴

                    // The next request starts from the last row's next_key; for example, a last
                    // row carrying "10" sends 10. When mOutput is null the key is unchanged and
                    // the same page is requested again.
                    mNextKey = Integer.parseInt(usedItems.get(lastIndex).getNext_key());

                    Log.d(TAG, "next_key : " + mNextKey);
                }

                // 이용내역 로딩
                loadHistory(mSelectedType);

                break;
        }
    }

    // 내역 선택 버튼 전체 비활성화
    private void unSelectAll() {
        // Puts both tabs in the "off" style; callers then switch one of them back on.
        mUsedHistoryButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.history_session_btn_off));
        mUsedHistoryButton.setTextColor(CommonColor.getSelectedColor());
        mGivedHistoryButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.history_session_btn_off));
        mGivedHistoryButton.setTextColor(CommonColor.getSelectedColor());
    }

    // 데이터 초기화
    private void initData() {
        // mItemArrayList is kept, so the prev and next checks still see the old page until the new
        // response arrives.
        mOutput = null;
        mNextKey = 0;
    }

    // 내역 화면 생성
    private void createHistory() {
        // 비었음 화면 감춤
        mEmptyLay.setVisibility(View.GONE);
        // History 메인화면 보여짐
        mHistoryLay.setVisibility(View.VISIBLE);

        // The prev and next handlers read this list's size to decide whether more pages exist.
        mItemArrayList = mOutput.getUsed_list();

        // next_key가 0이고, 배열의 사이즈가 기본 로딩시 갖는 사이즈보다 작은경우, 이전,다음버튼 감춤
        if (mNextKey == 0 && mItemArrayList.size() < mLimit) {
            // Example: key 0 with 3 rows hides both arrows. Key 0 with exactly 5 rows shows them,
            // because another page may exist.
            mNextLay.setVisibility(View.INVISIBLE);
            mPrevLay.setVisibility(View.INVISIBLE);
        } else {
            mNextLay.setVisibility(View.VISIBLE);
            mPrevLay.setVisibility(View.VISIBLE);
        }

        // 셀 생성 루프 돌림
        mHistoryLay.removeAllViews();
        for (CashUsedList.UsedItem item : mItemArrayList) {
            CustomCellHistory cellHistory = new CustomCellHistory(getActivity());
            cellHistory.setDateText(item.getDate());
            cellHistory.setCashText(item.getCash() + "개");

            // 설명은 Non-Breaking Space 처리한다
            String historyComment = item.getComment();
            // Non-breaking spaces stop the TextView from wrapping at word gaps. The result is
            // written back into the item, and calling replace again on it changes nothing.
            historyComment = historyComment.replace(" ", "\u00A0");
            item.setComment(historyComment);

            cellHistory.setCommentText(item.getComment());

            mHistoryLay.addView(cellHistory);

            // divider line
            View line = new View(getActivity());
            // A 1dp divider converted to pixels follows every cell, including the last one.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) UIUtils.convertDpToPixel(1, getActivity()));
            line.setBackgroundColor(Color.parseColor("#dddddd"));
            line.setLayoutParams(lineParams);
            mHistoryLay.addView(line);

        } // end of for

    }

    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // A reply that comes after this screen was left has no screen to fill.
            if (getActivity() == null) {
                return;
            }
            // The body is parsed with Gson, and retval "0" means success. Any other retval, or a
            // missing body, leaves the rows, the arrows and mOutput as they were.
            if (response != null && response.body() != null) {
                String jsonString = response.body().toString();
                CashUsedList cashUsedList = mGson.fromJson(jsonString, CashUsedList.class);
                if (Integer.parseInt(cashUsedList.getRetval()) == 0) {
                    mOutput = cashUsedList.getOutput();

                    // 적재한 Count가 0 보다 크면은 리스트 화면 처리(로딩 시마다 count >= 0 이므로)
                    if (Integer.parseInt(mOutput.getCount()) > 0) {
                        // 화면 처리 하는 부분
                        createHistory();
                    } else {
                        // 화면 처리 결과 배열이 없다면,
                        mHistoryLay.removeAllViews();
                        // next_key가 0일 때에만 문구 처리, 아닐 경우엔, 이전버튼, 다음버튼 살아있는채로 유지
                        if (mNextKey == 0) {
                            // The empty message appears only on the first page. On a later page
                            // the rows are cleared, but the arrows stay, so the user can go back.
                            mEmptyLay.setVisibility(View.VISIBLE);
                            mHistoryLay.setVisibility(View.GONE);

                            if (mSelectedType.equals(TYPE_LOG_GIVED)) {
                                mEmptyTextView.setText("비비탄 지급내역이 없습니다.");
                            } else if (mSelectedType.equals(TYPE_LOG_USED)) {
                                mEmptyTextView.setText("비비탄 사용내역이 없습니다.");
                            }
                        }
                    }
                }
            } // end of if null
        }

        // Failures leave the screen showing whatever it showed before the request.
        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

    // 이용내역 로딩
    private void loadHistory(String type) {
        mSelectedType = type;    // 선택된 이용내역의 값을 변경

        // 이용내역 조회 API 호출
        String customToken = CommonUserData.sCcode + CommonUserData.sSnack + type + mNextKey + LIMIT;
        String md5Token = NetworkUtils.getMD5Hash(customToken);

        mCallCashUsedList = mRetrofitAuthService.cashUsedList(CommonUserData.sSnack,
                        type, String.valueOf(mNextKey),LIMIT, md5Token);
        // The request runs asynchronously; the callback fills the screen when the response
        // arrives, and on Android Retrofit delivers it on the main thread.
        mCallCashUsedList.enqueue(callback);
    }

}
