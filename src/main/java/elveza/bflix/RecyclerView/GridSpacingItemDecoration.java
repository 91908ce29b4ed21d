/*
 * Sets per-cell offsets so every column of a grid list ends up the same width.
 */
package elveza.bflix.RecyclerView;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import elveza.bflix.R;

/**
 * Even spacing between the cells of a grid list. The column count is read from the list's
 * GridLayoutManager. With includeEdge the outer edges get the same spacing as the gaps.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpacing;
    private boolean mIncludeEdge;

    public GridSpacingItemDecoration(Context context, boolean includeEdge) {
        mSpacing = context.getResources().getDimensionPixelSize(R.dimen.view_grid_spacing);
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast is unchecked, so this decoration needs a GridLayoutManager.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION, for example a view being removed, gets no offset.
        if (position == RecyclerView.NO_POSITION)
            return;
        // Assumes each item takes one span; wider items would throw off the column math.
        int column = position % spanCount;

        if (mIncludeEdge) {
            // e.g. 3 columns, 12px: left/right are 12/4, 8/8, 4/12
            outRect.left = mSpacing - column * mSpacing / spanCount;
            outRect.right = (column + 1) * mSpacing / spanCount;
            if (position < spanCount)
                outRect.top = mSpacing;
            outRect.bottom = mSpacing;
        } else {
            // For example, with 3 columns and 12px, left/right are 0/8, 4/4 and 8/0, so each inner
            // gap sums to 12 and the outer edges get none.
            outRect.left = column * mSpacing / spanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / spanCount;
            // Spacing above every row but the first keeps the rows apart without a top margin.
            if (position >= spanCount)
                outRect.top = mSpacing;
        }
    }
}
