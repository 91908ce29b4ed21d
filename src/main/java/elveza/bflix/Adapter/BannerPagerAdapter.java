/*
 * Supplies banner pages to a ViewPager and lets the banners loop. When there are two or more
 * banners, the reported count is Integer.MAX_VALUE, and each requested position is wrapped onto
 * the real list by modulo. Every page inflates a banner layout, fills the background from the
 * item's colour string, and loads the banner image with Glide. A tap stores the banner's house-ad
 * object in the tapped view's tag and then passes that view to the one listener given at
 * construction.
 */
package elveza.bflix.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import elveza.bflix.JSONData.Main;
import elveza.bflix.R;

public class BannerPagerAdapter extends PagerAdapter
{
    private final String TAG = "BannerPagerAdapter";

    private Context mContext = null;
    private ArrayList<Main.MainBannerListItem> mBannerList = null;
    /**
     * The banner count is taken once in the constructor, so items added to or removed from the
     * list later are not reflected in paging.
     */
    private int COUNT = 0;
    private View.OnClickListener mListener;

    public BannerPagerAdapter(Context _context, ArrayList<Main.MainBannerListItem> bannerList, View.OnClickListener listener)
    {
        mContext = _context;
        mBannerList = bannerList;
        mListener = listener;
        COUNT = mBannerList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Log.d("banner", "instaniateItem...");

        // Maps the virtual position onto a real banner; with three banners, position 7 gives 7 % 3
        // = 1, the second banner.
        position = position % COUNT;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_banner_view, container, false);

        Main.MainBannerListItem.HouseAd houseAd = mBannerList.get(position).getHouse_ad();

        String imgUrl = houseAd.getBanner_img();
        String color = houseAd.getBg_color();

        final ImageView imageView = (ImageView)view.findViewById(R.id.main_banner_view_imageView);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The house ad goes into the clicked view's tag right before the shared listener
                // is called, which is how the listener tells which banner was tapped.
                view.setTag(houseAd);
                mListener.onClick(view);
            }
        });

        Log.d("banner", "color : " + color);

        // An empty colour string falls back to white; any other value goes to Color.parseColor,
        // which throws IllegalArgumentException for a string it cannot parse, such as one without
        // a leading '#'.
        if (color.equals(""))
            imageView.setBackgroundColor(Color.parseColor("#ffffff"));
        else
            imageView.setBackgroundColor(Color.parseColor(color));

        Glide.with(mContext).load(imgUrl).into(imageView);

        // The inflated view is itself the page key returned to the pager, which is why
        // isViewFromObject compares by identity and destroyItem removes that same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        Log.d(TAG, "destroyItem...");
        container.removeView((View)object);
    }

    @Override
    public int getCount()
    {
        // With one banner the count stays 1, so the pager neither loops nor swipes; from two
        // banners on, the huge count gives effectively endless swiping.
        return COUNT >= 2 ? Integer.MAX_VALUE : COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        Log.d(TAG, "isViewFromObject...");
        return view == object;
    }
}
