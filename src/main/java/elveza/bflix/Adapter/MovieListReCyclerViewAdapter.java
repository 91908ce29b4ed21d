/*
 * Binds each BaseContentsItem of the caller's list to a grid cell and decides on every tap what
 * that tap means. Each bind first reports its position to the endless-scroll listener. It then
 * sets the title, running time, premium and adult badges and the check mark, and starts the
 * thumbnail load. The tap handler is made per bind and captures that bind's item and position, but
 * it reads mEditable only when tapped.
 */
package elveza.bflix.Adapter;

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
import elveza.bflix.Interface.OnItemClickAdapterListener;
import elveza.bflix.Interface.OnItemClickSearchSceneAdapterListener;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.MovieCropListItem;
import elveza.bflix.JSONData.Scene.SceneListItem;
import elveza.bflix.R;

/**
 * Grid cells of the movie list screens (category list, search, my lists). A tap opens the item
 * (OnItemClickAdapterListener), plays a saved scene (OnItemClickSearchSceneAdapterListener), or, in
 * edit mode, flips the item's check flag and reports it to OnEditableItemClickListener.
 */
public class MovieListReCyclerViewAdapter extends RecyclerView.Adapter<MovieListReCyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied: the screen that owns the list adds pages to it and must then
     * call a notify method before the grid shows them.
     */
    private ArrayList<BaseContentsItem> mContentsItemArrayList;
    private boolean mEditable = false;

    /**
     * These listeners stay null until set. Only mEndlessListener is null-checked; the tap path
     * calls the editable, scene or item listener directly, so a screen must set each one its mode
     * and item types can reach.
     */
    private OnItemClickAdapterListener mListener = null;
    private OnItemClickSearchSceneAdapterListener mSearchSceneListener = null;
    private OnEditableItemClickListener mEditableListener = null;
    private EndlessScroll.EndlessScrollListener mEndlessListener = null;

    /**
     * Called after the item's check flag has been flipped, so isCheck() already gives the new
     * state.
     */
    public interface OnEditableItemClickListener {
        void OnEditableItemClick(BaseContentsItem contentsItem, int position);
    }

    public MovieListReCyclerViewAdapter(ArrayList<BaseContentsItem> list) {
        mContentsItemArrayList = list;
    }

    /**
     * Edit mode shows the check mark on every cell and turns taps into selection.
     */
    public void setEditable(boolean editable) {
        // Check flags are not cleared here, so items keep their selection across mode switches;
        // notifyDataSetChanged rebinds every visible cell so the check marks appear or disappear
        // at once.
        mEditable = editable;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickAdapterListener listener) {
        mListener = listener;
    }

    public void setOnItemClickSearhSceneAdapterListener(OnItemClickSearchSceneAdapterListener listener) {
        mSearchSceneListener = listener;
    }

    public void setOnEditableItemClickListener(OnEditableItemClickListener listener) {
        mEditableListener = listener;
    }

    public void setmEndlessListener(EndlessScroll.EndlessScrollListener listener) {
        mEndlessListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The screens decide from the position whether the next page is due.
        if (mEndlessListener != null)
            mEndlessListener.onCurrentPosition(position);

        final BaseContentsItem item = mContentsItemArrayList.get(position);

        // Scenes are titled by their name; scenes and crops show their running time on the image.
        String title = item.getTitle();
        if (item instanceof SceneListItem)
            title = ((SceneListItem) item).getName();
        holder.titleTextView.setText(title);

        // Every branch sets the visibility, because a recycled holder still carries the state of
        // the item it showed before.
        if (item instanceof SceneListItem || item instanceof MovieCropListItem) {
            holder.timeTextView.setText(item.getRunning_tm());
            holder.timeTextView.setVisibility(View.VISIBLE);
        } else {
            holder.timeTextView.setVisibility(View.GONE);
        }

        // Only the exact string "1" shows a badge; any other value, null included, hides it,
        // because the constant is the receiver of equals.
        holder.premiumTextView.setVisibility("1".equals(item.getPremium()) ? View.VISIBLE : View.GONE);
        holder.adultLay.setVisibility("1".equals(item.getBlind()) ? View.VISIBLE : View.GONE);

        if (mEditable) {
            // The check image comes from a theme attribute, so its look follows the theme of the
            // cell's context.
            holder.checkImageView.setImageDrawable(UIUtils.getAttributeDrawable(holder.itemView.getContext(),
                    item.isCheck() ? R.attr.top_check_on : R.attr.top_check_off));
            holder.checkImageView.setVisibility(View.VISIBLE);
        } else {
            holder.checkImageView.setVisibility(View.GONE);
        }

        // A failed load shows R.drawable.nofile; DiskCacheStrategy.ALL keeps both the downloaded
        // and the resized image on disk, so revisited cells can be served from disk.
        Glide.with(holder.itemView.getContext()).load(item.getImg_url()).error(R.drawable.nofile)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbImageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditable) {
                    // Flip first, then redraw only this cell with notifyItemChanged, then report,
                    // so the listener sees the new flag.
                    item.setCheck(!item.isCheck());
                    notifyItemChanged(position);
                    mEditableListener.OnEditableItemClick(item, position);
                } else if (item instanceof SceneListItem) {
                    SceneListItem scene = (SceneListItem) item;
                    mSearchSceneListener.OnItemClickSearchMoviePlay(scene.getMovie_no(), scene.getScene_no(), scene.getP_id(), scene.getNext_key());
                } else {
                    mListener.OnItemClick(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContentsItemArrayList.size();
    }

    /**
     * FragmentMovieList turns stable ids on; the position serves as the id.
     */
    @Override
    public long getItemId(int position) {
        // Because the id is the position, an item keeps its id only while new items are appended
        // at the end; inserting or removing earlier items shifts the ids of everything after them.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImageView;
        private ImageView checkImageView;
        private RelativeLayout adultLay;
        private TextView premiumTextView;
        private TextView timeTextView;
        private TextView titleTextView;

        public ViewHolder(View view) {
            super(view);
            thumbImageView = view.findViewById(R.id.item_movie_list_thumb_imageView);
            checkImageView = view.findViewById(R.id.item_movie_list_check_imageView);
            adultLay = view.findViewById(R.id.item_movie_list_adult_lay);
            premiumTextView = view.findViewById(R.id.item_movie_list_premium_textView);
            timeTextView = view.findViewById(R.id.item_movie_list_time_textView);
            titleTextView = view.findViewById(R.id.item_movie_list_title_textView);
        }
    }
}
