// Stand-in for the autolayout library (com.zhy.autolayout, not served): scales a layout's
// children by their AutoLayoutInfo. The pass-through stand-in keeps the sizes as written.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutInfo;

public class AutoLayoutHelper {

    public interface AutoLayoutParams {
        AutoLayoutInfo getAutoLayoutInfo();
    }

    public AutoLayoutHelper(ViewGroup host) {
    }

    /** Sizes stay as the layout gives them. */
    public void adjustChildren() {
    }

    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        return new AutoLayoutInfo();
    }
}
