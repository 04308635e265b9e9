/*
 * The order list screen that OrderListPresenter drives: first-load results and loading states,
 * then refresh or load-more results and failures.
 */
package com.fn.kacha.ui.mvp.order;

import com.fn.kacha.ui.model.OrderInfo;

/**
 * 订单列表页。
 */
public interface OrderListView {

    /** 第一次加载的结果（code 由页面判断） */
    void onOrderLoaded(OrderInfo orderInfo);

    /** 刷新或加载更多的结果 */
    void onMoreOrdersLoaded(OrderInfo orderInfo);

    /** 刷新或加载更多失败，page 为请求的页 */
    void onOrderLoadFailed(int page);

    void showLoading();

    void hideLoading();

    void showLoadFail();
}
