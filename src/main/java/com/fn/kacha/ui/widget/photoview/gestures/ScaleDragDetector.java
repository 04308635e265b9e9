/*
 * Each touch event goes first to a ScaleGestureDetector for pinches, then through a single tracked
 * pointer for drags. Movement is reported through onDrag only after it passes the touch slop, and
 * an ACTION_UP that is fast enough becomes onFling. The active pointer id and the last touch point
 * persist between events, while the pointer index is recomputed from the id on every event because
 * indices shift as fingers lift.
 */
package com.fn.kacha.ui.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Drag, fling and pinch detection for one view, reported to an {@link OnGestureListener}.
 */
public class ScaleDragDetector implements GestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private final ScaleGestureDetector scaleDetector;
    /**
     * Distance in pixels a finger must move before a drag starts.
     */
    private final float touchSlop;
    /**
     * Speed in pixels per second that the faster axis must reach for a fling.
     */
    private final float minimumVelocity;
    private OnGestureListener listener;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float lastTouchX, lastTouchY;
    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Drops a factor that is NaN or infinite, so it never reaches the matrix.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                if (listener != null) {
                    listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    private float getActiveX(MotionEvent ev) {
        try {
            // When the stored index does not exist in this event, the first pointer's position is
            // used instead.
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            scaleDetector.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A pointer index out of range; the next event recovers.
        }
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The first finger down becomes the active pointer.
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the active finger lifts, the other of the first two fingers takes over, and
                // the last point is reset to it so the next move does not jump by the distance
                // between fingers.
                int pointerIndex = ev.getActionIndex();
                if (ev.getPointerId(pointerIndex) == activePointerId) {
                    int newIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastTouchX = ev.getX(newIndex);
                    lastTouchY = ev.getY(newIndex);
                }
                break;
            default:
                break;
        }
        // findPointerIndex returns −1 when the id is not in this event; index 0 is used then.
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        if (activePointerIndex < 0) {
            activePointerIndex = 0;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A fresh tracker for each gesture, recycled on ACTION_UP or ACTION_CANCEL.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastTouchX = getActiveX(ev);
                lastTouchY = getActiveY(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = getActiveX(ev), y = getActiveY(ev);
                float dx = x - lastTouchX, dy = y - lastTouchY;
                // Until dragging starts, the last point stays at the down point, so distance
                // builds up: with touchSlop 24, a move of (15, 20) is 25 ≥ 24, the drag starts and
                // the first onDrag gets (15, 20).
                if (!dragging) {
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    if (listener != null) {
                        listener.onDrag(dx, dy);
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    lastTouchX = getActiveX(ev);
                    lastTouchY = getActiveY(ev);
                    velocityTracker.addMovement(ev);
                    // Units of 1000 ms give pixels per second, the same unit as minimumVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity && listener != null) {
                        // The listener gets negated velocities, so a finger moving right gives a
                        // negative x velocity.
                        listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                    }
                }
                recycleTracker();
                break;
            default:
                break;
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void recycleTracker() {
        // Returns the tracker to the system pool and clears the field so later events skip it.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
