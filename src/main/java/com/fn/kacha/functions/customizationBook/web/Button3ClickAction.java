package com.fn.kacha.functions.customizationBook.web;

import rx.functions.Action1;

/**
 * Count button 3 of the order type page: sets the book's picture count for the type and starts
 * the custom book.
 */
public class Button3ClickAction implements Action1<Void> {

    private final OrderTypeWebActivity activity;

    public Button3ClickAction(OrderTypeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        activity.selectCount = StartClickAction.countFor(activity.orderType, 3);
        activity.startCustomization();
    }
}
