/*
 * Forwards the status bar height and integer min and max to ViewUtils, returning its results.
 */
package com.fn.kacha.tools;

import android.content.Context;

/**
 * Newer name of {@link ViewUtils}.
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * ScreenUtils subtracts this same value when the height without the status bar is asked for.
     */
    public static int getStatusBarHeight(Context context) {
        return ViewUtils.getStatusbarHeight(context);
    }

    public static int min(int a, int b) {
        return ViewUtils.getMinValue(a, b);
    }

    public static int max(int a, int b) {
        return ViewUtils.getMaxValue(a, b);
    }
}
