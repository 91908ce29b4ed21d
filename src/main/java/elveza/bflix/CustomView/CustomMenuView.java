/*
 * Inflates view_menu and fills it through setters: the title is shown as given, the icon is loaded
 * from a URL by Glide, and the caller sets the icon's visibility separately.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import elveza.bflix.R;

/**
 * One category entry of the drawer menu: an optional icon and the category name.
 */
public class CustomMenuView extends RelativeLayout {

    private ImageView mIconImageView;
    private TextView mTitleTextView;

    public CustomMenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_menu, this);

        mIconImageView = findViewById(R.id.view_menu_icon_imageView);
        mTitleTextView = findViewById(R.id.view_menu_title_textView);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setIconUrl(String url) {
        // Glide loads the image asynchronously and ties the request to this view's context.
        Glide.with(getContext()).load(url).into(mIconImageView);
    }

    public void setIconVisible(int visible) {
        mIconImageView.setVisibility(visible);
    }
}
