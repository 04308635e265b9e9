package com.fn.kacha.ui.event;

/**
 * Result of the coupon screens for the order being edited: a coupon chosen or cancelled (selected),
 * or only the outcome of adding one.
 */
public class CouponEvent {

    private String action; // "addSuccess", "addFailure", "Cancel_Coupons"...
    private boolean selected; // true when a coupon was chosen or cancelled
    private String value; // coupon id, or the hint text

    public CouponEvent(String action, boolean selected, String value) {
        this.action = action;
        this.selected = selected;
        this.value = value;
    }

    public String getAction() {
        return action;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getValue() {
        return value;
    }
}
