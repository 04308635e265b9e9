// Stand-in for the autolayout library (com.zhy.autolayout, not served): scales a view's sizes from
// the design size. The pass-through stand-in keeps them as written.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    private AutoUtils() {
    }

    public static void auto(View view) {
    }
}
