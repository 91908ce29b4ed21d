/*
 * Turns the movie-list screen into a search screen. It hides the parent's header and sort menu,
 * shows a search field, and sends a search request when the keyboard's search action fires or one
 * second after typing stops. Each text change restarts a Timer whose task posts the search back to
 * the main thread. callSearch signs the query with an MD5 token and enqueues one shared callback,
 * which tells responses apart by comparing the Call with the stored Call fields. When there are no
 * results, a global layout listener loads recommended words once, and initWord wraps them into
 * centered rows whose taps start a new search.
 */
package elveza.bflix.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.MovieListReCyclerViewAdapter;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.Common.CommonFilterAdult;
import elveza.bflix.Common.CommonParamValue;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.ContentsSearchList;
import elveza.bflix.JSONData.SearchWord;
import elveza.bflix.R;
import elveza.bflix.RecyclerView.GridSpacingItemDecoration;

/**
 * Implements the editor-action listener so that the soft keyboard's search key reaches
 * onEditorAction; initComponent registers it on the search field.
 */
public class FragmentSearch extends FragmentMovieList implements TextView.OnEditorActionListener {

    private static final String TAG = "FragmentSearch";
    public static final String TYPE_TRACKING_INFO_NO = "0";
    public static final String TYPE_TRACKING_INFO_YES = "1";

    private InputMethodManager imm;
    private LinearLayout mSortLay;
    private EditText mSearchEditText;
    private LinearLayout mWordRootLay;
    private LinearLayout mWordLay;
    private TextView mWordTextView;
    private TextView mRecommendTextView;


    /**
     * Holds the contents of the last successful search response. The response's list replaces it
     * rather than being appended to it. Its size decides whether the layout listener hides the
     * word area and which hint initComponent shows.
     */
    private ArrayList<BaseContentsItem> mSearchResultContentsArrayList = new ArrayList<>();
    /**
     * Gathers the contents delivered with a "-3" (no result) response through this class's
     * setUIData, and backs the adapter created there. The list is cleared when a successful search
     * arrives.
     */
    private ArrayList<BaseContentsItem> mNonSearchResultContentsArrayList = new ArrayList<>();
    /**
     * Current query, trimmed whenever it is read from the field. An empty string means
     * loadContentsList sends no request.
     */
    private String mSearchText = "";
    private boolean mWordState = false;
    private ArrayList<String> mTestWordList = new ArrayList<>();

    /**
     * Holds one Timer per pending auto-search. startEditTextTimer cancels the previous one, so
     * only the last change within a second leads to a search.
     */
    private Timer mEditTextTimer = null;
    private TimerTask mEditTextTimerTask = null;


    /**
     * Kept so the shared callback can match a response to its request by reference. A new request
     * overwrites its field, so a late response from an older call of the same kind matches no
     * branch and is dropped.
     */
    private Call<String> mCallSearchWord;
    private Call<String> mCallContentsSearchList;
    private Call<String> mCallSearch;

    // initComponent에서 검색어를 채울 때 발생하는 첫 텍스트 변경은 자동 검색하지 않음
    private boolean isFirst = true;


    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // While isFirst is true, the change is ignored and the flag is cleared. Only later
            // changes restart the debounce timer.
            Log.d(TAG, "isFirst : " + isFirst);

            if(!isFirst){
                startEditTextTimer();   //타이머 시작
            }

