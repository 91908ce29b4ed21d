/*
 * Creates a new FragmentMoviePlayedPage for each position and passes the item in the fragment
 * arguments under "BaseContentsItem". getCount reads the shared list's size on every call, so
 * items appended to the list become new pages once the pager is notified.
 */
package elveza.bflix.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import elveza.bflix.Fragment.FragmentMoviePlayedPage;
import elveza.bflix.JSONData.BaseContentsItem;

/**
 * One FragmentMoviePlayedPage per title of the continue-watching pager.
 */
public class MoviePlayedViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseContentsItem> mContentsItemArrayList;

    public MoviePlayedViewPagerAdapter(FragmentManager fm, ArrayList<BaseContentsItem> list) {
        super(fm);
        mContentsItemArrayList = list;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentMoviePlayedPage fragment = new FragmentMoviePlayedPage();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BaseContentsItem", mContentsItemArrayList.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mContentsItemArrayList.size();
    }
}
