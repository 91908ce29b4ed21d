/*
 * Binds the actor name and image to each cell and routes taps on both the cell layout and the
 * image to one shared View.OnClickListener. The position of the current bind is stored as each
 * view's tag, so the listener reads getTag() to find the actor in the list it shares with the
 * adapter.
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

import elveza.bflix.JSONData.Scene.ActorListItem;
import elveza.bflix.R;

/**
 * Actors of one movie. The scene image (view_search_movie_scene_imageView) and the cell
 * (view_search_movie_scene_lay) both go to one click listener, tagged with the position; the
 * listener tells them apart by id.
 */
public class SearchActorListRecyclerViewAdapter extends RecyclerView.Adapter<SearchActorListRecyclerViewAdapter.ViewHolder> {

    private ArrayList<ActorListItem> mActorList;
    /**
     * Null until set; each bind hands whatever is current to both views, so a listener set later
     * reaches only cells bound after it.
     */
    private View.OnClickListener mOnClickListener = null;

    public SearchActorListRecyclerViewAdapter(ArrayList<ActorListItem> list) {
        mActorList = list;
    }

    public void setOnClickAdapterViewListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_actor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ActorListItem item = mActorList.get(position);

        holder.nameTextView.setText(item.getName());
        // A failed image load shows R.drawable.nofile.
        Glide.with(holder.itemView.getContext()).load(item.getImg_url()).error(R.drawable.nofile).into(holder.sceneImageView);

        // The tag is the position at bind time; reused cells are bound again, so after each bind
        // the tag matches the actor the cell shows.
        holder.rootView.setTag(position);
        holder.sceneImageView.setTag(position);
        holder.rootView.setOnClickListener(mOnClickListener);
        holder.sceneImageView.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        return mActorList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView sceneImageView;
        private TextView nameTextView;

        public ViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.view_search_movie_scene_lay);
            sceneImageView = view.findViewById(R.id.view_search_movie_scene_imageView);
            nameTextView = view.findViewById(R.id.item_search_actor_name_textView);
        }
    }
}
