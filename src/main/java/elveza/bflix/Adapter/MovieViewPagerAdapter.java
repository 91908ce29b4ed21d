/*
 * Builds a fresh FragmentMoviePage for each position of the shared list, passing the item under
 * "BaseContentsItem" and the current recommend flag under "recommend" in its arguments.
 */
package elveza.bflix.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import elveza.bflix.Fragment.FragmentMoviePage;
import elveza.bflix.JSONData.BaseContentsItem;

/**
 * One FragmentMoviePage per content of a main-page category pager. The list is shared with
 * MovieViewPagerView, which appends pages and calls notifyDataSetChanged.
 */
public class MovieViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseContentsItem> mContentsItemArrayList;
    /**
     * Copied into each page's arguments when the page is created, so a later change reaches only
     * pages built after it; pages already built keep the old layout.
     */
    private boolean mRecommendMovieState = false;

    public MovieViewPagerAdapter(FragmentManager fm, ArrayList<BaseContentsItem> list) {
        super(fm);
        mContentsItemArrayList = list;
    }

    /**
     * Read when a page is created: true gives the pages the recommend layout.
     */
    public void setRecommendMovieState(boolean state) {
        mRecommendMovieState = state;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentMoviePage fragment = new FragmentMoviePage();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BaseContentsItem", mContentsItemArrayList.get(position));
        bundle.putBoolean("recommend", mRecommendMovieState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mContentsItemArrayList.size();
    }
}
