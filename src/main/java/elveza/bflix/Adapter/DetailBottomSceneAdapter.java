/*
 * Binds a list of SceneListItem entries into cards that show a Glide-loaded image, a title and a
 * running time, and passes card clicks to a listener along with the bound position. Each bind also
 * reports its position to the endless-scroll listener, so the caller can decide when to load more.
 * An optional resize flag, read when a holder is created, makes each card's root take the shared
 * width and height held statically in DetailSceneWidthHeight. Set the flag and the click listener
 * before the list first binds, because both are read at that point.
 */
package elveza.bflix.Adapter;

import android.app.Activity;
import android.util.Log;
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
import elveza.bflix.JSONData.Scene.SceneListItem;
import elveza.bflix.R;
import elveza.bflix.RecyclerView.DetailSceneWidthHeight;

public class DetailBottomSceneAdapter extends RecyclerView.Adapter<DetailBottomSceneAdapter.ViewHolder> {

    private static String TAG = "DetailBottomSceneAdapter";

    private Activity mActivity;
    /**
     * The list is stored by reference, so items the caller appends appear once the adapter is
     * notified of the change.
     */
    private ArrayList<SceneListItem> mSceneList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * May stay null; onBindViewHolder checks it before calling.
     */
    private EndlessScroll.EndlessScrollListener mEndlessScrollListener = null;
    /**
     * Read only in onCreateViewHolder, so a change affects holders created afterwards and not
     * holders already created or pooled.
     */
    public boolean mDetailResizeFlag = false;

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    public DetailBottomSceneAdapter(Activity activity, ArrayList<SceneListItem> sceneList, EndlessScroll.EndlessScrollListener listener){
        mActivity = activity;
        mSceneList = sceneList;
        mEndlessScrollListener = listener;
    }

    public void setDetailResize(boolean isResize){
        Log.d(TAG, "DetailBottomSceneAdapter setDetailResize : " + isResize);
        mDetailResizeFlag = isResize;
    }

    public boolean getDetailResize(){
        return mDetailResizeFlag;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout scene_root_lay;
        private ImageView img_scene;
        private TextView txt_title;
        private TextView txt_playTime;

        public ViewHolder(View itemView, boolean resizeFlag){
            super(itemView);

            scene_root_lay = (RelativeLayout) itemView.findViewById(R.id.scene_root_lay);
            img_scene = (ImageView)itemView.findViewById(R.id.scene_imageView);
            txt_title = (TextView)itemView.findViewById(R.id.scene_title);
            txt_playTime = (TextView)itemView.findViewById(R.id.scene_play_time);

            UIUtils.setRootLayoutRoundingDrawable(itemView, scene_root_lay);

            Log.d(TAG, "DeatilBottomSceneAdapter width : "+DetailSceneWidthHeight.sWidth+" height : "+DetailSceneWidthHeight.sHeight);

            // The new size is applied in a posted runnable, which runs on the UI thread after the
            // current message. The static sizes are therefore read when the runnable runs, not
            // when the holder is constructed.
            if( resizeFlag ) {

                scene_root_lay.post(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh LayoutParams replaces the old one entirely, so any rules or
                        // margins that the layout file set on the root are dropped.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DetailSceneWidthHeight.sWidth, DetailSceneWidthHeight.sHeight);
                        scene_root_lay.setLayoutParams(params);
                    }
                });
            }

        }
    }

    @Override
    public DetailBottomSceneAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        View sceneView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_detail_scene_recycler, viewGroup, false);

        return new ViewHolder(sceneView, mDetailResizeFlag);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Reported on every bind, including rebinds of the same position when a card scrolls back
        // into view.
        if (mEndlessScrollListener != null) {
            mEndlessScrollListener.onCurrentPosition(position);
        }

        SceneListItem sceneListItem = mSceneList.get(position);

        String img_url = sceneListItem.getImg_url();
        String name = sceneListItem.getName();
        String playTime = sceneListItem.getRunning_tm();

        // ALL caches both the source and the decoded image on disk, so showing the same scene
        // again avoids a new download.
        Glide.with(mActivity)
                .load(img_url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.img_scene);

        holder.txt_title.setText(name);
        holder.txt_playTime.setText(playTime);

        // The handler is installed again on each bind, so it carries this row's position. It reads
        // mOnItemClickListener at click time, so set the listener before any card can be tapped.
        holder.scene_root_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * Counts the shared list directly, so the count follows changes the caller makes to that list.
     */
    @Override
    public int getItemCount() {return mSceneList.size();}

}
