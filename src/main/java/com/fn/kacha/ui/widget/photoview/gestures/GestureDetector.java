/*
 * Touch detector contract: it takes MotionEvents, reports whether a scale is underway, and
 * notifies an OnGestureListener.
 */
package com.fn.kacha.ui.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	public abstract boolean onTouchEvent(MotionEvent ev);

	public abstract boolean isScaling();

	public abstract void setOnGestureListener(OnGestureListener listener);
}
