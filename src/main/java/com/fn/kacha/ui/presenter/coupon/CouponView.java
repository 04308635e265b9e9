package com.fn.kacha.ui.presenter.coupon;

import com.fn.kacha.ui.widget.refresh.ListRefreshController;

/**
 * A coupon screen. Its list and its code submission run through {@link ListRefreshController},
 * so its callbacks are the controller's.
 */
public interface CouponView extends ListRefreshController.ListRefreshCallback {
}
