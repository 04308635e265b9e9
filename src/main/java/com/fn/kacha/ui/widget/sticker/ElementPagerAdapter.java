/*
 * Supplies the sticker picker's pager with a fixed number of pages, each built on demand as a
 * fresh six-column GridView. Each grid is backed by an ElementGridAdapter for that page's position
 * and the shared canvas. The grid itself is the page key, so isViewFromObject compares them
 * directly. Pages are removed from the container when destroyed. clean() drops the canvas, so
 * pages created after it get a null canvas.
 */
package com.fn.kacha.ui.widget.sticker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fn.kacha.tools.ScreenUtils;

/**
 * Pages of the sticker picker: one grid of shape thumbnails per tab of ElementGridAdapter.
 */
public class ElementPagerAdapter extends PagerAdapter implements Cleanable {

    /** ElementGridAdapter has three tabs (0, 1, 2). */
    private static final int PAGE_COUNT = 3;

    private Context mContext;
    private FNCanvas mCanvas;

    public ElementPagerAdapter(Context context, FNCanvas canvas) {
        mContext = context;
        mCanvas = canvas;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = new GridView(mContext);
        // Spacing is 12dp and columns 40dp, with uniform stretching spreading the six columns
        // across the width.
        int spacing = ScreenUtils.dpToPxInt(mContext, 12);
        grid.setNumColumns(6);
        grid.setGravity(Gravity.CENTER);
        grid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        grid.setColumnWidth(ScreenUtils.dpToPxInt(mContext, 40));
        grid.setVerticalSpacing(spacing);
        grid.setPadding(spacing, spacing, spacing, spacing);
        grid.setSelector(android.R.color.transparent);
        grid.setAdapter(new ElementGridAdapter(mContext, mCanvas, position));
        container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the grid returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public void clean() {
        mCanvas = null;
    }
}
