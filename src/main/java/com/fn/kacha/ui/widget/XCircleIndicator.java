/*
 * Draws the page dots from count and current alone; initData sets both, and setCurrentPage moves
 * the filled dot.
 */
package com.fn.kacha.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one for each page, with the current page's circle filled.
 */
public class XCircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(int count, int current) {
        this.count = count;
        setCurrentPage(current);
    }

    public void setCurrentPage(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        // The radius is a third of the height, centres are four radii apart, and the row is
        // centred. A height of 30, a width of 200 and three pages give radius 10 and centres at
        // 60, 100 and 140.
        float radius = getHeight() / 3f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // A current index outside 0..count-1 leaves every circle outlined.
            paint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + step * i, getHeight() / 2f, radius, paint);
        }
    }
}
