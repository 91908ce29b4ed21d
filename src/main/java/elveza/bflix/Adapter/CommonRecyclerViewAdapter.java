/*
 * Binds content items to rounded cards in a RecyclerView. For each card it loads the image, shows
 * or hides the premium, update, playy and adult badges, and sets the title. An item with a poster
 * URL enlarges the card to the poster dimensions and hides the text background; the holder keeps
 * the earlier size so a later item without a poster can restore it. When detail resize is on, each
 * new holder waits for layout, sets its height to its width divided by 1.7, and can report that
 * size through a callback. That report is gated by the static
 * DetailSceneWidthHeight.sInitWidthHeightState flag. The resize flag and the size callback are
 * read only when a holder is created, so both must be set before the list is first laid out.
 */
package elveza.bflix.Adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Interface.EndlessScroll;
import elveza.bflix.Interface.OnCallbackSceneWidthHeightListener;
import elveza.bflix.Interface.OnItemClickAdapterListener;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.R;
import elveza.bflix.RecyclerView.DetailSceneWidthHeight;

public class CommonRecyclerViewAdapter extends RecyclerView.Adapter<CommonRecyclerViewAdapter.ViewHolder>
{
    private static final String TAG = "CommonAdapter";

    /**
     * Called without a null check when a thumbnail is clicked, so setOnItemClickListener must run
     * before cards can be tapped.
     */
    public OnItemClickAdapterListener mListener = null;
    public OnCallbackSceneWidthHeightListener mCallbackWidthHeigthListener = null;
    /**
     * Called on every bind without a null check, so the constructor must receive a non-null
     * listener.
     */
    public EndlessScroll.EndlessScrollListener mEndlessScrollListener = null;
    /**
     * Read only in onCreateViewHolder; changing it later affects only holders created afterwards,
     * not cards already on screen.
     */
    public boolean mDetailResizeFlag = false;
    /**
     * Counts holders created over the adapter's life and is used only in the creation log.
     */
    public int onCreateViewHolderCount = 0;
    public Activity mActivity;
    private ArrayList<BaseContentsItem> mContentsItemArrayList = null;

    public CommonRecyclerViewAdapter(ArrayList<BaseContentsItem> data, EndlessScroll.EndlessScrollListener endlessScrollListener, Activity activity)
    {
        Log.d(TAG, "CommonRecyclerViewAdapter construct...");
        mContentsItemArrayList = data;
        mEndlessScrollListener = endlessScrollListener;
        mActivity = activity;
    }

    public void setDetailResize(boolean flag)
    {
        Log.d(TAG, "CommonRecyclerViewAdapter setDetailResize : false");
        mDetailResizeFlag = flag;
    }

    public void setOnCallbackWidthHeight(OnCallbackSceneWidthHeightListener listener)
    {
        mCallbackWidthHeigthListener = listener;

        // Clears the shared static flag that the holder's post-layout step checks, so a measured
        // card may report its size to the new listener.
        DetailSceneWidthHeight.sInitWidthHeightState = false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        onCreateViewHolderCount++;

        Log.d(TAG, "onCreateViewHolder... " + onCreateViewHolderCount);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cardview_common_recycler, parent, false);

