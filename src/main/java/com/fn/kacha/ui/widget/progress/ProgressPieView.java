/*
 * Draws a round pie indicator inside the view's padding: a translucent disc, a filled wedge from
 * the top whose angle is progress over max, an outline, and optional centred text. The setters
 * store a value and request a redraw, and onDraw recomputes the bounds from the current size and
 * padding on every pass. Progress is clamped against the max in force when it is set, so a caller
 * that changes both sets max first.
 */
package com.fn.kacha.ui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round progress indicator: a pie that fills clockwise from the top as progress grows towards
 * max, with a text (usually the percentage) in its middle.
 */
public class ProgressPieView extends View {

    private int mMax = 100;
    private int mProgress = 0;
    private String mText;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ProgressPieView(Context context) {
        this(context, null);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBackgroundPaint.setColor(0x33FFFFFF);
        mProgressPaint.setColor(0xFFE8504F);
        mStrokePaint.setColor(Color.WHITE);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // 2dp in pixels, using the display density directly.
        mStrokePaint.setStrokeWidth(2 * density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        // Zero or negative maxima become 1, so the division by mMax in onDraw never divides by
        // zero.
        mMax = max > 0 ? max : 1;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /** Clamped to 0..max. */
    public void setProgress(int progress) {
        // Clamping uses the current max: with max 100, 150 is stored as 100.
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mStrokePaint.getStrokeWidth();
        // The circle fits the smaller side of the content area, minus the outline stroke so that
        // its outer half stays inside.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) return;
        // The centre lies in the content area, not the whole view: with paddingLeft 20, width 120
        // and paddingRight 0, cx is 20 + 100 / 2 = 70.
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawOval(mRect, mBackgroundPaint);
        // useCenter true closes the arc through the centre, giving a wedge; at max 4 and progress
        // 1 it sweeps 90 degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / mMax, true, mProgressPaint);
        // The outline is drawn last so that it covers the wedge's outer edge.
        canvas.drawOval(mRect, mStrokePaint);
        // A null text draws nothing, and the pie is still shown.
        if (mText != null) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }
}
