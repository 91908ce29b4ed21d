/*
 * Wraps the view_ai layout as one face of the player's AI strip: the setters fill the image and
 * the name, and the click listener goes on the image only, so taps on the name do nothing.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elveza.bflix.R;

/**
 * One face of the player's AI tracking strip (an actor or a product): the profile image, which
 * takes the click and the selection border, and the name under it.
 */
public class AiView extends RelativeLayout {

    private ImageView mProfileImageView;
    private TextView mProfileNameTextView;

    public AiView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_ai, this);

        mProfileImageView = findViewById(R.id.view_ai_profile_imageView);
        mProfileNameTextView = findViewById(R.id.view_ai_name_textView);
    }

    /**
     * Exposes the image view so the caller can set its tag and draw the selection border on it.
     */
    public ImageView getImageView() {
        return mProfileImageView;
    }

    public void setProfileImage(Bitmap bitmap) {
        mProfileImageView.setImageBitmap(bitmap);
    }

    public void setProfileName(String name) {
        mProfileNameTextView.setText(name);
    }

    /**
     * The listener gets the image view, whose tag the player sets to the list index.
     */
    public void setOnClickActorImageViewListener(OnClickListener listener) {
        mProfileImageView.setOnClickListener(listener);
    }
}