            isFirst = false;

        }
    };

    // 추천 검색어를 누를 경우
    private View.OnClickListener onClickListenerSearchWord = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The tag is the word string stored by initWord. setText also notifies the
            // TextWatcher, which can schedule a timed search on top of the immediate one started
            // below from page key "0".
            final String searchWord = (String) view.getTag();
            mSearchEditText.setText(searchWord);
            mSearchText = searchWord;
            mNextKey = "0";
            loadContentsList();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");

        isFirst = true;

        final Bundle args = getArguments();

        if (args != null) {

            // Without the key the query is empty, and loadContentsList skips the request for an
            // empty query.
            mSearchText = args.getString("keyword", "");
            mNextKey = "0";
        }
        // An adapter left over from an earlier view is dropped together with its items, so the
        // next data creates a new adapter for the new RecyclerView.
        if (mMovieListReCyclerViewAdapter != null) {
            mContentsItemArrayList.clear();
            mNextKey = "0";
            mMovieListReCyclerViewAdapter = null;
        }


        // Called only after the keyword, the page key and the adapter reset above are in place, so
        // the parent works with the new values.
        super.onActivityCreated(savedInstanceState);

        //컨텐츠 검색리스트
        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(), "콘텐츠 검색");

        //페이지뷰 카운트
        Common3dAdver.addPageViewCount();
        // 검색은 정렬 "0"으로 고정
        mOrder = "0";
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        // Cancels a pending auto-search so that its task doesn't read the field and post a search
        // after the fragment is gone.
        stopEditTextTimer();
        super.onDestroy();
    }


    @Override
    protected void initComponent() {

        super.initComponent();

        Log.d(TAG, "initCompenent");


        // 부모 헤더는 쓰지 않음
        mParentView.findViewById(R.id.header_myMovieList_Layout).setVisibility(View.GONE);


        // Kept for showing the keyboard below and hiding it in onClick and onEditorAction.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        mSortLay = (LinearLayout) mParentView.findViewById(R.id.movieList_sort_menu_lay);
        mSortLay.setVisibility(View.GONE);


        // 컨텐츠 없을 경우 추천검색어 보이도록 변경
        mWordLay = (LinearLayout) mParentView.findViewById(R.id.movieList_recommendWord_lay);
        mWordRootLay = (LinearLayout) mParentView.findViewById(R.id.movieList_recommendWord_root_lay);
        // The listener runs on each layout pass of the word area until it removes itself in its
        // no-results branch.
        mWordRootLay.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);


        mWordTextView = (TextView) mParentView.findViewById(R.id.movieList_recommendWord_textView);
        mWordTextView.setVisibility(View.VISIBLE);
        mRecommendTextView = (TextView) mParentView.findViewById(R.id.movieList_recommendTextView);


        mSearchEditText = (EditText) mParentView.findViewById(R.id.header_search_editText);
        mSearchEditText.setVisibility(View.VISIBLE);
        mSearchEditText.requestFocus();
        // The saved query is filled in before the watcher is attached, so this setText doesn't
        // notify it.
        mSearchEditText.setText(mSearchText);
        // Removing before adding keeps a single watcher when initComponent runs again for a new
        // view.
        mSearchEditText.removeTextChangedListener(mTextWatcher);
        mSearchEditText.addTextChangedListener(mTextWatcher);


        mHeaderTextView.setVisibility(View.INVISIBLE);
        mHeaderRightButton1.setVisibility(View.INVISIBLE);

        // The grid stays invisible until a response with results makes it visible.
        mRecyclerView.setVisibility(View.INVISIBLE);
        // 소트 메뉴 변경
        mSort1Button.setText("전체");
        mSort2Button.setText("무제한 B관");

        mSort3Button.setText("플러스 A관");


        // An earlier result list keeps the hint hidden. Without one, the prompt text is shown.
        if (mSearchResultContentsArrayList.size() > 0) {
            // 개체로 있는 경우 >  GONE 처리
            mEmptyTextView.setVisibility(View.GONE);
        } else {

            // 개체가 없는 경우 > VISIBLE 처리
            mEmptyTextView.setVisibility(View.VISIBLE);

            mEmptyTextView.setText("제목, 배우, 감독 이름 등으로 검색해 주세요.");
        }


        mHeaderRightButton2.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.search_cancel));


        // 검색 화면 들어왔을때 검색어가 없으면 키보드 올라오도록
        if (mSearchText.equals("")) {
            // The keyboard is forced open only when there is no query, for example when the
            // fragment was opened without a "keyword" argument.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        goneBanner();
        // Clicks on the clear button arrive in this class's onClick.
        mHeaderRightButton2.setOnClickListener(this);
        mSearchEditText.setOnEditorActionListener(this);

    }


    /**
     * Debounces typing. Each call cancels the pending timer and schedules a new one-shot task 1000
     * ms later. For example, typing "a", "b", "c" 300 ms apart leads to one search for "abc" about
     * a second after the last key.
     */
    private void startEditTextTimer() {

        Log.d(TAG, "startEditTextTimer...");

        if (mEditTextTimer != null) {

            stopEditTextTimer();
        }

        mEditTextTimer = new Timer();

        mEditTextTimerTask = new TimerTask() {//TimerTask 를 상속받는 객체를 생성한다.

            // Runs on the Timer's own thread, not the main thread. That is why the search, which
            // changes the list the grid shows, and the clear-button click below are posted to the
            // main looper.
            @Override
            public void run() {

                Log.e(TAG, "자동 검색 엔진. ");
                // Trimming makes whitespace-only input count as empty, which leads to the
                // clear-button click instead of a search.
                mSearchText = mSearchEditText.getText().toString().trim();


                if (!mSearchText.equals("")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {

                            // A new query always starts from the first page with an emptied list,
                            // so results of the old query aren't mixed in.
                            mNextKey = "0";
                            mContentsItemArrayList.clear();

                            callSearch();
                        }
                    });
                } else {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {

                            // performClick runs the clear button's onClick on the main thread, the
                            // same path as the keyboard action with an empty query.
                            mHeaderRightButton2.performClick();
                        }
                    });

                }
            }
        };

        mEditTextTimer.schedule(mEditTextTimerTask, 1000);
    }


    /**
     * Timer.cancel discards a task that hasn't run yet. Nulling the field makes startEditTextTimer
     * create a new Timer next time.
     */
    private void stopEditTextTimer() {

        if (mEditTextTimer != null) {
            mEditTextTimer.cancel();
            mEditTextTimer = null;
        }
    }


    private void callSearch() {
        String isAdult;
        // 액티비티가 없으면 기본값 "1"
        if (getActivity() == null) {
            // Without an activity, the filter preference can't be read, so the flag falls back to
            // "1".
            isAdult = "1";
        } else {
            isAdult = CommonFilterAdult.getFilterAdultContentsValue(getActivity());
        }


        // The token is the MD5 of ccode, snack, query, page key, limit and adult flag concatenated
        // in that order. All of these except ccode are also sent as parameters, so changing a
        // parameter or the order here changes the token the server receives.
        String token = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack
                                               + mSearchText + mNextKey + CommonParamValue.sLimit + isAdult);

        mCallSearch = mRetroApiService.search(CommonUserData.sSnack, mSearchText, mNextKey, CommonParamValue.sLimit, isAdult, token);
        // The response reaches the shared callback through its mCallSearch branch.
        mCallSearch.enqueue(callback);

    }


    /**
     * RecycleView에 표시하게될 컨텐츠 리스트 를 API로 부터 불러옴.
     */
    @Override
    protected void loadContentsList() {

        // Sends a request only for a non-empty query, so a screen opened without a keyword shows
        // the prompt. Paging uses whatever mNextKey holds, and callers set it to "0" for a new
        // query.
        Log.d(TAG, "loadContentsList...  " + mSearchText);

        if (mSearchText != null && !mSearchText.equals("")) {

            Log.d(TAG, "검색 통신처리");
            // 검색 통신 처리
            callSearch();
        }


    }

    private void loadSearchWord() {

        Log.d(TAG, "loadSearchWord...");

        // The response is handled in the callback's mCallSearchWord branch, which passes the word
        // list to initWord.
        mCallSearchWord = mRetroApiService.searchWord();
        mCallSearchWord.enqueue(callback);
    }


    @Override
    public void onClick(View view) {

        // Set before delegating to the parent, so the parent's click handling sees the search
        // flag.
        mIsSearchOrder = true;

        super.onClick(view);

        switch (view.getId()) {

            case R.id.header_left_Button1:      // 뒤로가기 버튼

                // The back button also closes the keyboard bound to the search field's window.
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                break;

            case R.id.header_rightButton2:      // 검색 지우기 버튼

                // In this method the clear case only logs.
                Log.i(TAG, "검색 지우기 버튼 클릭");
                break;

        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {

        Log.d(TAG, "onEditorAction..");

        switch (action) {

            // Only the search action is consumed with true. Any other action returns false and is
            // left to the default handling.
            case EditorInfo.IME_ACTION_SEARCH:  // 키보드 눌렀을 경우 돋보기 버튼

                // Stopping the timer keeps the debounce task from sending a second request for the
                // same text.
                stopEditTextTimer();

                mNextKey = "0";

                mSearchText = mSearchEditText.getText().toString().trim();

                Log.d(TAG, "검색 키패드 이벤트 이후 검색어 : " + mSearchText);

                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);


                // Old items are removed and the adapter notified, so the grid empties before the
                // new results arrive.
                if (mContentsItemArrayList != null) {

                    if (mContentsItemArrayList.size() != 0) {
                        mContentsItemArrayList.clear();

                        if (mMovieListReCyclerViewAdapter != null) {
                            mMovieListReCyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // An empty query takes the same path as the clear button instead of sending a
                // request.
                if (mSearchText.equals("")) {

                    mHeaderRightButton2.performClick();
                } else {

                    loadContentsList();
                }


                return true;

            default:
                Log.d(TAG, "키보드 버튼 디폴트 이벤트");
                return false;
        }
    }

    @Override
    protected void setUIData(ArrayList<BaseContentsItem> nonSearchResultArraylist) {


        Log.d(TAG, "setUIData... nonSearchResultArraylist : " + nonSearchResultArraylist.size());

        if (nonSearchResultArraylist != null && nonSearchResultArraylist.size() != 0) {

            // Items are appended to this list, so callers clear it first when a fresh no-result
            // screen should start from empty.
            mNonSearchResultContentsArrayList.addAll(nonSearchResultArraylist);

            //표시할 컨텐츠가 있으면...
            if (mNonSearchResultContentsArrayList.size() != 0) {
                //다음페이지를 위한 세션값에 다음 페이지 인덱스 값을 저장
                mNextKey = mNonSearchResultContentsArrayList.get(mNonSearchResultContentsArrayList.size() - 1).getNext_key();

                //메세지,하단 이미지 View
                mEmptyTextView.setText("검색 결과가 없습니다.\n단어 위주로 다시 검색해 주세요.");
                mEmptyTextView.setVisibility(View.VISIBLE);

                // The no-result message, the recommendation label and the grid show together, so
                // the delivered contents appear under the message.
                mRecommendTextView.setVisibility(View.VISIBLE);

                //리싸이클러뷰
                mRecyclerView.setVisibility(View.VISIBLE);

            } else {

                //Error Log
                Log.d(TAG, "NextKey를 얻어올 수 있는 사이즈가 적합하지 않습니다.");

                //리싸이클러뷰
                mRecyclerView.setVisibility(View.INVISIBLE);

                //메세지,하단 이미지 View
                mEmptyTextView.setVisibility(View.VISIBLE);
            }

            // An existing adapter is reused and notified. The callback sets it to null when
            // switching between result and no-result lists, so a new adapter is bound to this
            // list.
            if (mMovieListReCyclerViewAdapter != null) {

                Log.i(TAG, "notifiDataSetChanged..");

                mMovieListReCyclerViewAdapter.notifyDataSetChanged();

            } else {

                //어댑터 생성
                mMovieListReCyclerViewAdapter = new MovieListReCyclerViewAdapter(mNonSearchResultContentsArrayList);
                mMovieListReCyclerViewAdapter.setOnItemClickListener(mOnItemClickAdapterListener);

                mMovieListReCyclerViewAdapter.setmEndlessListener(this);

                //RecyclerView 꾸미기
                mRecyclerView.removeItemDecoration(mGridSpacingItemDecoration);
                mGridSpacingItemDecoration = new GridSpacingItemDecoration(getActivity(), false);
                mRecyclerView.addItemDecoration(mGridSpacingItemDecoration);

                mRecyclerView.setAdapter(mMovieListReCyclerViewAdapter);
            }

        } else {

            Log.d(TAG, "list가 0이거나 null 입니다.");

        }
    }


    /**
     * Lays out the recommended words as wrapped rows of tag boxes. It fills one horizontal row
     * until the next word would exceed the root layout's width, then starts a new row with that
     * word.
     */
    private void initWord(ArrayList<String> wordList) {

        Log.d(TAG, "인기 검색어 세팅");
        mWordRootLay.removeAllViews();
        // The width is only known after layout, which is why words are requested from the global
        // layout listener. With a width of 0, every row would hold a single word.
        int maxWidth = mWordRootLay.getWidth();
        Log.d(TAG, "maxWidth : " + maxWidth);
        int wholeCount = 0;
        int currentLineWidth = 0;

        // 라인 레이아웃을 만든다.
        while (wholeCount < wordList.size()) {   // 다 꺼낼때까지 계속.

            // A detached fragment has no context for creating views, so building stops.
            if (getActivity() == null) {
                return;
            }


            LinearLayout lineLay = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lineLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            lineLay.setOrientation(LinearLayout.HORIZONTAL);
            lineLay.setGravity(Gravity.CENTER);
            lineLayParams.bottomMargin = (int) UIUtils.convertDpToPixel(9, getActivity());

            lineLay.setLayoutParams(lineLayParams);

            // 글자 뷰를 만든다. 글자뷰는 라인레이아웃에 들어가게 된다.
            for (int j = wholeCount; j < wordList.size(); j++) {   // 남아있는 전체 개수만큼만 감.

                final String word = wordList.get(j);    // 하나 꺼냄.

                // 한개 뷰 만들기.
                TextView wordBox = new TextView(getActivity());
                LinearLayout.LayoutParams wordBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                wordBoxParams.rightMargin = (int) UIUtils.convertDpToPixel(9, getActivity());   //컨텐츠 사이 간격
                wordBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.word_text_size));
                wordBox.setText(word);
                wordBox.setTextColor(Color.parseColor("#6f30c6"));
                wordBox.setBackgroundResource(R.drawable.tagbox);
                wordBox.setGravity(Gravity.CENTER);
                wordBox.setLayoutParams(wordBoxParams);
                // measure(0, 0) uses UNSPECIFIED specs, giving the box's natural width before it
                // is attached.
                wordBox.measure(0, 0);

                wordBox.setTag(word);
                wordBox.setOnClickListener(onClickListenerSearchWord);


                // Each word adds its measured width plus a 9dp gap. For example, with a 300px row
                // and 10px gaps, words of 120, 100 and 90px give 130, 240 and then 340, so the
                // third word moves to the next row.
                currentLineWidth = currentLineWidth + wordBox.getMeasuredWidth() + (int) UIUtils.convertDpToPixel(9, getActivity());  //컨텐츠 사이 간격

                // 현재 뷰를 추가했을 때 라인 너비를 초과하는 경우. 빈 라인이면 너무 긴 단어라도 넣는다.
                if (currentLineWidth > maxWidth && lineLay.getChildCount() > 0) {
                    // The overflowing word is neither added nor kept in the width. The outer loop
                    // restarts at wholeCount, so the word is measured again as the first word of
                    // the new line.
                    currentLineWidth = 0;   // 라인 너비 초기화
                    // 다음 라인부터 다시 채우게 하기 위해서.
                    break;
                }

                lineLay.addView(wordBox);   // 라인레이아웃에 글자 뷰를 넣는다.
                wholeCount++;
            }
            // A row is added once it is full or once all words are placed.
            mWordRootLay.addView(lineLay);
        }
    }

    /**
     * Hides the word area while search results exist and keeps listening. With no results, it
     * requests the words once and removes itself, so a new layout pass doesn't send the request
     * again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            if (mSearchResultContentsArrayList != null) {

                if (mSearchResultContentsArrayList.size() > 0) {
                    mWordLay.setVisibility(View.GONE);
                } else {    // 검색 결과가 없으면 추천 검색어를 불러옴

                    Log.d(TAG, "onGlobalLayoutListener...");
                    loadSearchWord();
                    mWordRootLay.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            }
        }
    };


    /**
     * One callback for the three requests. Each branch compares the finished call with a stored
     * Call field, so a response whose Call is no longer stored is ignored.
     */
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {

            Log.i(TAG, "onResponse...");

            if (response != null) {

                int retVal;

                String jsonResponse = response.body().toString();


                // Content-list response. "0" shows the results through the parent, and "-3" shows
                // the no-result layout through this class's setUIData.
                if (call == mCallContentsSearchList) {  // 콘텐츠 검색 리스트 통신 결과

                    mWordLay.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams emptyTextViewParams = (RelativeLayout.LayoutParams) mEmptyTextView.getLayoutParams();
                    ContentsSearchList listModel;

                    try {

                        listModel = mGson.fromJson(jsonResponse, ContentsSearchList.class);

                    } catch (JsonSyntaxException e) {
                        Log.d(TAG, "JSON 형식 오류..");
                        return;
                    }


                    String retCode = listModel.getRetval();

                    if (retCode.equals("0")) {

                        //검색 결과 있음
                        ContentsSearchList.Output output = listModel.getOutput();

                        mCount = output.getCount();



                        //컨텐츠 갯수가 0?
                        if (mCount.equals("0")) {
                            //메세지,리싸이클러뷰, 하단 이미지를 INVISIBLE

                            mEmptyTextView.setText("검색 결과가 없습니다.\n단어 위주로 다시 검색해 주세요.");
                            mEmptyTextView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.INVISIBLE);
                        } else {

                            mEmptyTextView.setText("제목,배우,감독 이름 등으로 검색해 주세요.");
                            mEmptyTextView.setVisibility(View.GONE);
                            mRecommendTextView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                        }

                        mMore = output.getMore();

                        // The response's list replaces the previous one.
                        mSearchResultContentsArrayList = output.getContents_list();
                        // If the no-result contents were showing, their adapter and list are
                        // dropped, so that adapter isn't reused for the search results.
                        if (mNonSearchResultContentsArrayList.size() > 0) {

                            mMovieListReCyclerViewAdapter = null;
                            mNonSearchResultContentsArrayList.clear();
                        }
                        // Calls the parent's setUIData, skipping this class's override, which
                        // handles only no-result contents.
                        FragmentSearch.super.setUIData(mSearchResultContentsArrayList);


                    } else if (retCode.equals("-3")) {

                        //검색 결과 없음
                        Log.d(TAG, "검색결과 없음");
                        ContentsSearchList.Output output = listModel.getOutput();

                        // The message box shrinks to its text with a 22dp top margin, leaving room
                        // for the contents shown below it.
                        emptyTextViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                        if (getActivity() != null) {

                            emptyTextViewParams.topMargin = (int) UIUtils.convertDpToPixel(22, getActivity());
                        }

                        mEmptyTextView.setLayoutParams(emptyTextViewParams);

                        mMore = output.getMore();


                        //내가 갖고 있는 컨텐츠 리스트가 있다면...
                        if (mSearchResultContentsArrayList.size() > 0) {

                            // 빈 화면으로 처리
                            mMovieListReCyclerViewAdapter = null;
                            mSearchResultContentsArrayList.clear();
                        }
                        ArrayList<BaseContentsItem> emptyList = output.getContents_list();

                        // This class's override appends these items to the no-result list and
                        // shows them under the message.
                        setUIData(emptyList);

                    }


                } else if (call == mCallSearchWord) {   // 검색어 통신


                    SearchWord listModel;

                    try {
                        listModel = mGson.fromJson(jsonResponse, SearchWord.class);
                    } catch (JsonSyntaxException e) {

                        Log.d(TAG, "JSON 형식 오류..");
                        return;
                    }

                    retVal = Integer.parseInt(listModel.getRetval());

                    if (retVal == 0) {

                        SearchWord.Output output = listModel.getOutput();
                        ArrayList<String> wordList = output.getSearch_word_list();

                        // Builds the word rows from the response's list.
                        initWord(wordList);
                    } else {

                        // Any non-zero result code shows only a generic error toast.
                        Toast.makeText(getActivity(), "예기치 않은 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                    }


                } else if (call == mCallSearch) {

                    ContentsSearchList listModel = null;

                    try {

                        listModel = mGson.fromJson(jsonResponse, ContentsSearchList.class);


                    } catch (JsonSyntaxException e) {

                        Log.e(TAG, "Json 형식 오류..");
                        return;
                    }

                    mWordLay.setVisibility(View.GONE);

                    ContentsSearchList.Output output = listModel.getOutput();
                    ArrayList<BaseContentsItem> emptyList;

                    RelativeLayout.LayoutParams emptyTextViewParams = (RelativeLayout.LayoutParams) mEmptyTextView.getLayoutParams();
                    // The result code is parsed as an int here, while the other branch compares
                    // strings.
                    int retCode = Integer.parseInt(listModel.getRetval());

                    Log.e(TAG, "mRetval = " + retCode);
                    switch (retCode) {

                        case 0:

                            Log.e(TAG, "검색 성공");
                            mCount = output.getCount();

                            //컨텐츠 갯수가 0?
                            if (mCount.equals("0")) {

                                // This returns unless mNextKey is an empty string. For a new
                                // search with key "0", a zero count returns here without changing
                                // the views.
                                if (!mNextKey.equals("") || mNextKey.equals("0")) {
                                    return;
                                }

                                //메세지,리싸이클러뷰, 하단 이미지를 INVISIBLE

                                mEmptyTextView.setText("검색 결과가 없습니다.\n단어 위주로 다시 검색해 주세요.");
                                mEmptyTextView.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.INVISIBLE);

                            } else {

                                mEmptyTextView.setText("제목,배우,감독 이름 등으로 검색해 주세요.");
                                mEmptyTextView.setVisibility(View.GONE);
                                mRecommendTextView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);

                            }

                            mMore = output.getMore();

                            //어차피 부모가 쓰는 변수니까 값을 넣어주자!

                            mSearchResultContentsArrayList = output.getContents_list();
                            if (mNonSearchResultContentsArrayList.size() > 0) {

                                mMovieListReCyclerViewAdapter = null;
                                mNonSearchResultContentsArrayList.clear();
                            }

                            // Calls the parent's setUIData, skipping this class's override, which
                            // handles only no-result contents.
                            FragmentSearch.super.setUIData(mSearchResultContentsArrayList);


                            break;
                        case -3:
                            Log.d(TAG, "검색결과 없음");
                            // A "-3" is handled only for the first page (key "0"). While paging,
                            // it is ignored and the items already shown stay.
                            if( !mNextKey.equals("0")){

                                return;

                            }
                            // Clearing first makes setUIData's addAll start from empty instead of
                            // appending to an earlier no-result list.
                            mNonSearchResultContentsArrayList.clear();
                            emptyTextViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                            if (getActivity() != null) {

                                emptyTextViewParams.topMargin = (int) UIUtils.convertDpToPixel(22, getActivity());
                            }

                            mEmptyTextView.setLayoutParams(emptyTextViewParams);


                            mMore = output.getMore();


                            //내가 갖고 있는 컨텐츠 리스트가 있다면...
                            if (mSearchResultContentsArrayList.size() > 0) {

                                // 빈 화면으로 처리
                                mMovieListReCyclerViewAdapter = null;
                                mSearchResultContentsArrayList.clear();
                            }
                            emptyList = output.getContents_list();

                            // setUIData reads the list's size in its first log line, so a null
                            // list is replaced with an empty one. An empty list is then only
                            // logged there.
                            if (emptyList == null) {

                                emptyList = new ArrayList<>();
                            }


                            setUIData(emptyList);

                            break;

                        case -1:

                            // An auth failure only logs, and the screen keeps its current state.
                            Log.d(TAG, "Auth 검증 실패");


                            break;
                        default:
                            break;

                    }


                }
            }
        }


        // A failed request does nothing, so the screen keeps whatever it showed before.
        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

}
