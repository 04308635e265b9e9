/*
 * Touches go to a GestureDetector: onScroll moves totalScrollY directly, onFling starts a decaying
 * runnable, and a touch-up with no fling asks the handler to settle. The fling and the settle step
 * run as Runnables reposted every FRAME_DELAY ms. Both change totalScrollY, which onDraw splits
 * into whole rows and a pixel remainder. cancelAnimations runs first in each method that resets or
 * restarts motion, so no earlier runnable keeps moving the wheel.
 */
package com.fn.kacha.ui.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择控件：竖直滚动一列文字，停下时对齐到中间一行，并把中间那一项的下标报给 LoopListener。
 * <p>
 * 位置由 initPosition（起始项）加滚动距离 totalScrollY 决定。拖动和惯性滑动之后，
 * 经 MessageHandler 的 2000 消息调用 smoothScroll 对齐，对齐完成后发 3000 消息调用 itemSelected。
 * 默认首尾相接循环滚动，setNotLoop 之后滚到两端为止。
 */
public class LoopView extends View {

    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SMOOTH_SCROLL = 2000;
    static final int MSG_ITEM_SELECTED = 3000;

    /**
     * Rows shown in the measured height.
     */
    private static final int ITEMS_VISIBLE = 7;
    /**
     * Row height is the text size times this, e.g. 48 px text gives 96 px rows.
     */
    private static final float LINE_SPACING = 2.0f;
    /**
     * Milliseconds between animation steps, about 60 per second.
     */
    private static final int FRAME_DELAY = 16;

    private final MessageHandler handler = new MessageHandler(this);
    private final GestureDetector gestureDetector;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ArrayList<String> items = new ArrayList<>();
    private LoopListener listener;
    private boolean isLoop = true;
    private float textSize;
    private int itemHeight;
    private int initPosition;
    private int totalScrollY;
    private int selectedItem;

