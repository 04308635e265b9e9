/*
 * A ViewPager whose swiping can be switched off. While pagingEnabled is false, touches are neither
 * intercepted nor consumed, so child views still receive them and the page changes only through
 * code. The default is enabled.
 */
package com.fn.kacha.functions.myLomo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewpager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewpager(Context context) {
        super(context);
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (this.pagingEnabled) && (super.onTouchEvent(event));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (this.pagingEnabled) && (super.onInterceptTouchEvent(event));
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
