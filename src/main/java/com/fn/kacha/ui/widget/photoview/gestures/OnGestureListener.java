/*
 * Receives drag offsets, fling start points with their velocities, and scale factors about a focus
 * point.
 */
package com.fn.kacha.ui.widget.photoview.gestures;

public interface OnGestureListener {

	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX, float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);

}
