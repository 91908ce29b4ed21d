/*
 * Builds the banner pager once, in the constructor, from a fixed list. Taps on any page go through
 * one listener, which passes the tapped view's tag to the banner listener as a HouseAd.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import elveza.bflix.Adapter.BannerPagerAdapter;
import elveza.bflix.Interface.OnClickBannerViewListener;
import elveza.bflix.JSONData.Main;
import elveza.bflix.R;

/**
 * Main-page house-ad banner row: a looping BannerPagerAdapter pager. A tapped banner carries its
 * HouseAd in its tag, which goes to the listener.
 */
public class CustomMainBannerView extends RelativeLayout {

    private OnClickBannerViewListener mListener = null;

    public CustomMainBannerView(Context context, ArrayList<Main.MainBannerListItem> bannerList) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_main_banner, this);

        ViewPager viewPager = findViewById(R.id.view_main_banner_viewPager);
        // The click listener reads mListener at tap time, so setOnClickBannerListener may be
        // called after construction.
        viewPager.setAdapter(new BannerPagerAdapter(context, bannerList, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickBanner((Main.MainBannerListItem.HouseAd) v.getTag());
            }
        }));

        // With two or more banners the page count is endless: start on a later copy of the first
        // banner so the pager can be swiped both ways (ViewPager's float page offsets stay exact
        // at this size, unlike near Integer.MAX_VALUE / 2).
        int size = bannerList.size();
        // With 3 banners the pager opens at page 300, the hundredth copy of the first banner. A
        // single banner or an empty list stays at page 0.
        if (size >= 2)
            viewPager.setCurrentItem(size * 100, false);
    }

    public void setOnClickBannerListener(OnClickBannerViewListener listener) {
        mListener = listener;
    }
}
