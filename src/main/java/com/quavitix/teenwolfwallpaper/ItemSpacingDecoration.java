/*
 * Converts the spacing from dp to pixels once at construction and returns half of it as the offset
 * on every side. Adjacent cells are therefore separated by the full spacing, while the grid's
 * outer edges get half.
 */
package com.quavitix.teenwolfwallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given spacing, in dp, between the grid's cells: half of it on each side of a cell.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public ItemSpacingDecoration(Context context, float spacing) {
        // Example: 4 dp at density 1.0 gives 4 px, halved to 2; at 1.5 it gives 6 px, halved to 3.
        // Rounding after the halving turns an odd 5 px into 3 rather than truncating.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
