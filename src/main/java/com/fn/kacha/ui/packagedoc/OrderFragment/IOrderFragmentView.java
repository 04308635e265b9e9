/*
 * Callbacks for an order list screen: first load, further pages and login state, plus the progress
 * and network-error hooks inherited from PublicNet.
 */
package com.fn.kacha.ui.packagedoc.OrderFragment;

import com.fn.kacha.ui.model.OrderInfo;
import com.fn.kacha.ui.widget.PublicNet;

public interface IOrderFragmentView extends PublicNet {

    public void OrderFragmentSuccess(OrderInfo orderInfo);

    public void OrderFragmentFailure(String e);
    public void MoreOrderSuccess(OrderInfo orderInfo);

    public void MoreOrderFailure(int pageNum);
    public void isLogin(boolean isLogin);
}
