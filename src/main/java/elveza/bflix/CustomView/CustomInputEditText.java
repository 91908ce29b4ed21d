/*
 * Composite input field for layout XML. The constructor inflates the child views, then reads the
 * hint, title and inputType from the declaring tag and applies them to the title and the EditText.
 * The other methods pass text, hint, enabled state and icon visibility straight through to the
 * child views, so callers never reach the EditText directly.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elveza.bflix.R;

/**
 * Input field of the account screens: a title above an EditText, with an optional account-type
 * icon on the left and a certified mark on the right. Declared in layouts; it reads android:title
 * (the title, hidden when absent), android:hint and android:inputType from there.
 */
public class CustomInputEditText extends RelativeLayout {

    // obtainStyledAttributes needs the attribute ids in ascending order.
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.title, android.R.attr.inputType};

    private TextView mTitleTextView;
    private EditText mEditText;
    private ImageView mProfileImageView;
    private ImageView mCertifyImageView;

    /**
     * Only the two-argument constructor exists, so the view is built from XML with an
     * AttributeSet.
     */
    public CustomInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_custom_input_edit_text, this);

        mTitleTextView = findViewById(R.id.view_input_title_textView);
        mEditText = findViewById(R.id.view_input_editText);
        mProfileImageView = findViewById(R.id.view_input_profile_imageView);
        mCertifyImageView = findViewById(R.id.view_input_certify_imageView);

        // Indexes 0, 1 and 2 below follow the order of ATTRS, not the order of the attributes in
        // the XML.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mEditText.setHint(a.getText(0));
        CharSequence title = a.getText(1);
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(title == null ? GONE : VISIBLE);
        // Falls back to plain text when android:inputType is absent; the value is a flag set such
        // as TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
        mEditText.setInputType(a.getInt(2, InputType.TYPE_CLASS_TEXT));
        // Returns the TypedArray to the pool; it is not read after this line.
        a.recycle();
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setHintColor(int color) {
        mEditText.setHintTextColor(color);
    }

    public void setEnable(boolean enable) {
        mEditText.setEnabled(enable);
    }

    /**
     * Shows the account-type icon (drawable resource) before the text.
     */
    public void setProfileImageView(int resId) {
        mProfileImageView.setImageResource(resId);
        mProfileImageView.setVisibility(VISIBLE);
    }

    public void setVisibleCertifyImageView(int visible) {
        mCertifyImageView.setVisibility(visible);
    }

    public void setVisibleTitleTextView(int visible) {
        mTitleTextView.setVisibility(visible);
    }
}
