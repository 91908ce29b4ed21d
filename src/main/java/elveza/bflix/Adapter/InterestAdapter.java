/*
 * Shows tag chips that the user toggles on and off, with clicks allowing at most three selections.
 * Selected tags are kept in a caller-supplied map keyed by adapter position, and each tag's check
 * state and use_flag are updated together with the map. The caller can therefore read the choice
 * from either the map or the items. Every bind reapplies the state from use_flag and adds or
 * removes the map entry to match.
 */
package elveza.bflix.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.JSONData.TagList;
import elveza.bflix.R;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.ViewHolder> {

    private static final String TAG = "InterestAdapter";

    private ArrayList<TagList.TagListItem> mItemArrayList = null;
    /**
     * Shared with the caller. Its size is what the three-item cap in the click handler counts.
     */
    private HashMap<Integer, TagList.TagListItem> mHashMap = null;
    /**
     * Captured in onCreateViewHolder and used by clicks and binds for the highlight drawable and
     * the toast. Every holder is created there before it can be bound or clicked.
     */
    private Context mContext;

    public InterestAdapter(ArrayList<TagList.TagListItem> data, HashMap<Integer, TagList.TagListItem> hashMap) {
        mItemArrayList = data;
        mHashMap = hashMap;
    }

    /**
     * Non-static so the click handler can reach the adapter's list, map and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;

        public ViewHolder(View itemView){
            super(itemView);

            titleTextView = itemView.findViewById(R.id.interest_cardview_textView);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position is read at click time, so it reflects any moves since the
                    // holder was bound.
                    int position = getAdapterPosition();
                    TagList.TagListItem tagItem = mItemArrayList.get(position);

                    if(!tagItem.isCheck()) {
                        // With three tags already in the map, another selection only shows a
                        // toast; unchecking a tag frees a slot. Example: map size 2 is accepted
                        // and becomes 3, while size 3 is rejected.
                        if (mHashMap.size() < 3) {
                            titleTextView.setBackground(UIUtils.getAttributeDrawable(mContext, R.attr.interest_effect));
                            tagItem.setCheck(true);
                            // use_flag is set together with check so the next bind, which follows
                            // use_flag, keeps this choice.
                            tagItem.setUse_flag("1");
                            mHashMap.put(getAdapterPosition(), tagItem);
                            Log.d(TAG, "put : "+mHashMap.size());
                        } else {
                            Toast.makeText(mContext, "취향은 3개만 선택 가능합니다.", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        titleTextView.setBackground(null);
                        tagItem.setCheck(false);
                        tagItem.setUse_flag("0");
                        // Removal uses the same position key that put used.
                        mHashMap.remove(getAdapterPosition());
                        Log.d(TAG, "remove : "+mHashMap.size());
                    }
                }
            });
        }

        public TextView getTitleTextView(){
            return titleTextView;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_cardview_interest,viewGroup,false);
        mContext = viewGroup.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        TagList.TagListItem tagItem = mItemArrayList.get(position);

        TextView textView = viewHolder.getTitleTextView();
        textView.setText(tagItem.getTag_name());

        if( tagItem.isCheck() ){
            textView.setBackground(UIUtils.getAttributeDrawable(mContext, R.attr.interest_effect));
        }else{
            textView.setBackground(null);
        }

        // use_flag overrides the state set above on every bind. "0" unchecks the tag and drops it
        // from the map, and any other value checks it and adds it. A click sets use_flag too, so a
        // rebind keeps the user's choice.
        if(tagItem.getUse_flag().equals("0")){
            //비활성화
            tagItem.setCheck(false);
            textView.setBackground(null);
            // Only positions that have been bound are brought in step with the map this way.
            mHashMap.remove(position);
        }else{
            //활성화
            tagItem.setCheck(true);
            textView.setBackground(UIUtils.getAttributeDrawable(mContext, R.attr.interest_effect));
            mHashMap.put(position, tagItem);
        }

    }

    @Override
    public int getItemCount() {
        return mItemArrayList.size();
    }
}
