package com.fn.kacha.functions.customizationBook.web;

import android.view.View;

import rx.functions.Action1;

/**
 * The order type page's start control: shows the count buttons in its place. A second tap hides
 * them again.
 */
public class StartClickAction implements Action1<Void> {

    private final OrderTypeWebActivity activity;

    public StartClickAction(OrderTypeWebActivity activity) {
        this.activity = activity;
    }

    /**
     * The picture count of count button 1, 2 or 3 for an order type, as the buttons are labelled:
     * type 2 offers 20/32/40, every other type 24/32/40.
     */
    static int countFor(int orderType, int button) {
        switch (button) {
            case 1:
                return orderType == 2 ? 20 : 24;
            case 2:
                return 32;
            default:
                return 40;
        }
    }

    @Override
    public void call(Void aVoid) {
        boolean showing = activity.buttonLayout.getVisibility() == View.VISIBLE;
        activity.buttonLayout.setVisibility(showing ? View.GONE : View.VISIBLE);
        activity.startImage.setSelected(!showing);
    }
}
