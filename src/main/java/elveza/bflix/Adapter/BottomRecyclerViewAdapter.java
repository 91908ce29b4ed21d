/*
 * Shows one of four item lists in a single RecyclerView, chosen by whichever data setter ran last.
 * Each setter stores its list and switches mSubCategoryType, and both getItemCount and
 * onBindViewHolder read only the list that matches that mode. The scene and product modes share
 * one list field. Each row shows either a title or a running time, with a start time added in crop
 * mode, and loads a thumbnail with Glide. Touches on the row's overlay go to the item listener
 * along with the position and the current mode.
 */
package elveza.bflix.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import quarifen.utility.media.MediaUtils;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Interface.EndlessScroll;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.MovieCropListItem;
import elveza.bflix.JSONData.Scene.SceneListItem;
import elveza.bflix.R;
import elveza.bflix.zettaexoplayer.PlayerActivity;

public class BottomRecyclerViewAdapter extends RecyclerView.Adapter<BottomRecyclerViewAdapter.ViewHolder>
{
    private static final String TAG = "BottomRecyclerViewAdapter";
    /**
     * Defaults to the movie mode, so setMovieListData must run before the adapter is first
     * counted, or getItemCount reads a null list.
     */
    public int mSubCategoryType = PlayerActivity.TYPE_SUBCATEGORY_MOVIE;
    private Context mContext;
    private ArrayList<BaseContentsItem> mMovieList;
    private ArrayList<SceneListItem> mSceneList;
    private ArrayList<MovieCropListItem> mMovieCropList;

    /**
     * Optional; when set, it is told the position of every row as that row is bound.
     */
    private EndlessScroll.EndlessScrollListener mEndlessScrollListener = null;
    /**
     * Must be set before a row is touched, because the touch handler calls it without a null
     * check.
     */
    private OnItemClickListener mOnItemClickListener;

    public BottomRecyclerViewAdapter(Context context)
    {
        mContext = context;
    }

    public void setEndlessScrollListener(EndlessScroll.EndlessScrollListener listener)
    {
        mEndlessScrollListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener)
    {
        mOnItemClickListener = itemClickListener;
    }

    /**
     * Only stores the list and switches the mode; no change notification is sent here, so the
     * caller has to refresh the view after switching.
     */
    public void setMovieListData(ArrayList<BaseContentsItem> moviedata)
    {
        mMovieList = moviedata;
        mSubCategoryType = PlayerActivity.TYPE_SUBCATEGORY_MOVIE;
    }

    public void setSceneListData(ArrayList<SceneListItem> actSceneData)
    {
        mSceneList = actSceneData;
        mSubCategoryType = PlayerActivity.TYPE_SUBCATEGORY_SCENE;
    }

    /**
     * Uses the same list field as scene mode, so calling this replaces any scene list stored
     * earlier.
     */
    public void setProductSceneListData(ArrayList<SceneListItem> productSceneData)
    {
        mSceneList = productSceneData;
        mSubCategoryType = PlayerActivity.TYPE_SUBCATEGORY_PRODUCT;
    }

