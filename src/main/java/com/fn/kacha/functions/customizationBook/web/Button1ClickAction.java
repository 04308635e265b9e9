package com.fn.kacha.functions.customizationBook.web;

import rx.functions.Action1;

/**
 * Count button 1 of the order type page: sets the book's picture count for the type and starts
 * the custom book.
 */
public class Button1ClickAction implements Action1<Void> {

    private final OrderTypeWebActivity activity;

    public Button1ClickAction(OrderTypeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        activity.selectCount = StartClickAction.countFor(activity.orderType, 1);
        activity.startCustomization();
    }
}
