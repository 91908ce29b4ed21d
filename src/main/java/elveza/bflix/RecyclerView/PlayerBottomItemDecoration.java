/*
 * Offsets the cards of the player's bottom list horizontally, using a spacing dimension read once
 * in the constructor.
 */
package elveza.bflix.RecyclerView;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import elveza.bflix.R;

/**
 * Gap between the cards of the player's horizontal bottom list: every card but the last gets it
 * on its right.
 */
public class PlayerBottomItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpacing;

    public PlayerBottomItemDecoration(Context context) {
        mSpacing = context.getResources().getDimensionPixelSize(R.dimen.view_player_bottom_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // For example, with 5 items, positions 0 to 3 get mSpacing and position 4 gets none, so
        // the list ends flush; removed views report NO_POSITION and get nothing.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1)
            outRect.right = mSpacing;
    }
}
