/*
 * Binds the scene name, running time and thumbnail to each cell. It hands taps on the cell layout
 * to one shared View.OnClickListener, with the position of the current bind as the view's tag, so
 * the listener can look the scene up in the list.
 */
package elveza.bflix.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import elveza.bflix.JSONData.Scene.SceneListItem;
import elveza.bflix.R;

/**
 * Scenes of one actor in one movie. A tap on a cell (view_search_scene_lay, tagged with its
 * position) goes to the click listener, which plays the scene.
 */
public class SearchSceneListRecyclerViewAdapter extends RecyclerView.Adapter<SearchSceneListRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference: changes show only after the caller notifies the
     * adapter.
     */
    private ArrayList<SceneListItem> mSceneList;
    /**
     * Null until set; each bind attaches the current value, so a listener set later reaches only
     * cells bound afterwards.
     */
    private View.OnClickListener mOnClickListener = null;

    public SearchSceneListRecyclerViewAdapter(ArrayList<SceneListItem> list) {
        mSceneList = list;
    }

    public void setOnClickAdapterViewListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_scene, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SceneListItem item = mSceneList.get(position);

        holder.nameTextView.setText(item.getName());
        holder.timeTextView.setText(item.getRunning_tm());
        // No disk cache strategy is set here, so Glide's default applies; a failed load shows
        // R.drawable.nofile.
        Glide.with(holder.itemView.getContext()).load(item.getImg_url()).error(R.drawable.nofile).into(holder.thumbImageView);

        // Only the cell layout gets the tag and the listener; the thumbnail and the texts get none
        // of their own.
        holder.rootView.setTag(position);
        holder.rootView.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        return mSceneList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView thumbImageView;
        private TextView nameTextView;
        private TextView timeTextView;

        public ViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.view_search_scene_lay);
            thumbImageView = view.findViewById(R.id.item_search_scene_thumb_imageView);
            nameTextView = view.findViewById(R.id.item_search_scene_name_textView);
            timeTextView = view.findViewById(R.id.item_search_scene_time_textView);
        }
    }
}