        ViewHolder holder = new ViewHolder(view, mDetailResizeFlag, mCallbackWidthHeigthListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        final ViewHolder viewHolder = holder;

        Log.d(TAG, "onBindViewHolder..");

        //endless scroll 리스너
        mEndlessScrollListener.onCurrentPosition(position);

        BaseContentsItem obj = mContentsItemArrayList.get(position);

        String imageUrl = obj.getImg_url();
        String posterImgUrl = obj.getPoster_img_url();
        String title = obj.getTitle();
        String blind = obj.getBlind();
        String premium = obj.getPremium();
        String update_flag = obj.getUpdate_flag();
        String playy_flag = obj.getPlayy_flag();

        RelativeLayout rootLay = viewHolder.rootLay;
        ImageView thumbImageView = viewHolder.thumbImageView;

        // A null poster URL skips this block entirely; an empty one passes the null check but is
        // treated like no poster by the inner test and by the restore step below.
        if (posterImgUrl != null)
        {
            // getLayoutParams returns the live params object, so the width and height set below
            // change it in place.
            RelativeLayout.LayoutParams rootLayParams = (RelativeLayout.LayoutParams) rootLay.getLayoutParams();
            if (!posterImgUrl.equals(""))
            {
                // The thumbnail size is copied only when the holder has not saved one yet, so
                // rebinding a poster card keeps the first thumbnail size instead of saving the
                // poster size.
                if (viewHolder.thumbLayParams == null)
                    viewHolder.thumbLayParams = new RelativeLayout.LayoutParams(rootLayParams);
                DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
                // getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX
                // returns that value unchanged, so the card gets the poster dimension resources in
                // pixels.
                rootLayParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.main_poster_img_width), displayMetrics);
                rootLayParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.main_poster_img_height), displayMetrics);
                rootLay.setLayoutParams(rootLayParams);

                // The poster image replaces the regular thumbnail URL for this card.
                imageUrl = posterImgUrl;
                viewHolder.textBgLay.setVisibility(View.GONE);
            }
        }

        // 포스터를 보였던 카드가 포스터 없는 항목에 재사용되면 썸네일 크기와 글자 배경을 되돌린다
        if ((posterImgUrl == null || posterImgUrl.equals("")) && viewHolder.thumbLayParams != null)
        {
            rootLay.setLayoutParams(viewHolder.thumbLayParams);
            // Clearing the saved size marks the card as thumbnail-sized again, so the next poster
            // item saves a new copy.
            viewHolder.thumbLayParams = null;
            viewHolder.textBgLay.setVisibility(View.VISIBLE);
        }

        ImageView premiumImageView = viewHolder.premiumImageView;

        // Only a premium value of "1" shows the badge; any other value, or null, makes it
        // INVISIBLE, so its space stays in the layout.
        if (premium != null)
        {
            if (premium.equals("1"))
                premiumImageView.setVisibility(View.VISIBLE);

            else
                premiumImageView.setVisibility(View.INVISIBLE);

        }

        else
            premiumImageView.setVisibility(View.INVISIBLE);

        // When update_flag is null, the badge keeps whatever visibility the previous bind left on
        // this recycled view; the playy and blind blocks below work the same way.
        if (update_flag != null)
        {
            TextView update_flag_textView = viewHolder.updateTextView;

            if (update_flag.equals("0"))
                update_flag_textView.setVisibility(View.GONE);

            else
                update_flag_textView.setVisibility(View.VISIBLE);
        }

        if (playy_flag != null)
        {
            TextView playy_flag_textView = viewHolder.playyTextView;

            if (playy_flag.equals("0"))
                playy_flag_textView.setVisibility(View.GONE);

            else
                playy_flag_textView.setVisibility(View.VISIBLE);
        }

        if (blind != null)
        {
            RelativeLayout adultLay = viewHolder.adultLay;
            ImageView adultIconImageView = viewHolder.adultIconImageView;

            // A blind value of "1" shows both the adult cover and its icon; any other non-null
            // value hides both.
            if (blind.equals("1"))
            {
                adultLay.setVisibility(View.VISIBLE);
                adultIconImageView.setVisibility(View.VISIBLE);
            }

            else
            {
                adultLay.setVisibility(View.GONE);
                adultIconImageView.setVisibility(View.GONE);
            }
        }

        // If the load fails, the nofile drawable is shown; DiskCacheStrategy.ALL stores both the
        // source image and the resized result on disk.
        Glide.with(mActivity).load(imageUrl).error(R.drawable.nofile).diskCacheStrategy(DiskCacheStrategy.ALL).into(thumbImageView);
        viewHolder.titleTextView.setText(title);

        // The click looks up the item again by the position captured at bind time and passes both
        // to the item listener.
        viewHolder.thumbImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.i(TAG, "Element onClickListener Position : " + position);

                BaseContentsItem content = mContentsItemArrayList.get(position);

                mListener.OnItemClick(position, content);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        Log.d(TAG, "getItemCount : " + mContentsItemArrayList.size());
        return mContentsItemArrayList.size();
    }

    public void setOnItemClickListener(OnItemClickAdapterListener listener)
    {
        mListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleTextView;
        private ImageView thumbImageView;
        private ImageView premiumImageView;
        private TextView recommendTextView;
        private RelativeLayout adultLay;
        private RelativeLayout textBgLay;
        private RelativeLayout rootLay;
        private ImageView adultIconImageView;
        private TextView updateTextView;
        private TextView playyTextView;
        // 포스터 크기로 바꾸기 전의 썸네일 크기
        private RelativeLayout.LayoutParams thumbLayParams;

        /**
         * Besides finding the card's views, the constructor applies the rounded background and,
         * when resizeFlag is set, sizes the card from its measured width.
         */
        public ViewHolder(View view, boolean resizeFlag, final OnCallbackSceneWidthHeightListener widthHeightListener)
        {
            super(view);

            rootLay = (RelativeLayout) view.findViewById(R.id.common_cardView);
            textBgLay = (RelativeLayout) view.findViewById(R.id.common_cardview_textbg_lay);
            thumbImageView = (ImageView) view.findViewById(R.id.common_cardview_imageView);
            premiumImageView = (ImageView) view.findViewById(R.id.common_cardview_premium_imageView);
            recommendTextView = (TextView) view.findViewById(R.id.common_cardview_recommend_textView);
            titleTextView = (TextView) view.findViewById(R.id.common_cardview_textView);
            adultLay = (RelativeLayout) view.findViewById(R.id.common_cardview_adult_layer);
            adultIconImageView = (ImageView) view.findViewById(R.id.common_caredview_adult_imageView);
            updateTextView = (TextView) view.findViewById(R.id.common_cardview_update_textView);
            playyTextView = (TextView) view.findViewById(R.id.common_cardview_playy_textView);

            UIUtils.setRootLayoutRoundingDrawable(view, rootLay);

            if (resizeFlag)
            {
                RelativeLayout.LayoutParams rootLayParams = (RelativeLayout.LayoutParams) rootLay.getLayoutParams();
                // Only the width is switched to WRAP_CONTENT here; the height is set after layout,
                // when the real width is known.
                rootLayParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

                rootLay.setLayoutParams(rootLayParams);
                // Posting defers the work until after the card has been laid out, so getWidth
                // returns a measured width instead of 0.
                rootLay.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //높이는 width를 1.7 비율로 나누어 적용한다.
                        int s_width = rootLay.getWidth();
                        int s_height = 0;

                        // Integer truncation gives, for example, a width of 340 px a height of
                        // (int)(340 / 1.7) = 200 px.
                        s_height = (int) (s_width / 1.7);

                        // Only reports while the shared flag is false and the height is positive,
                        // so an unmeasured zero-width card never reaches the listener.
                        if (!DetailSceneWidthHeight.sInitWidthHeightState && s_height > 0)
                        {
                            if (widthHeightListener != null)
                                widthHeightListener.onWidthHeight(s_width, s_height);
                        }

                        // A new LayoutParams carries only this width and height, with none of the
                        // margins or relative rules of the params it replaces.
                        RelativeLayout.LayoutParams rootLayParams = new RelativeLayout.LayoutParams(s_width, s_height);
                        rootLay.setLayoutParams(rootLayParams);
                    }
                });
            }
        }
    }
}
