package com.fn.kacha.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * Small view helpers: status bar height and min/max of two sizes.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static int getMinValue(int a, int b) {
        return Math.min(a, b);
    }

    public static int getMaxValue(int a, int b) {
        return Math.max(a, b);
    }

    /**
     * @return the system status bar height in px (25dp when the system does not say)
     */
    public static int getStatusbarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) return res.getDimensionPixelSize(id);
        return Math.round(25 * res.getDisplayMetrics().density);
    }
}
