/*
 * Exposes order-list operations under order-named methods, each passing straight to an inherited
 * MyOrderAdapter method. In this class, only clearOrders calls notifyDataSetChanged itself.
 */
package com.fn.kacha.ui.adapter;

import android.content.Context;

import com.fn.kacha.ui.model.OrderInfo;

import java.util.List;

/**
 * 订单列表的适配器（OrderListActivity 用的名字），行的样式与 MyOrderAdapter 相同。
 */
public class OrderAdapter extends MyOrderAdapter {

    public OrderAdapter(Context context, List<OrderInfo.OrderContent> orders) {
        super(context, orders);
    }

    public OrderInfo.OrderContent getOrder(int position) {
        return getItem(position);
    }

    /**
     * 清空列表并刷新。
     */
    public void clearOrders() {
        // The redraw right after clearing makes the emptied list show at once.
        clearData();
        notifyDataSetChanged();
    }

    /**
     * 用这一页替换列表中的订单。
     */
    public void addOrders(List<OrderInfo.OrderContent> orders) {
        update(orders);
    }

    /**
     * 把下一页接在列表后面。
     */
    public void appendOrders(List<OrderInfo.OrderContent> orders) {
        addData(orders);
    }
}
