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

    private TextView mTextView1, mTextView2, mTextView3;

    public CustomCellHistory(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_cell_history, this);

        mTextView1 = findViewById(R.id.view_cell_history_textView1);
        mTextView2 = findViewById(R.id.view_cell_history_textView2);
        mTextView3 = findViewById(R.id.view_cell_history_textView3);
    }

    public void setTextView1(String text) {
        mTextView1.setText(text);
    }

    public void setTextView2(String text) {
        mTextView2.setText(text);
    }

    public void setTextView3(String text) {
        mTextView3.setText(text);
    }
}
