package com.fn.kacha.ui.event;

/**
 * Asks the coupon list to reload.
 */
public class CouponsEvent {

    private boolean refresh;

    public CouponsEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
