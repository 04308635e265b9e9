/*
 * Gives the order's price breakdown to a SpecialOffersAdapter, attaches the adapter when it is not
 * already attached, then shows or hides the list by whether any row came out. The root block is
 * toggled too, but only after bindView has been called.
 */
package com.fn.kacha.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fn.kacha.entities.SpecialOffersBean;
import com.fn.kacha.ui.adapter.SpecialOffersAdapter;

/**
 * 确认订单页的价格明细块：把服务器给的明细交给列表，没有可显示的行时整块收起。
 */
public class OrderDetailHelper {

    private View mRoot;

    public OrderDetailHelper() {
    }

    /**
     * @param root 明细块的根视图（含标题和明细列表）
     */
    public void bindView(View root) {
        mRoot = root;
    }

    public void bindSpecialOffers(SpecialOffersBean offers, RecyclerView recyclerView, SpecialOffersAdapter adapter) {
        adapter.setData(offers);
        // Setting the adapter only when it differs avoids resetting the list, and setData has
        // already notified an attached adapter.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
        int visibility = adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE;
        recyclerView.setVisibility(visibility);
        if (mRoot != null) {
            mRoot.setVisibility(visibility);
        }
    }
}
