/*
 * Callbacks for an order detail screen: the loaded detail, failure text, and a message with a
 * numeric type, plus PublicNet's progress and error hooks.
 */
package com.fn.kacha.ui.packagedoc.orderDetail;

import com.fn.kacha.entities.OrderDetailInfo;
import com.fn.kacha.ui.widget.PublicNet;

public interface IOrderDetailView extends PublicNet {

	public void OrderDetailRequestSuccess(OrderDetailInfo orderDetailInfo);

	public void OrderDetailRequestFailed(String e);
    public void showMessage(String msg,int type);
}
