/*
 * Builds the main screen as a list of sections. On every bind, each row's container is emptied and
 * refilled with a custom view chosen by the item's view_type and img_cnt. Played-movie pagers,
 * movie pagers, category grids, an adult menu and banner views are created fresh per bind and
 * wired to listeners stored in the adapter, so the setters must run before rows bind. The last row
 * gets bottom padding that clears the banner view, whose height is read at bind time. The activity
 * passed in must be a MainActivity because it is cast.
 */
package elveza.bflix.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import elveza.bflix.CustomView.CategoryView;
import elveza.bflix.CustomView.CustomAdultView;
import elveza.bflix.CustomView.CustomMainBannerView;
import elveza.bflix.CustomView.MoviePlayedViewPagerView;
import elveza.bflix.CustomView.MovieViewPagerView;
import elveza.bflix.Interface.OnClickAdultViewListener;
import elveza.bflix.Interface.OnClickBannerViewListener;
import elveza.bflix.JSONData.Main;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

public class MainReCyclerViewAdapter extends RecyclerView.Adapter<MainReCyclerViewAdapter.ViewHolder> {

    private static final String TAG = "MainReCycleViewAdapter";

    private FragmentManager mFragmentManager = null;
    private ArrayList<Main.MainListItem> mMainListItemArray;
    private RelativeLayout mBannerView;
    /**
     * The same activity after the cast, used as both the item click listener and the category
     * click listener of category views.
     */
    private MainActivity mListener;
    public Activity mActivity;
    /**
     * Refreshed from the banner view each time the last row binds.
     */
    private float mBannerHeight = 0;
    private final int PADDING_BOTTOM = 30; //마지막 position안에 패딩 값

    private OnClickAdultViewListener mOnClickAdultListener = null;
    private OnClickBannerViewListener mOnClickBannerListener = null;

    /**
     * Passed to each new adult view together with its menu list.
     */
    private String mDefaultAdultSectionNo = "";

    public class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout rootLayout;

        public ViewHolder(View itemView){
            super(itemView);
            rootLayout = (LinearLayout)itemView.findViewById(R.id.category_cardview_root_lay);
        }

    }

    public MainReCyclerViewAdapter(FragmentManager fragmentManager, ArrayList<Main.MainListItem> mainListItemArray, Activity activity){
        mMainListItemArray = mainListItemArray;
        mFragmentManager = fragmentManager;

        mActivity = activity;

        mListener = (MainActivity) activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d(TAG, "onCrateViewHolder viewType : "+viewType);
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_cardview_category_recycler,viewGroup,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        Log.i(TAG, "onBindViewHolder.. position : "+position);

        LinearLayout rootLayout = viewHolder.rootLayout;
        // Holders are recycled across section kinds, so the previous child must be removed before
        // a new one is added. Otherwise a recycled row would stack two sections.
        rootLayout.removeAllViews();

        //배너 위치 추가
        if(position == mMainListItemArray.size() - 1){
            // mBannerView must be set before the last row binds. Example: a banner 120 px tall
            // gives 30 + 120 = 150 px of bottom padding; a height of 0, as before the banner is
            // laid out, gives only 30.
            mBannerHeight = mBannerView.getHeight();
            Log.d(TAG, "BannerHeight : "+mBannerHeight);

            rootLayout.setPadding(0, 0, 0, (mBannerHeight > 0) ? (PADDING_BOTTOM+(int)mBannerHeight) : PADDING_BOTTOM);
        }else{
            // Resetting the padding clears padding left behind by a holder that previously showed
            // the last row.
            rootLayout.setPadding(0, 0, 0, 0);
        }

        Main.MainListItem viewItem = mMainListItemArray.get(position);

        String view_type = viewItem.getView_type();
        String img_cnt = viewItem.getImg_cnt();

        Log.d(TAG, "viewType : "+view_type+" img_cnt : "+img_cnt);

        // Only the listed view_type values add a child; any other value leaves the row empty.
        if(view_type.equals("1")){ //별도의 뷰
            MoviePlayedViewPagerView moviePlayedViewPagerView = new MoviePlayedViewPagerView(mActivity, mFragmentManager, viewItem);
            rootLayout.addView(moviePlayedViewPagerView);
        }else if(view_type.equals("0")){
            // Within type "0", img_cnt "1" builds a movie pager and "3" a category view; other
            // counts leave the row empty.
            if(img_cnt.equals("1")){
                int category_position = viewItem.getPosition();
                Log.d(TAG, "추천동영상 ViewPagerPosition : "+category_position);
                MovieViewPagerView movieViewPagerView;

                // The pager in the first row gets true and hides its title; pagers in later rows
                // get false and show theirs.
                if(position == 0){
                    movieViewPagerView = new MovieViewPagerView(mActivity, mFragmentManager, viewItem, category_position,true);
                    movieViewPagerView.setVisibleTitleTextView(View.GONE);
                }else{
                    movieViewPagerView = new MovieViewPagerView(mActivity, mFragmentManager, viewItem, category_position, false);
                    movieViewPagerView.setVisibleTitleTextView(View.VISIBLE);
                }

                rootLayout.addView(movieViewPagerView);
            }
            else if(img_cnt.equals("3")){

                int category_position = viewItem.getPosition();

                CategoryView categoryView = new CategoryView(mActivity, viewItem, mActivity, category_position);
                categoryView.setOnItemClickListener(mListener);
                categoryView.setOnCategoryClickListener(mListener);

                rootLayout.addView(categoryView);

            }
        }else if(view_type.equals("2")){ //성인관 커스텀 뷰

            CustomAdultView customAdultView = new CustomAdultView(mActivity);
            // The listener and default section come from setAdultListener and
            // setAdultDefaultSection and are read here at bind time.
            customAdultView.setEventListener(mOnClickAdultListener);
            customAdultView.setMenuList(viewItem.getMenu_list(), mDefaultAdultSectionNo);

            rootLayout.addView(customAdultView);

        }else if(view_type.equals("3")){ // 배너 커스텀뷰

            Log.d("banner", "view type 3..");

            ArrayList<Main.MainBannerListItem> bannerItemArray = viewItem.getBanner_list();

            CustomMainBannerView customBannerView = new CustomMainBannerView(mActivity, bannerItemArray);
            // Like the adult view, this listener comes from setBannerListener and is read at bind
            // time.
            customBannerView.setOnClickBannerListener(mOnClickBannerListener);

            rootLayout.addView(customBannerView);

        }

    }

    @Override
    public int getItemCount() {
        return mMainListItemArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base value, which is the same for every position, so one holder layout
        // serves all rows and recycling mixes section kinds.
        return super.getItemViewType(position);
    }

    /**
     * Must be called before the last row binds, because that row reads this view's height.
     */
    public void setBannerView(RelativeLayout bannerView){
        mBannerView = bannerView;
    }

    public void setAdultListener(OnClickAdultViewListener listener){
        mOnClickAdultListener = listener;
    }

    public void setAdultDefaultSection(String section){
        mDefaultAdultSectionNo = section;
    }

    public void setBannerListener(OnClickBannerViewListener listener){
        mOnClickBannerListener = listener;
    }

}
