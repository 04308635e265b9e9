/*
 * Reorders grid items by touch. dispatchTouchEvent records every touch point, and a long press
 * calls startDrag, which snapshots the item into a bitmap and marks its position as dragged. From
 * then on onTouchEvent handles moves itself, and moveTo swaps the dragged position with the item
 * under the finger through the listener. dispatchDraw paints the snapshot under the finger while
 * drawChild hides the item's own cell. An auto-scroll runnable keeps scrolling near the top or
 * bottom edge until the finger lifts, the gesture is cancelled or the view detaches.
 */
package com.fn.kacha.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose items can be reordered by dragging: a long press lifts an item, which then
 * follows the finger. Each time it passes over another item that may be dragged, the listener
 * moves it there (onChange(from, to)), so the grid reorders while dragging. Items the listener
 * refuses (isPositionCanDrag false) can neither be lifted nor be dropped on.
 */
public class DragGridView extends GridView {

    /**
     * Told about each move while dragging; also decides which positions take part.
     */
    public interface OnChangeListener {
        void onChange(int from, int to);

        boolean isPositionCanDrag(int from);
    }

    private OnChangeListener mListener;

    /**
     * INVALID_POSITION means no drag is active; any other value is the adapter position the lifted
     * item currently occupies.
     */
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    private float mDragX, mDragY;
    /**
     * Distance from the item's top-left corner to the finger at lift time, so the snapshot keeps
     * the same grip point. A touch at x 130 on an item whose left is 100 gives 30, and a finger
     * later at 250 draws the snapshot from 220.
     */
    private float mOffsetX, mOffsetY;
    private final Paint mDragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Set on every event before the long press fires, because the long-click callback carries no
     * coordinates.
     */
    private float mLastTouchX, mLastTouchY;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            if (mDragPosition == INVALID_POSITION) return;
            // The top and bottom sixths are scroll zones, and the speed grows with depth into the
            // zone. For a 600 px view the zone is 100 px, and a finger at y 40 gives a step of
            // -(100-40)/3 = -20 px every 16 ms, never less than 1 px.
            int edge = getHeight() / 6;
            int step = 0;
            if (mDragY < edge) {
                step = -Math.max(1, (edge - (int) mDragY) / 3);
            } else if (mDragY > getHeight() - edge) {
                step = Math.max(1, ((int) mDragY - getHeight() + edge) / 3);
            }
            if (step != 0) {
                smoothScrollBy(step, 16);
                // Items scroll under a still finger, so the hit test is repeated after each scroll
                // step.
                moveTo(mDragX, mDragY);
                // Reposts itself only while the finger is in a zone, so leaving the zone stops the
                // scrolling.
                postDelayed(this, 16);
            }
        }
    };

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // About 78% opaque (200 of 255), so the grid shows through the lifted snapshot.
        mDragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    private boolean canDrag(int position) {
        return position != INVALID_POSITION && mListener != null && mListener.isPositionCanDrag(position);
    }

    private boolean startDrag(View view, int position) {
        // Returning false leaves the long press unconsumed. A zero-size view is refused because
        // Bitmap.createBitmap throws for a width or height below 1.
        if (!canDrag(position) || view.getWidth() <= 0 || view.getHeight() <= 0) return false;
        mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(mDragBitmap));
        mDragPosition = position;
        mOffsetX = mLastTouchX - view.getLeft();
        mOffsetY = mLastTouchY - view.getTop();
        mDragX = mLastTouchX;
        mDragY = mLastTouchY;
        // Keeps parents such as a scrolling container from taking the gesture away mid-drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    public boolean isDragging() {
        return mDragPosition != INVALID_POSITION;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mLastTouchX = ev.getX();
        mLastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging, events go to this view's onTouchEvent instead of the children.
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragX = ev.getX();
                mDragY = ev.getY();
                moveTo(mDragX, mDragY);
                // Removing before posting keeps a single auto-scroll loop queued however many
                // moves arrive.
                removeCallbacks(mAutoScroll);
                post(mAutoScroll);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the lifted item to the position under (x, y) when that position takes part. */
    private void moveTo(float x, float y) {
        int target = pointToPosition((int) x, (int) y);
        if (target != INVALID_POSITION && target != mDragPosition && canDrag(target)) {
            int from = mDragPosition;
            // Updated before notifying, so the next move and drawChild already treat the target as
            // the lifted item's place.
            mDragPosition = target;
            mListener.onChange(from, target);
        }
    }

    private void stopDrag() {
        removeCallbacks(mAutoScroll);
        mDragPosition = INVALID_POSITION;
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        invalidate();
    }

    /** The lifted item is drawn under the finger instead of in its cell. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (isDragging() && getPositionForView(child) == mDragPosition) {
            // Returning false skips this cell and leaves a gap where the lifted item sits.
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null && isDragging()) {
            canvas.drawBitmap(mDragBitmap, mDragX - mOffsetX, mDragY - mOffsetY, mDragPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends any drag so no scroll callback stays queued and the snapshot bitmap is freed.
        stopDrag();
        super.onDetachedFromWindow();
    }
}
