/*
 * A horizontal pager showing one category's content list from a main-page item, with a title and
 * either arrow buttons or, in recommend mode, a page indicator and a taller layout. Each
 * constructor stores the context, fragment manager and mode flag, then calls init. init reads the
 * category fields and list from the item, attaches the adapter and restores the start page. On
 * each page change the index is written back to the item. Reaching the third-from-last page
 * requests the next chunk with the stored next key, and the callback appends the results to the
 * same list and notifies the adapter. Subclasses replace init and setAdapter.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.util.ArrayList;

import quarifen.utility.UI.UIConvertUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.MovieViewPagerAdapter;
import elveza.bflix.BFlixUtils.IdGen;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.ContentsList;
import elveza.bflix.JSONData.Main;
import elveza.bflix.Network.RetrofitWorker;
import elveza.bflix.R;

public class MovieViewPagerView extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    protected String TAG = "MovieViewPagerView";
    protected TextView mMovieTitle;
    protected Button mNextButton, mPrevButton;
    private PageIndicatorView mPageIndicatorView;

    protected ViewPager mViewPager = null;
    private MovieViewPagerAdapter mAdapter = null;

    protected FragmentManager mFragmentManager = null;
    protected Main.MainListItem mMainListItem;                  // 메인페이지 콘텐츠 mContentsItemArrayList 를 포함하고 있는 객체
    protected ArrayList<BaseContentsItem> mContentsItemArrayList;
    protected Gson mGson = new Gson();
    protected String mCategoryName = null;
    protected String mCategoryNo = null;
    protected String mNextKey;
    protected String mMore = null;

    protected Call<String> mCallContentsList;

    // 현재 VIEW 가 추천동영상을 담고있는지 판단하기위함
    private boolean mRecommendMovieState = false;

    private Context mContext;

    /**
     * The mode flag must be assigned before init, because init and setAdapter read it.
     */
    public MovieViewPagerView(Context context, FragmentManager fm, AttributeSet attrs, int defStyle, Main.MainListItem mainItem, int pos, boolean state) {
        super(context, attrs, defStyle);
        mContext = context;
        mFragmentManager = fm;
        mRecommendMovieState = state;
        init(context, mainItem, pos);
    }

    public MovieViewPagerView(Context context, FragmentManager fm, AttributeSet attrs, Main.MainListItem mainItem, int pos, boolean state) {
        super(context, attrs);
        mContext = context;
        mFragmentManager = fm;
        mRecommendMovieState = state;
        init(context, mainItem, pos);
    }

    public MovieViewPagerView(Context context, FragmentManager fm, Main.MainListItem mainItem, int pos, boolean state) {
        super(context);
        mContext = context;
        mFragmentManager = fm;
        mRecommendMovieState = state;
        init(context, mainItem, pos);
    }

    /**
     * The last item's next key is read without a size check, so the item's content list must hold
     * at least one entry.
     */
    protected void init(Context context, Main.MainListItem mainItem, int pos){

        Log.d(TAG, "추천영화 페이저 초기화");

        View view = LayoutInflater.from(context).inflate(R.layout.layout_customview_movie,this);

        mMovieTitle = (TextView)findViewById(R.id.movie_title_textView);
        Button prevButton = (Button)findViewById(R.id.movie_prev_Button);
        Button nextButton = (Button)findViewById(R.id.movie_next_Button);
        mPageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);

        mViewPager = (ViewPager)view.findViewById(R.id.movie_viewPager);
        // Each inflated pager gets a freshly generated id, so several instances of this layout on
        // one screen don't share the layout's id.
        mViewPager.setId(IdGen.generateViewId());
        RelativeLayout relativeLayout = view.findViewById(R.id.movie_root_lay);

        mMainListItem = mainItem;
        // 카테고리의 카테고리번호(category_no), 이름(category_name), 추가 콘텐츠 여부(more)

        mCategoryName = mMainListItem.getCategory_name();
        mCategoryNo = mMainListItem.getCategory_no();
        mMore = mMainListItem.getMore();
        mContentsItemArrayList = mMainListItem.getContents_list();
        mNextKey = mContentsItemArrayList.get(mContentsItemArrayList.size()-1).getNext_key();

        mMovieTitle.setText(mCategoryName);

        // Recommend mode hides the arrows, shows the indicator and uses recommend_top_height.
        // Otherwise the arrows show and recommend_default_height is used.
        if (mRecommendMovieState) {

            // 추천영화 사이즈 넓으면서 인디케이터 표시하기위함
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);

            setViewPagerIndicator(view);
            mPageIndicatorView.setVisibility(VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = UIConvertUtils.convertDimenToDp(R.dimen.recommend_top_height, mContext);
            relativeLayout.setLayoutParams(params);
        } else {

            mPageIndicatorView.setVisibility(GONE);
            prevButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = UIConvertUtils.convertDimenToDp(R.dimen.recommend_default_height, mContext);
            relativeLayout.setLayoutParams(params);
        }

        setAdapter();

        mViewPager.addOnPageChangeListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        restorePosition(pos);
    }

    /**
     * ViewPager 인디케이터 설정
     * @param view
     */
    private void setViewPagerIndicator(View view) {
        // The indicator count is set once from the current size, and items appended later by the
        // callback do not change it.
        mPageIndicatorView.setCount(mContentsItemArrayList.size());
        mPageIndicatorView.setSelection(0);
        mPageIndicatorView.setAnimationType(AnimationType.THIN_WORM);
        mPageIndicatorView.setInteractiveAnimation(true);

        // This listener is added alongside the one init registers, so both receive page changes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPageIndicatorView.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void setAdapter() {

        mAdapter = new MovieViewPagerAdapter(mFragmentManager, mContentsItemArrayList);
        mAdapter.setRecommendMovieState(mRecommendMovieState);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Posting delays setCurrentItem until the current message has finished, after the adapter is
     * attached. Position 0 is skipped because the pager already starts there.
     */
    protected void restorePosition(int pos){

        if(pos != 0){
            Handler h =  new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(pos, true);
                }
            });
        }
    }

    public void setVisibleTitleTextView(int visible) {

        mMovieTitle.setVisibility(visible);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 추천동영상 페이지가 바뀌었습니다.
    @Override
    public void onPageSelected(int position) {

        // Storing the selected page on the shared item keeps the position with the data rather
        // than with this view.
        Log.i("추천동영상", "현재 추천동영상의 페이지 포지션은 "+position+" 입니다.");

        // 현재 ViewPager's item position 갱신
        mMainListItem.setPosition(position);
        BaseContentsItem contentsItem = mContentsItemArrayList.get(position);

        // 끝에서 세 번째 아이템이면 다음 콘텐츠를 미리 요청
        if (position == (mContentsItemArrayList.size() - 3)) {

            Log.i(TAG, "현재 뷰의 포지션은 마지막입니다.");

            // A more flag of "0" skips the request. Any other value, or one updated by the
            // callback, allows it.
            if (mMore.equals("0")) {

                Log.i(TAG, "다음 콘텐츠가 더이상 없습니다.");
            } else {

                Log.i(TAG, "다음 콘텐츠가 있습니다.");

                // The request uses the category number and the last known next key, and the
                // callback appends the results.
                RetrofitWorker.retrofitWorkerContentsList(mContext,
                        mCallContentsList,
                        mCategoryNo,
                        "",
                        mNextKey,
                        "1",
                        "0",
                        "1",
                        callback);
            }
        }
    }

    // 콘텐츠 목록 통신처리 callback===================================================
    protected Callback<String> callback = new Callback<String>() {

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // The body is parsed as a ContentsList with Gson, and only a retval of "0" changes any
            // state.
            Log.i(TAG, "콘텐츠 목록 통신처리 성공");
            if (response != null) {
                String szRet = response.body().toString();
                ContentsList contentsList = mGson.fromJson(szRet, ContentsList.class);

                String retVal = contentsList.getRetval();
                if (retVal.equals("0")) {
                    ContentsList.Output output = contentsList.getOutput();
                    mMore = output.getMore();
                    // The appended items go into mContentsItemArrayList, the list passed to the
                    // adapter in setAdapter, and the adapter is then notified.
                    mContentsItemArrayList.addAll(output.getContents_list());
                    // Taking the next key from the new last item makes the following fetch
                    // continue after the appended items.
                    mNextKey = mContentsItemArrayList.get(mContentsItemArrayList.size() - 1).getNext_key();
                    mViewPager.getAdapter().notifyDataSetChanged();
                } else {
                    Log.i(TAG, "콘텐츠 목록 통신 retval 오류 " + retVal);
                }
            }
        }

        // Failures are ignored, and mMore and mNextKey stay unchanged, so selecting the threshold
        // page again repeats the request.
        @Override
        public void onFailure(Call<String> call, Throwable t) {
        }
    };
    // / 콘텐츠 목록 통신처리 callback===================================================

    @Override
    public void onClick(View v) {

        // The arrows step one page forward or back, and ViewPager clamps targets outside the item
        // range.
        switch (v.getId()) {
            case R.id.movie_next_Button:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                break;
            case R.id.movie_prev_Button:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                break;
        }
    }
}
