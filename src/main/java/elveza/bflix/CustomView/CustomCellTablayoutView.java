/*
 * A tab cell view that inflates a layout with an icon, a "new" badge and a title. Callers set the
 * icon and title and an adult flag string, which also decides whether the main icon is shown,
 * while setNewIcon toggles the badge.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elveza.bflix.R;

public class CustomCellTablayoutView extends RelativeLayout{
    private final String NO_ADULT = "0";
    private final String ADULT = "1";

    private String adult;
    private ImageView imageView, mNewIconImageView; // 아이콘
    private TextView textView; // 타이틀

    public CustomCellTablayoutView(Context context){
        super(context);
        init(context);
    }

    public CustomCellTablayoutView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public CustomCellTablayoutView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomCellTablayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cell_taplayout, this, false);
        addView(view);

        imageView = (ImageView) view.findViewById(R.id.cell_tablay_imageView);
        mNewIconImageView = (ImageView) view.findViewById(R.id.cell_tablay_new_imageView);
        textView = (TextView) view.findViewById(R.id.cell_tablay_textView);
    }

    public void setIcon(int icon){
        imageView.setImageResource(icon);
    }

    public void setTitle(String title){
        textView.setText(title);
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getAdult() {
        return adult;
    }

    /**
     * "0" hides the main icon and any other value shows it; a null argument throws, since equals
     * is called on it.
     */
    public void setAdult(String adult) {
        this.adult = adult;
        if (adult.equals(NO_ADULT))
            imageView.setVisibility(GONE);
        else
            imageView.setVisibility(VISIBLE);
    }

    /**
     * True for any value other than "0"; adult stays null until setAdult runs, so calling this
     * earlier throws NullPointerException.
     */
    public boolean isAdult(){
        return !adult.equals(NO_ADULT);
    }

    /**
     * 신규 아이콘(New) 표시
     * @param new_flag 0, 1
     */
    public void setNewIcon(String new_flag){
        // A null flag leaves the badge as it was; "1" shows it and any other string hides it.
        if (new_flag == null)
            return;

        if (new_flag.equals("1"))
            mNewIconImageView.setVisibility(VISIBLE);
        else
            mNewIconImageView.setVisibility(GONE);
    }
}
