/*
 * Shows a paged grid of contents for one category or tag and lets the user narrow it by
 * sub-category. onCreate reads the arguments, and onActivityCreated wires the header, banner and
 * buttons. It then either reattaches the adapter to items that are still held or asks for the
 * first page. loadContentsList picks a tag or category request, and the Retrofit callback parses
 * the reply with Gson and passes the items to setUIData. setUIData appends them, stores the next
 * key and builds the sub-category strip. The adapter reports the visible position through
 * onCurrentPosition, which requests the next page at the end of the list unless mMore is "0" or a
 * request is already running.
 */
package elveza.bflix.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.MovieListReCyclerViewAdapter;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.Interface.EndlessScroll;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.ContentsList;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitWorker;
import elveza.bflix.R;
import elveza.bflix.RecyclerView.GridSpacingItemDecoration;
import elveza.bflix.activity.MainActivity;

/*
*   카테고리 베이스로 컨텐츠 구성.
* */

public class FragmentMovieList extends FragmentBaseMovieList implements EndlessScroll.EndlessScrollListener{
    /**
     * Log tag used for every log call in this fragment.
     */
    private String TAG = "FragmentMovieList";
    /**
     * Set to true when a request starts and set back to false only in onResponse after a reply
     * with retval "0"; while true, onCurrentPosition will not start another page request.
     */
    private boolean loading = false;

    private HorizontalScrollView mHorizontalScrollView = null;
    private LinearLayout mSubCategoryLay;

    // API 요청에 필요한 변수
    private String mCategoryNo;
    private String mCategoryName;
    /**
     * Empty until the user taps a sub-category; it is sent with every category request, so a tap
     * narrows all later pages.
     */
    private String mSubCategoryNo = "";
    /**
     * Stays null until a sub-category is tapped; while null, the sub-category button shows the
     * first entry's name.
     */
    private String mSubCategoryName = null;
    /**
     * Replaced with "" in onCreate when the argument is missing, so the equals("1") check in
     * setBannerView has a string to test.
     */
    private String mIsAdult = "";
    /**
     * Used only by tag requests, which are made when mCallFragment is 3 or 4.
     */
    private String mTagNo="";
    private Call<String> mCallContentsList;

    // 부가 데이터
    private ArrayList<ContentsList.SubCategoryItem> mSubCategoryList = null;

    /**
     * Last vertical scroll offset reported by the RecyclerView; any value above 0 shows the
     * go-to-top button.
     */
    private int mOffset = 0;
    private MainActivity mMainActivity;

    private RelativeLayout mBannerLay;
    private TextView mBannerTextView;
    private Button mBannerButton;

    // subCategory Button
    private Button mSubCategoryButton;
    // goTop Button
    private Button mGoTopButton;

    private TextView mHeaderSelectTextView;
    private Button mHeaderSelectButton;
    private View mHeaderSelectView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments carry the category, adult flag, tag and the caller code under the keys
        // read below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCategoryNo = bundle.getString("category_no");
            mCategoryName = bundle.getString("category_name");
            mIsAdult = bundle.getString("is_adult");
            mTagNo = bundle.getString("tag_no");
            // Guards against a missing "is_adult" argument only; the other strings may still be
            // null.
            if(mIsAdult==null){
                mIsAdult = "";
            }

            // The caller code decides both the header icon in initComponent and the request kind
            // in loadContentsList.
            mCallFragment = bundle.getInt("CALL");

            Log.i(TAG, "category_no : " + String.valueOf(mCategoryNo) + " isAdult : " + mIsAdult);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the go-to-top button from the remembered offset when the fragment comes back.
        visibleGoTopButton();
        // Rebuilds the sub-category strip after a view rebuild, because onDestroyView empties the
        // layout. When the children are still present, createSubCategoryView returns early, so
        // entries are not added twice.
        if(mSubCategoryList!=null && mSubCategoryList.size() > 0) {
            mSubCategoryLay.setVisibility(View.VISIBLE);
            createSubCategoryView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //컨텐츠 리스트 Fragment와 Activity를 연결
        mMainActivity = (MainActivity) getActivity();


        // Counted on every onActivityCreated, including when the fragment returns with items it
        // already holds.
        Common3dAdver.addPageViewCount();// 페이지 뷰 카운트

        initComponent();

        // When items from earlier pages are still held, only the adapter is reattached and nothing
        // is fetched again.
        if (mContentsItemArrayList != null && mContentsItemArrayList.size() != 0) {
            mRecyclerView.setAdapter(mMovieListReCyclerViewAdapter);
        } else {
            loadContentsList();
        }
    }

