/*
 * Spaces the items of a RecyclerView apart by giving every item except the one at adapter position
 * 0 a fixed top offset.
 */
package com.tordavik.carrot.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int mDividerHeight;

    public DividerItemDecoration(float dividerHeight) {
        // Rounds to the nearest whole pixel for non-negative heights, so 2.4 becomes 2 and 2.5
        // becomes 3.
        mDividerHeight = (int) (dividerHeight + 0.5f);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // every item but the first gets a divider above it
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = mDividerHeight;
        }
    }
}
