package com.fn.kacha.functions.customizationBook.web;

import rx.functions.Action1;

/**
 * Count button 2 of the order type page: sets the book's picture count for the type and starts
 * the custom book.
 */
public class Button2ClickAction implements Action1<Void> {

    private final OrderTypeWebActivity activity;

    public Button2ClickAction(OrderTypeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        activity.selectCount = StartClickAction.countFor(activity.orderType, 2);
        activity.startCustomization();
    }
}
