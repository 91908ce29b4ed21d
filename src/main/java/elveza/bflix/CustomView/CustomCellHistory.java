/*
 * Inflates view_cell_history and exposes one setter per text view; each setter shows its text
 * exactly as given, with no formatting.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elveza.bflix.R;

/**
 * One row of the bbtan history: date, amount and description.
 */
public class CustomCellHistory extends RelativeLayout {

    /**
     * These map in order to textView1, textView2 and textView3 of the layout: date, amount and
     * description.
     */
    private TextView mDateTextView, mCashTextView, mCommentTextView;

    public CustomCellHistory(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_cell_history, this);

        mDateTextView = findViewById(R.id.view_cell_history_textView1);
        mCashTextView = findViewById(R.id.view_cell_history_textView2);
        mCommentTextView = findViewById(R.id.view_cell_history_textView3);
    }

    public void setDateText(String text) {
        mDateTextView.setText(text);
    }

    public void setCashText(String text) {
        mCashTextView.setText(text);
    }

    public void setCommentText(String text) {
        mCommentTextView.setText(text);
    }
}
