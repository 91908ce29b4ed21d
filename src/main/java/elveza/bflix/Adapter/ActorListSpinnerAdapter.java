/*
 * Binds a caller-owned list of actors to a spinner, reading the list live, so its size and entries
 * are whatever the caller's list holds when the spinner asks. The closed spinner fills the
 * platform row's single text view. Drop-down rows use a custom layout whose two views are looked
 * up once and kept in the row's tag. Each drop-down row loads the actor's profile image into its
 * image view with Glide, cropped to a circle, and sets the name beside it.
 */
package elveza.bflix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import elveza.bflix.JSONData.ContentsInfo;
import elveza.bflix.R;

/**
 * Spinner adapter for actors. The closed spinner shows a platform single-line row with the actor's
 * name, and only the drop-down rows show the actor's photo beside it.
 */
public class ActorListSpinnerAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor stores the caller's list itself, not a copy, so changes made through that
     * reference show on the next getCount or getView.
     */
    private ArrayList<ContentsInfo.Actor> mActorList;
    /**
     * Reassigned on every getDropDownView call to the holder of the row being bound, so it is only
     * meaningful during that call.
     */
    private ViewHolder mViewHolder;
    private String URL_EMPTY_PROFILEIMG = "http://img.example/profile/empty_profile.jpg?type=w2";

    public ActorListSpinnerAdapter(Context _context, ArrayList<ContentsInfo.Actor> list)
    {
        mContext = _context;
        mActorList  = list;
        // The inflater is fetched once here and reused for both the closed view and the drop-down
        // rows.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return mActorList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mActorList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it names a slot rather than an actor and changes when
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row already has the platform layout, so inflation only happens when the
        // spinner passes no view to reuse.
        if (convertView == null)
        {
            convertView = inflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mActorList.get(position).getName());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row gets a new holder stored as its tag; a recycled row returns its stored
        // holder, so the findViewById lookups run once per inflated row.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.custom_actor_list_spinner_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        String img = "";
        String name ="";

        ContentsInfo.Actor actor = mActorList.get(position);

        name = actor.getName();
        img = actor.getProfile_img();

        // Glide is bound to the adapter's context, and circleCrop trims the loaded photo to a
        // circle before it reaches the recycled image view.
        Glide.with(mContext).load(img).apply(new RequestOptions().circleCrop()).into(mViewHolder.img_actor);
        mViewHolder.txt_name.setText(name);

        return convertView;
    }

    public class ViewHolder
    {
        private ImageView img_actor;
        private TextView txt_name;

        public ViewHolder(View convertView)
        {
            img_actor = (ImageView)convertView.findViewById(R.id.img_actor);
            txt_name = (TextView)convertView.findViewById(R.id.txt_name);
        }
    }
}
