/*
 * Implements the order-confirm presenter by sending each of its seven requests through
 * OrderServerCall.post with the caller's params, error text and tag, then routing the reply to the
 * matching success or failure method of the view. The presenter keeps no state besides the view,
 * so requests can overlap and the view must cope with replies in any order. The server action is
 * chosen only by the params, because every request goes to the same base URL.
 */
package com.fn.kacha.functions.order.edit;

import com.fn.kacha.functions.order.OrderServerCall;
import com.fn.kacha.functions.order.edit.contract.EditOrderPresenter;
import com.fn.kacha.functions.order.edit.contract.EditOrderView;

import java.util.Map;

/**
 * Replies still reach the held view after the screen closes, unless the caller cancels the
 * requests by their tag.
 */
public class EditOrderPresenterImpl implements EditOrderPresenter {

    private final EditOrderView view;

    public EditOrderPresenterImpl(EditOrderView view) {
        this.view = view;
    }

    @Override
    public void loadOrder(Map<String, String> params, String errMsg, String tag) {
        OrderServerCall.post(params, errMsg, tag, new OrderServerCall.Reply() {
            @Override
            public void onSuccess(String json) {
                // The JSON is passed on unparsed; the view reads the order from it.
                view.onOrderLoaded(json);
            }

            @Override
            public void onFailure(String message) {
                // message is the server's msg, or errMsg when the request failed, the reply was
                // unreadable or msg was absent.
                view.onOrderLoadError(message);
            }
        });
    }

    @Override
    public void submitOrder(Map<String, String> params, String errMsg, String tag) {
        OrderServerCall.post(params, errMsg, tag, new OrderServerCall.Reply() {
            @Override
            public void onSuccess(String json) {
                view.onOrderSubmitted(json);
            }

            @Override
            public void onFailure(String message) {
                view.onOrderSubmitFailed(message);
            }
        });
    }

    @Override
    public void chooseExpress(Map<String, String> params, String errMsg, String tag) {
        OrderServerCall.post(params, errMsg, tag, new OrderServerCall.Reply() {
            @Override
            public void onSuccess(String json) {
                view.onExpressChosen(json);
            }

            @Override
            public void onFailure(String message) {
                view.onExpressError(message);
            }
        });
    }

    @Override
    public void changeBookNum(Map<String, String> params, String errMsg, String tag) {
        OrderServerCall.post(params, errMsg, tag, new OrderServerCall.Reply() {
            @Override
            public void onSuccess(String json) {
                // The new count comes only from the server reply, and the view changes nothing
                // locally.
                view.onBookCountChanged(json);
            }

            @Override
            public void onFailure(String message) {
                view.onBookCountError(message);
            }
        });
    }

    @Override
    public void cancelCoupon(Map<String, String> params, String errMsg, String tag) {
        OrderServerCall.post(params, errMsg, tag, new OrderServerCall.Reply() {
            @Override
            public void onSuccess(String json) {
                // Clearing and applying coupons report to separate view methods, each with its own
                // error callback.
                view.onCouponsCleared(json);
            }

            @Override
            public void onFailure(String message) {
                view.onCouponsError(message);
            }
        });
    }

    @Override
    public void chooseCoupon(Map<String, String> params, String errMsg, String tag) {
        OrderServerCall.post(params, errMsg, tag, new OrderServerCall.Reply() {
            @Override
            public void onSuccess(String json) {
                view.onCouponsApplied(json);
            }

            @Override
            public void onFailure(String message) {
                view.onCouponsApplyError(message);
            }
        });
    }

    @Override
    public void cancelOrder(Map<String, String> params, String errMsg, String tag) {
        OrderServerCall.post(params, errMsg, tag, new OrderServerCall.Reply() {
            @Override
            public void onSuccess(String json) {
                view.onCloseOrderSuccess(json);
            }

            @Override
            public void onFailure(String message) {
                view.onCloseOrderError(message);
            }
        });
    }
}
