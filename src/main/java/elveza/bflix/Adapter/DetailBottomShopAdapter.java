/*
 * Binds a list of ContentsInfo.Product entries into rows that show a circular thumbnail, the
 * product name and a type label whose visibility follows product_type. Both the row and its view
 * button pass the bound Product itself, not a position, to a single click listener, so the caller
 * needs no index lookup. The list is taken by reference, and its size is logged at construction
 * and on each count query.
 */
package elveza.bflix.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import elveza.bflix.JSONData.ContentsInfo;
import elveza.bflix.R;

public class DetailBottomShopAdapter extends RecyclerView.Adapter<DetailBottomShopAdapter.ViewHolder> {

    private static String TAG = "DetailBottomShopAdapter";

    private Activity mActivity;
    private ArrayList<ContentsInfo.Product> mShopList;
    /**
     * Read at click time by both click handlers; set it before rows can be tapped.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(View view, ContentsInfo.Product item);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout shop_root_lay;
        private ImageView thumbImageView;
        private TextView desTextView;
        private TextView typeTextView;
        private Button viewButton;

        public ViewHolder(View itemView){
            super(itemView);

            shop_root_lay = (LinearLayout) itemView.findViewById(R.id.detail_shop_root_lay);
            thumbImageView = itemView.findViewById(R.id.detail_shop_thumb_imageView);
            desTextView = itemView.findViewById(R.id.detail_shop_description);
            typeTextView = itemView.findViewById(R.id.detail_shop_type_textView);
            viewButton = itemView.findViewById(R.id.detail_product_viewButton);
        }
    }

    public DetailBottomShopAdapter(Activity activity, ArrayList<ContentsInfo.Product> shopList){
        mActivity = activity;
        mShopList = shopList;

        // The constructor already dereferences the list here, so the list must exist when the
        // adapter is built.
        Log.d(TAG, "shopList size : "+mShopList.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        Log.d(TAG, "shop onCreateViewHolder..");

        View shopView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_detail_shop_recycler, viewGroup, false);

        return new ViewHolder(shopView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Log.d(TAG, "shop onBindViewHolder");

        ContentsInfo.Product item = mShopList.get(position);

        String img_url = item.getImg_url();
        String product_name = item.getProduct_name();
        String product_type = item.getProduct_type();

        Log.d(TAG, "product_type : "+product_type);

        // Type "1" hides the label and "2" shows it. Any other value leaves the visibility that
        // the recycled holder already had.
        if( product_type.equals("1") ){
            holder.typeTextView.setVisibility(View.GONE);
        }
        else if(product_type.equals("2")){
            holder.typeTextView.setVisibility(View.VISIBLE);
        }

        // circleCropTransform crops the thumbnail to a circle before it is displayed.
        Glide.with(mActivity)
                .load(img_url)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.thumbImageView);

        holder.desTextView.setText(product_name);

        // The row and the button send the same item, so the listener can tell them apart only by
        // the view argument v.
        holder.shop_root_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, item);
            }
        });

        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "shop getItemCount : "+mShopList.size());
        return mShopList.size();
    }

}
