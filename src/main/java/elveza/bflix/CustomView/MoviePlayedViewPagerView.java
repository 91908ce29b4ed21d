/*
 * A variant of the movie pager for the videos the user is currently watching. It replaces init to
 * inflate its own layout, build a title from the user's nickname and wire up the pager and arrow
 * buttons, and it replaces setAdapter to use the played-movie adapter. The base constructors call
 * init, so these overrides run inside super(...). The fields here have no initializers, so the
 * values set during that call are not reset afterwards. Every constructor passes position 0 and
 * recommend mode off.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import elveza.bflix.Adapter.MoviePlayedViewPagerAdapter;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.JSONData.Main;
import elveza.bflix.R;

public class MoviePlayedViewPagerView extends MovieViewPagerView {

    private MoviePlayedViewPagerAdapter mAdapter;
    private TextView mTitleTextView;

    public MoviePlayedViewPagerView(Context context, FragmentManager fm, Main.MainListItem mainItem) {
        super(context, fm, mainItem, 0, false);
    }

    public MoviePlayedViewPagerView(Context context, FragmentManager fm, AttributeSet attrs, Main.MainListItem mainItem) {
        super(context, fm, attrs, mainItem, 0, false);
    }

    public MoviePlayedViewPagerView(Context context, FragmentManager fm, AttributeSet attrs, int defStyle, Main.MainListItem mainItem) {
        super(context, fm, attrs, defStyle, mainItem, 0, false);
    }

    @Override
    protected void init(Context context, Main.MainListItem mainItem, int pos) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_customview_played_movie,this);

        Button prevButton = (Button)findViewById(R.id.movie_prev_Button);
        Button nextButton = (Button)findViewById(R.id.movie_next_Button);

        mViewPager = (ViewPager)view.findViewById(R.id.movie_played_viewPager);
        mTitleTextView = view.findViewById(R.id.movie_title_textView);

        // The name is the part of the nickname before the first '@', or the whole nickname if it
        // has none.
        String[] split = CommonUserData.sUserNickName.split("@");
        String szUserName = split[0];

        // 닉네임이 10자 넘어갈 시 10글자에서 말줄임표로 만듬
        if (szUserName.length() > 10) {
            // For example, "abcdefghijkl@x" becomes "abcdefghij...".
            szUserName = szUserName.substring(0, 10) + "...";
        }

        // Appends the Korean caption suffix after the shortened name.
        szUserName += "님이 감상 중인 동영상";
        mTitleTextView.setText(szUserName);

        mMainListItem = mainItem;
        // 카테고리의 카테고리번호(category_no), 추가 콘텐츠 여부(more)
        mCategoryNo = mMainListItem.getCategory_no();
        mMore = mMainListItem.getMore();
        mContentsItemArrayList = mMainListItem.getContents_list();

        // Unlike the base init, this checks for an empty list, so mNextKey stays unset when there
        // are no items.
        if (mContentsItemArrayList.size() > 0) {

            mNextKey = mContentsItemArrayList.get(mContentsItemArrayList.size() - 1).getNext_key();
        }

        // The arrows are hidden when there are fewer than two items to page between.
        if (mContentsItemArrayList.size() < 2){
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
        } else {
            prevButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
        }

        setAdapter();

        mViewPager.addOnPageChangeListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // pos is always 0 from this class's constructors, so restorePosition leaves the pager at
        // the first page.
        restorePosition(pos);
    }

    @Override
    protected void setAdapter() {

        // mFragmentManager was assigned by the base constructor before it called init.
        mAdapter = new MoviePlayedViewPagerAdapter(super.mFragmentManager, mContentsItemArrayList);
        mViewPager.setAdapter(mAdapter);
    }
}
