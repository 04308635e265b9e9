/*
 * A RelativeLayout whose onTouchEvent always returns false, so touches its children do not take
 * pass back to the parent. Every constructor chains to the three-argument one.
 */
package com.fn.kacha.functions.lemoEdit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LomoCanvas extends RelativeLayout {

    public LomoCanvas(Context context) {
        this(context, null);
    }

    public LomoCanvas(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LomoCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