    public void setMovieCropListData(ArrayList<MovieCropListItem> cropListData)
    {
        mMovieCropList = cropListData;
        mSubCategoryType = PlayerActivity.TYPE_SUBCATEGORY_CROP;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_bottom_item, viewGroup, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {
        final ViewHolder holder = viewHolder;

        //endless scroll 리스너
        if (mEndlessScrollListener != null)
            mEndlessScrollListener.onCurrentPosition(position);

        String title = "";
        String time = "";
        String startTime = "";
        String imgUrl = null;

        // The mode picks both which list is indexed by position and which text views are filled.
        switch (mSubCategoryType)
        {
            case PlayerActivity.TYPE_SUBCATEGORY_MOVIE:
                BaseContentsItem baseContentsItem = mMovieList.get(position);

                title = baseContentsItem.getTitle();
                imgUrl = baseContentsItem.getImg_url();

                holder.titleTextView.setText(title);

                // Only a blind value of exactly "1" shows the adult overlay; every other value
                // hides it, which also resets a recycled row.
                if (baseContentsItem.getBlind().equals("1"))
                    holder.adultLay.setVisibility(View.VISIBLE);
                else
                    holder.adultLay.setVisibility(View.GONE);

                // Visibility is set on every bind because a recycled holder may have last shown an
                // item from a different mode.
                setUiMovieCategory(holder);

                break;

            // Scene and product rows bind the same way and differ only in which mode value is
            // reported on touch.
            case PlayerActivity.TYPE_SUBCATEGORY_SCENE: //장면 & 소품
            case PlayerActivity.TYPE_SUBCATEGORY_PRODUCT:
                SceneListItem sceneListItem = mSceneList.get(position);

                time = sceneListItem.getRunning_tm();
                imgUrl = sceneListItem.getImg_url();

                holder.timeTextView.setText(time);

                setUiSceneCategory(holder);

                break;

            case PlayerActivity.TYPE_SUBCATEGORY_CROP:
                MovieCropListItem movieCropListItem = mMovieCropList.get(position);

                time = movieCropListItem.getRunning_tm();
                // The start time comes as a string that Integer.parseInt turns into seconds before
                // MediaUtils formats it; a non-numeric string makes parseInt throw
                // NumberFormatException.
                startTime = MediaUtils.getSecToHMS(Integer.parseInt(movieCropListItem.getStart_tm()));
                imgUrl = movieCropListItem.getImg_url();

                Log.d(TAG, "img_url " +imgUrl);
                holder.timeTextView.setText(time);
                holder.startTimeTextView.setText(startTime);
                holder.startTimeTextView.setVisibility(View.VISIBLE);

                setUiMovieCropCategory(holder);

                break;
        }

        // thumbnail(0.1f) first shows a copy at one tenth of the full size while the full image is
        // still loading.
        Glide.with(mContext).load(imgUrl).thumbnail(0.1f).into(holder.thumbImagView);

        // The listener captures the position as it was at bind time and returns true, so the
        // overlay takes every touch event, including down, move and up, and hands each one to the
        // item listener.
        holder.emptyLay.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                mOnItemClickListener.onItemClick(view, motionEvent, position, mSubCategoryType);
                return true;
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // An unrecognised mode value leaves the count at zero, so the list shows no rows.
        int count = 0;

        switch (mSubCategoryType)
        {
            case PlayerActivity.TYPE_SUBCATEGORY_MOVIE:
                count = mMovieList.size();
                break;

            case PlayerActivity.TYPE_SUBCATEGORY_SCENE://장면 & 소품
            case PlayerActivity.TYPE_SUBCATEGORY_PRODUCT:
                count = mSceneList.size();
                break;

            case PlayerActivity.TYPE_SUBCATEGORY_CROP:
                count = mMovieCropList.size();
                break;
        }

        return count;
    }

    private void setUiMovieCategory(ViewHolder holder)
    {
        holder.titleTextView.setVisibility(View.VISIBLE);
        holder.timeTextView.setVisibility(View.GONE);
    }

    private void setUiSceneCategory(ViewHolder holder)
    {
        holder.titleTextView.setVisibility(View.GONE);
        holder.timeTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Crop rows use the same title and time visibility as scene rows; the start time is made
     * visible separately in onBindViewHolder.
     */
    private void setUiMovieCropCategory(ViewHolder holder)
    {
        holder.titleTextView.setVisibility(View.GONE);
        holder.timeTextView.setVisibility(View.VISIBLE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleTextView;
        private TextView timeTextView;
        private TextView startTimeTextView;
        private ImageView thumbImagView;
        private RelativeLayout rootLay;
        private RelativeLayout adultLay;
        private RelativeLayout emptyLay;

        public ViewHolder(View view)
        {
            super(view);

            thumbImagView = (ImageView)view.findViewById(R.id.cell_subcategory_thumb_imageView);
            titleTextView = (TextView)view.findViewById(R.id.cell_subcategory_title_textView);
            timeTextView = (TextView)view.findViewById(R.id.cell_subcategory_time_textView);
            startTimeTextView = (TextView)view.findViewById(R.id.cell_subcategory_startTime_textView);
            adultLay = (RelativeLayout)view.findViewById(R.id.cell_subcategory_adult_lay);
            emptyLay = (RelativeLayout)view.findViewById(R.id.cell_subcategory_empty_lay);
            rootLay = (RelativeLayout)view.findViewById(R.id.cell_subcategory_root_lay);

            UIUtils.setRootLayoutRoundingDrawable(view, rootLay);
        }
    }

    /**
     * The raw MotionEvent is passed on, so the receiver decides which touch actions count as a
     * click.
     */
    public interface OnItemClickListener
    {
        public void onItemClick(View view, MotionEvent motionEvent, int position, int subCategoryType);
    }
}