    protected void initComponent() {
        Button leftButton = (Button) mParentView.findViewById(R.id.header_left_Button1);
        TextView headerTitleTextView = (TextView) mParentView.findViewById(R.id.header_left_textView);
        headerTitleTextView.setText(mCategoryName);

        Button rightButton = (Button) mParentView.findViewById(R.id.header_rightButton1);
        rightButton.setVisibility(View.INVISIBLE);

        // Picks the left icon: a caller code of 0 or 4 gets the back icon, and any other code, for
        // example 2, gets the menu icon.
        if (mCallFragment != 0) {
            if (mCallFragment == 4) {
                leftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
            } else {
                leftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.main_leftmenu_icon));
            }
        } else {
            leftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
        }

        mHeaderSelectView = mParentView.findViewById(R.id.header_myMovieList_Layout);
        mHeaderSelectView.setVisibility(View.GONE);

        mBannerLay = (RelativeLayout) mParentView.findViewById(R.id.movieList_banner_lay);
        mBannerTextView = (TextView) mParentView.findViewById(R.id.movieList_banner_textView);
        mBannerButton = (Button) mParentView.findViewById(R.id.movieList_banner_goButton);

        mHorizontalScrollView = (HorizontalScrollView) mParentView.findViewById(R.id.movieList_subCategory_expendable_scrollview);
        mSubCategoryLay = (LinearLayout) mParentView.findViewById(R.id.movieList_subCategory_expendable_lay);
        mSubCategoryButton = (Button) mParentView.findViewById(R.id.movieList_subCategory_Button);
        mGoTopButton = (Button) mParentView.findViewById(R.id.movieList_goTop_Button);

        // SECTION_TYPE "2" selects the "_a" drawable variants, here and for the separators in the
        // strip.
        if (CommonUserData.SECTION_TYPE.equals("2")) {
            mSubCategoryButton.setBackgroundResource(R.drawable.category_bg_a);
        } else {
            mSubCategoryButton.setBackgroundResource(R.drawable.category_bg);
        }

        mSubCategoryButton.setOnClickListener(this);
        mGoTopButton.setOnClickListener(this);
        mBannerLay.setOnClickListener(this);
        mBannerButton.setOnClickListener(this);
        // The listener keeps mOffset current so the go-to-top button can follow the scroll
        // position.
        mRecyclerView.addOnScrollListener(onScrollListener);

        // The banner text is set first, then MainActivity.checkShowBanner decides whether the
        // banner is shown.
        setBannerView();
        showBanner();
    }

    // data binding
    protected void setUIData(ArrayList<BaseContentsItem> list) {
        // An empty or null page returns before anything changes, so the empty-text view, the
        // banner and the sub-category strip are not updated for that reply.
        if (list == null || list.size() == 0) {
            Log.d(TAG, "list가 0이거나 null 입니다.");
            return;
        }
        // Items build up across pages; the list is cleared only when a sub-category is picked.
        mContentsItemArrayList.addAll(list);
        //다음 리스트를 받아오기 위한 nextkey값을 저장
        int contentsListSize = mContentsItemArrayList.size();
        if (contentsListSize != 0) {
            // The last item's next key is sent with the next request to get the page that follows
            // it.
            mNextKey = mContentsItemArrayList.get(contentsListSize - 1).getNext_key();
            //리스트가 비어있지 않은 경우
            mRecyclerView.setVisibility(View.VISIBLE);
            //텍스트 삭제
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "NextKey를 얻어올 수 있는 사이즈가 적합하지 않습니다.");
            //리스트가 비어있는 경우
            mRecyclerView.setVisibility(View.GONE);
            //텍스트 삽입
            mEmptyTextView.setVisibility(View.VISIBLE);
        }

        // Adapter가 있으면 갱신
        if (mMovieListReCyclerViewAdapter != null) {
            Log.i(TAG, "notifiDataSetChanged..");
            // An adapter already exists, so it only needs to redraw after the new items are
            // appended.
            mMovieListReCyclerViewAdapter.notifyDataSetChanged();
        } else {    // Adapter가 없다면 생성
            Log.i(TAG, "New Adapter..");
            // Created for the first page. It gets the item click listeners and this fragment as
            // its endless-scroll listener, which is how onCurrentPosition is reached.
            mMovieListReCyclerViewAdapter = new MovieListReCyclerViewAdapter(mContentsItemArrayList);
            mMovieListReCyclerViewAdapter.setOnItemClickListener(this.mOnItemClickAdapterListener);
            mMovieListReCyclerViewAdapter.setOnItemClickSearhSceneAdapterListener(mSearchSceneAdapterListener);
            mMovieListReCyclerViewAdapter.setmEndlessListener(this); // 리사이클러뷰 엔들리스
            // Stable ids let the RecyclerView keep item views matched across notifyDataSetChanged.
            mMovieListReCyclerViewAdapter.setHasStableIds(true);

            // Any earlier decoration is removed before a new one is added, so grid spacing is not
            // applied twice when the adapter is created again.
            mRecyclerView.removeItemDecoration(mGridSpacingItemDecoration);
            if (getActivity() != null) {
                // GridSpacingItemDecoration 세팅
                mGridSpacingItemDecoration = new GridSpacingItemDecoration(getActivity(), true);
                mRecyclerView.addItemDecoration(mGridSpacingItemDecoration);
            }
            mRecyclerView.setAdapter(mMovieListReCyclerViewAdapter);
        }
        // The banner is shown only when sItemId is empty and sUser_pay is not "1". When
        // sPremiumAdFlag is true, the visibility set by showBanner stays as it is.
        if (!CommonUserData.sPremiumAdFlag) {
            if (CommonUserData.sItemId.equals("") && !CommonUserData.sUser_pay.equals("1")) {
                mBannerLay.setVisibility(View.VISIBLE);
            } else {
                mBannerLay.setVisibility(View.GONE);
            }
        }
        // Called after every page, because each reply replaces mSubCategoryList.
        createSubCategory();
    }

    //CATEGORY 파트에 대한 UI 갱신
    private void createSubCategory() {
        // A null list leaves the strip as it is; an empty list hides both the button and the
        // strip.
        if (mSubCategoryList != null) {
            if (mSubCategoryList.size() > 0) { //서브 카테고리가 있다면
                createSubCategoryView();
            } else { //서브 카테고리가 없다면.
                mSubCategoryButton.setVisibility(View.GONE);
                mHorizontalScrollView.setVisibility(View.GONE);
            }
        }
    }


    private void setBannerView() {
        // An adult flag of "1" selects the adult wording for the banner.
        if (mIsAdult.equals("1")) {
            mBannerTextView.setText(getString(R.string.banner_sectiontype_b_adult));
        } else {
            mBannerTextView.setText(getString(R.string.banner_sectiontype_b));
        }
        mBannerButton.setBackgroundResource(R.drawable.banner_btn);
        mBannerButton.setText("무료 체험");
    }

    private void showBanner() {
        // MainActivity decides whether the banner is shown.
        if (mMainActivity.checkShowBanner()) {
            visibleBanner();
        } else {
            goneBanner();
        }
    }

    public void visibleBanner() {
        mBannerLay.setVisibility(View.VISIBLE);
    }

    public void goneBanner() {
        mBannerLay.setVisibility(View.GONE);
    }

    //서브 카테고리를 만들어주는 메소드
    private void createSubCategoryView() {
        // The strip is built once per view; existing children mean it is already there.
        int childCount = mSubCategoryLay.getChildCount();
        Log.d(TAG, "SubCategoryLay childCount : " + childCount);
        if (childCount > 0) {
            Log.d(TAG, "이미 카테고리 차일드뷰가 존재합니다.");
            return;
        }
        if (getActivity() == null)
            return;
        // Dimension resources come back in pixels and are converted to dp here. The text size is
        // then applied in DIP units, and the margin is converted back to pixels for the layout
        // params.
        float textSizeDp = UIUtils.convertPixelsToDp(getActivity().getResources().getDimension(R.dimen.movielist_category_textSize), getActivity());
        float marginDp = UIUtils.convertPixelsToDp(getActivity().getResources().getDimension(R.dimen.movielist_category_margin), getActivity());
        int textViewWidthPx = 0;
        int subCategoryListItemPosition = 0;
        // Each entry adds a text view, and every entry but the last also adds a separator. For
        // example, 3 entries give text, line, text, line, text, which is 5 children.
        for (ContentsList.SubCategoryItem item : mSubCategoryList) {
            subCategoryListItemPosition++;
            TextView textView = new TextView(getActivity());
            textView.setText(item.getCategory_name());
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
            // The tag holds the sub-category number of the entry.
            textView.setTag(item.getCategory_no());
            textView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = (int) UIUtils.convertDpToPixel(marginDp, getActivity());
            params.rightMargin = (int) UIUtils.convertDpToPixel(marginDp, getActivity());
            textView.setLayoutParams(params);   // 레이아웃을 다시 설정
            // Tapping an entry selects that sub-category and collapses the strip back to the
            // button. It then resets paging by emptying the next key and clearing the items before
            // loading page one of the sub-category.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSubCategoryNo = item.getCategory_no();
                    mSubCategoryName = item.getCategory_name();
                    mSubCategoryButton.setText(mSubCategoryName);
                    mSubCategoryButton.setVisibility(View.VISIBLE);
                    mHorizontalScrollView.setVisibility(View.GONE);

                    mNextKey = "";
                    mContentsItemArrayList.clear();
                    mMovieListReCyclerViewAdapter.notifyDataSetChanged();
                    loadContentsList();
                }
            });
            // measure(0, 0) uses UNSPECIFIED specs, so getMeasuredWidth gives the text's natural
            // width.
            textView.measure(0, 0);

            // Adds an estimated width: the trimmed name length times the text size in pixels, plus
            // the measured width, truncated to int. For example, "Drama" at 14px with a measured
            // width of 60 adds 5*14+60 = 130.
            textViewWidthPx += (item.getCategory_name().trim().length() * getActivity().getResources().getDimension(R.dimen.movielist_category_textSize)) + textView.getMeasuredWidth();
            Log.d(TAG, "textViewWidthPx : " + textViewWidthPx);

            mSubCategoryLay.addView(textView);

            // 구분 이미지 생성
            if ((subCategoryListItemPosition) < mSubCategoryList.size()) {
                // A separator is added only while more entries follow, so none comes after the
                // last one.
                ImageView image = new ImageView(getActivity());
                if (CommonUserData.SECTION_TYPE.equals("2")) {
                    image.setImageResource(R.drawable.category_line_a);
                } else {
                    image.setImageResource(R.drawable.category_line);
                }
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                image.setLayoutParams(lparams);

                // 이미지 너비 더하기

                image.measure(0, 0);
                // Separator widths count toward the total passed to checkWidthScrollView.
                textViewWidthPx += image.getMeasuredWidth(); // 이미지도 더해준다
                mSubCategoryLay.addView(image);
            }
        }

        //텍스트 너비를 체크하여 배경을 적용할 뷰를 결정
        checkWidthScrollView(textViewWidthPx);

        // The button shows the chosen sub-category, or else the first entry. Callers reach this
        // only when the list has at least one entry.
        if( mSubCategoryName != null) {
            mSubCategoryButton.setText(mSubCategoryName);
        }else{
            mSubCategoryButton.setText(mSubCategoryList.get(0).getCategory_name());
        }
        mSubCategoryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Picks where the strip background goes by comparing the estimated width with the scroll view
     * width in dp, with a 1dp tolerance. For example, with a 400dp scroll view, 420dp of entries
     * puts the background on the scroll view, while 300dp puts it on the inner layout so it wraps
     * only the entries.
     */
    private void checkWidthScrollView(int textViewWidthPx) {
        Log.d(TAG, "Child PX : " + textViewWidthPx);
        float childDpSize = UIUtils.convertPixelsToDp(textViewWidthPx, getActivity());
        float scrollViewDpSize = UIUtils.convertPixelsToDp(getResources().getDimension(R.dimen.movielist_scrollView_width), getActivity());
        //전체 텍스트 뷰의 넓이가 스크롤뷰의 넓이보다 넓을 경우
        if (childDpSize > (scrollViewDpSize - 1)) {
            mHorizontalScrollView.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.movielist_category_bg));
            mSubCategoryLay.setBackground(null);
        } else {
            mSubCategoryLay.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.movielist_category_bg));
            mHorizontalScrollView.setBackground(null);
        }
    }


    /**
     * Scroll state changes are only passed on; scrolling updates the offset and the go-to-top
     * button.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The offset is 0 only when the list is at its very top.
            mOffset = recyclerView.computeVerticalScrollOffset();
            Log.d(TAG, "Offset : " + mOffset);
            visibleGoTopButton();
        }
    };

    private void visibleGoTopButton() {
        if (mOffset > 0) {
            mGoTopButton.setVisibility(View.VISIBLE);
        } else {
            mGoTopButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadContentsList() {
        // The base class runs first, then the flag blocks overlapping page requests.
        super.loadContentsList();

        loading = true;
        // Caller codes 3 and 4 list contents by tag. All others list by category and sub-category,
        // with "" and "1" as fixed extra arguments.
        if(mCallFragment == 3 || mCallFragment == 4){
            RetrofitWorker.retrofitWorkerTagContentsList(mMainActivity, mCallContentsList, mTagNo, mNextKey, mOrder, callback);
        } else {
            RetrofitWorker.retrofitWorkerContentsList(mMainActivity, mCallContentsList, mCategoryNo, mSubCategoryNo,
                    mNextKey, mOrder, "", "1", callback);
        }
    }

    /**
     * Handles every page request, including retries started from the network error dialog.
     */
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {

            Log.i(TAG, "onResponse..");
            // A null response or body is dropped without a message, and loading stays true.
            if (response != null && response.body() != null) {
                String rsp = response.body().toString();
                ContentsList contentslist = null;
                try {
                    // Malformed JSON shows a toast and returns; loading stays true.
                    contentslist = mGson.fromJson(rsp, ContentsList.class);
                } catch (JsonSyntaxException e) {
                    Toast.makeText(getActivity(), "통신이 원활 하지 않습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only retval "0" is used as success; any other value is ignored.
                if (contentslist.getRetval().equals("0")) {
                    ContentsList.Output output = contentslist.getOutput();
                    ArrayList<BaseContentsItem> contents_list = output.getContents_list();
                    // 서브 카테고리 정보
                    mSubCategoryList = null;
                    // Replaced on every page; createSubCategoryView builds the strip only while
                    // the layout is empty, so later lists do not change an existing strip.
                    mSubCategoryList = output.getSub_menu_list();
                    // mMore is checked by onCurrentPosition to decide whether another page exists.
                    mCount = output.getCount(); // 갯수
                    mMore = output.getMore(); // 추가 리스트 여부

                    setUIData(contents_list);
                    loading = false;
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // 통신 실패시 네트워크 에러 다이얼로그
            NetworkException.showExceptionNetworkErrorDialog(getActivity(), call.clone(), callback);
        }
    };

    @Override
    public void onCurrentPosition(int position) {
        // Only the last position starts paging; mMore "0" means the server has no further page.
        if (position == mContentsItemArrayList.size() - 1) {
            Log.i(TAG, "현재 뷰의 포지션은 마지막입니다.");
            if (mMore.equals("0")) {
                Log.i(TAG, "다음 콘텐츠가 더이상 없습니다.");
            } else {
                // A request is already running, so this position report is dropped.
                if (loading) {
                    return;
                }
                Log.i(TAG, "다음 콘텐츠가 있습니다.");
                loadContentsList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both the banner area and its button open the premium screen with "1".
            case R.id.movieList_banner_lay:
            case R.id.movieList_banner_goButton:
                mMainActivity.startActivityBannerPremium("1");
                break;
            // Swaps the button for the full sub-category strip; picking an entry swaps them back.
            case R.id.movieList_subCategory_Button:
                Log.d(TAG, "서브 카테고리 버튼");
                mSubCategoryButton.setVisibility(View.GONE);
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                break;
            case R.id.movieList_goTop_Button:
                Log.d(TAG, "상단 이동 버튼");
                // With more than 100 items, the list first jumps to position 50, so the smooth
                // scroll covers at most 50 items.
                if (mContentsItemArrayList.size() > 100) {
                    mRecyclerView.scrollToPosition(50);
                }
                mRecyclerView.smoothScrollToPosition(0);

                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the dynamically added entries so that createSubCategoryView can rebuild them for
        // the next view.
        mSubCategoryLay.removeAllViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestory..");
    }

}
