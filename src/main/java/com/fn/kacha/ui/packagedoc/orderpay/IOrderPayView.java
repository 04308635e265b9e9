/*
 * Callbacks for an order payment screen; showMessage takes a numeric sign that OrderPayPresenter
 * picks at each step.
 */
package com.fn.kacha.ui.packagedoc.orderpay;

import com.fn.kacha.entities.OrderDetailInfo;
import com.fn.kacha.ui.widget.PublicNet;

public interface IOrderPayView extends PublicNet {

    public void OrderRequestSuccess(OrderDetailInfo orderDetailInfo);

    public void OrderRequestFailed(String e);
    public void showMessage(int sign);

}
