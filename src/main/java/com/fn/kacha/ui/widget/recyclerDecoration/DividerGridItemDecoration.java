/*
 * Draws the theme's list divider as grid lines between RecyclerView cells. getItemOffsets reserves
 * the divider's width to the right of each cell outside the last column and its height below each
 * cell outside the last row, and onDraw paints the drawable next to every visible child. The
 * column count comes from a Grid or StaggeredGrid layout manager, and any other manager counts as
 * one column.
 */
package com.fn.kacha.ui.widget.recyclerDecoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Draws the theme's list divider between the cells of a grid: a line under every row but the
 * last, and one right of every column but the last.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * obtainStyledAttributes resolves this attribute against the context's theme; the divider
     * stays null when the theme provides none.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is pooled and must be recycled once the drawable has been read.
        a.recycle();
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager counts as one column, so each item is in the last column and
        // gets only a bottom offset.
        return 1;
    }

    private int dividerWidth() {
        // getIntrinsicWidth returns -1 for drawables with no size, such as plain colours, so the
        // divider is at least 1px; without a divider no space is reserved.
        return divider == null ? 0 : Math.max(divider.getIntrinsicWidth(), 1);
    }

    private int dividerHeight() {
        return divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no divider the offsets are 0, so there is nothing to draw.
        if (divider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Horizontal line under the cell.
            int left = child.getLeft() - params.leftMargin;
            // The horizontal line is extended by the divider width to fill the corner where it
            // meets the vertical line on the right.
            int right = child.getRight() + params.rightMargin + dividerWidth();
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + dividerHeight());
            divider.draw(c);
            // Vertical line right of the cell.
            top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            left = child.getRight() + params.rightMargin;
            divider.setBounds(left, top, left + dividerWidth(), bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // A view with no adapter position (-1), such as one being removed, gets no offsets set.
        if (position < 0) {
            return;
        }
        // With 3 spans, positions 2, 5 and 8 end a row and get no right divider.
        boolean lastColumn = (position + 1) % spanCount == 0;
        // The last row holds itemCount % spanCount items, or a full spanCount when the count
        // divides evenly: 7 items in 3 spans start the last row at 6, and 6 items start it at 3.
        int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        boolean lastRow = position >= lastRowStart;
        outRect.set(0, 0, lastColumn ? 0 : dividerWidth(), lastRow ? 0 : dividerHeight());
    }
}