    private Runnable flingRunnable;
    private Runnable settleRunnable;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outerPaint.setColor(Color.parseColor("#AFAFAF"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.parseColor("#313131"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.parseColor("#D5D5D5"));
        // Line at least 1 px wide, one dp on dense screens.
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        setTextSize(16f);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or settle in progress.
                cancelAnimations();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so dragging upward
                // makes it positive and brings later items into the centre.
                totalScrollY = clampScroll(totalScrollY + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityY);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * 关掉首尾循环，滚到第一项或最后一项就停。
     */
    public void setNotLoop() {
        isLoop = false;
        // The current scroll is pulled into the now limited range.
        totalScrollY = clampScroll(totalScrollY);
        invalidate();
    }

    /**
     * @param size 文字大小，单位 sp
     */
    public void setTextSize(float size) {
        if (size <= 0) {
            return;
        }
        // Converts sp to pixels; with a scaled density of 3, 16 sp gives 48 px and itemHeight 96.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getContext().getResources().getDisplayMetrics());
        outerPaint.setTextSize(textSize);
        centerPaint.setTextSize(textSize);
        // At least 1, because itemHeight is used as a divisor in several places.
        itemHeight = Math.max(1, (int) (textSize * LINE_SPACING));
        requestLayout();
        invalidate();
    }

    /**
     * 换一组选项；滚动距离清零，起始项超出新列表时退到最后一项。
     */
    public void setArrayList(ArrayList<String> list) {
        cancelAnimations();
        // Keeps the given list itself, not a copy; null becomes an empty list.
        items = list == null ? new ArrayList<String>() : list;
        totalScrollY = 0;
        // An empty list gives initPosition 0.
        if (initPosition >= items.size()) {
            initPosition = Math.max(0, items.size() - 1);
        }
        selectedItem = initPosition;
        invalidate();
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    /**
     * 直接停在第 position 项（不通知监听）。
     */
    public void setInitPosition(int position) {
        cancelAnimations();
        if (position < 0) {
            position = 0;
        }
        // With an empty list any non-negative position is kept as it is.
        if (!items.isEmpty() && position >= items.size()) {
            position = items.size() - 1;
        }
        initPosition = position;
        totalScrollY = 0;
        selectedItem = position;
        invalidate();
    }

    /**
     * 当前停在中间的下标。
     */
    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * 对齐到最近的一行，完成后报告选中项。由 MessageHandler 在收到 2000 时调用。
     */
    static void smoothScroll(LoopView loopView) {
        loopView.startSettle();
    }

    /**
     * 报告当前选中项。由 MessageHandler 在收到 3000 时调用。
     */
    void itemSelected() {
        // After a settle, totalScrollY is a whole number of rows, so the division is exact.
        // Example: initPosition 2, scrolled 3 rows, 5 items, looping gives index 5 % 5 = 0.
        selectedItem = indexAt(totalScrollY / itemHeight);
        if (listener != null) {
            listener.onItemSelect(selectedItem);
        }
    }

    private int indexAt(int rowOffset) {
        int size = items.size();
        if (size == 0) {
            return 0;
        }
        int index = initPosition + rowOffset;
        if (isLoop) {
            // The double modulo handles negatives: −1 with 5 items gives 4.
            index = ((index % size) + size) % size;
        } else {
            index = Math.max(0, Math.min(size - 1, index));
        }
        return index;
    }

    private int clampScroll(int scroll) {
        if (isLoop || items.isEmpty()) {
            return scroll;
        }
        // Example: initPosition 2, 5 items, 96 px rows gives a range of −192 to 192.
        int min = -initPosition * itemHeight;
        int max = (items.size() - 1 - initPosition) * itemHeight;
        return Math.max(min, Math.min(max, scroll));
    }

    private void cancelAnimations() {
        if (flingRunnable != null) {
            removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
        if (settleRunnable != null) {
            removeCallbacks(settleRunnable);
            settleRunnable = null;
        }
        // Also drops a queued settle request.
        handler.removeMessages(MSG_SMOOTH_SCROLL);
    }

    private void startFling(final float velocityY) {
        cancelAnimations();
        flingRunnable = new Runnable() {
            float velocity = velocityY;

            @Override
            public void run() {
                // Converts pixels per second to pixels per frame: 2000 px/s gives 32 px.
                int step = (int) (velocity * FRAME_DELAY / 1000f);
                int before = totalScrollY;
                // A downward fling has positive velocityY, which lowers the scroll and shows
                // earlier items.
                totalScrollY = clampScroll(totalScrollY - step);
                velocity *= 0.92f;
                handler.sendEmptyMessage(MSG_INVALIDATE);
                // Stops once speed falls below 60 px/s, which takes 43 frames from 2000, or when
                // the clamp held the scroll at an end.
                if (Math.abs(velocity) < 60f || before == totalScrollY) {
                    flingRunnable = null;
                    handler.sendEmptyMessage(MSG_SMOOTH_SCROLL);
                } else {
                    postDelayed(this, FRAME_DELAY);
                }
            }
        };
        post(flingRunnable);
    }

    private void startSettle() {
        if (settleRunnable != null) {
            removeCallbacks(settleRunnable);
        }
        settleRunnable = new Runnable() {
            @Override
            public void run() {
                // Nearest whole row, clamped to the ends when not looping.
                int target = Math.round((float) totalScrollY / itemHeight) * itemHeight;
                target = clampScroll(target);
                int remaining = target - totalScrollY;
                if (remaining == 0) {
                    settleRunnable = null;
                    // The selection is reported only once the scroll is exactly on a row.
                    handler.sendEmptyMessage(MSG_ITEM_SELECTED);
                    return;
                }
                // Moves a quarter of the way, at least 1 px. Example with 96 px rows: from 130 the
                // target is 96, remaining −34 gives step −8, then −26 gives −6.
                int step = remaining / 4;
                if (step == 0) {
                    step = remaining > 0 ? 1 : -1;
                }
                totalScrollY += step;
                handler.sendEmptyMessage(MSG_INVALIDATE);
                postDelayed(this, FRAME_DELAY);
            }
        };
        post(settleRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps scrolling parents from taking vertical drags away from the wheel.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // The detector runs first, so a fling detected on this ACTION_UP has already set
        // flingRunnable and no settle is sent here; the fling sends its own when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && flingRunnable == null) {
            handler.sendEmptyMessage(MSG_SMOOTH_SCROLL);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Seven rows plus padding; resolveSize lets a smaller limit from the parent win.
        int height = itemHeight * ITEMS_VISIBLE + getPaddingTop() + getPaddingBottom();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rows = ITEMS_VISIBLE;
        // Before layout, the full seven-row height is assumed.
        int viewHeight = getHeight() > 0 ? getHeight() : itemHeight * rows;
        int centerTop = (viewHeight - itemHeight) / 2;
        float centerX = getWidth() / 2f;

        canvas.drawLine(0, centerTop, getWidth(), centerTop, dividerPaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, dividerPaint);
        if (items.isEmpty()) {
            return;
        }

        // Floor division: −130 with 96 px rows gives −1 with remainder −34, so change becomes −2
        // and offset 62.
        int change = totalScrollY / itemHeight;
        if (totalScrollY % itemHeight < 0) {
            change--;
        }
        int offset = totalScrollY - change * itemHeight;
        int size = items.size();
        // Four rows on each side of the centre, nine in all, one more than fits each way, so rows
        // that are partly scrolled in fill the edges.
        int half = rows / 2 + 1;
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // The baseline that centres the text in its row; fm.top is negative and fm.bottom
        // positive.
        float baselineShift = (itemHeight - fm.bottom - fm.top) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + change + i;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            int top = centerTop + i * itemHeight - offset;
            // The row whose midpoint lies inside the centre band gets the dark paint.
            boolean center = top + itemHeight / 2 >= centerTop && top + itemHeight / 2 < centerTop + itemHeight;
            canvas.drawText(items.get(index), centerX, top + baselineShift, center ? centerPaint : outerPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops pending runnables and settle requests once the view leaves the window.
        cancelAnimations();
        super.onDetachedFromWindow();
    }
}
