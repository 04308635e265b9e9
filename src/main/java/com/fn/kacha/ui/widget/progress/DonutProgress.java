/*
 * Draws a circular progress ring whose arc grows clockwise from the top as progress goes from 0 to
 * 100, with the value and a percent sign in the centre. setProgress clamps the value and requests
 * a redraw, and onDraw recomputes the square bounds from the current view size on every pass
 * before drawing the track, the arc and the text.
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
 * A ring that fills clockwise from the top with the progress (0-100), the percentage in its
 * middle.
 */
public class DonutProgress extends View {

    private static final int MAX = 100;
    private int mProgress;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 6dp converted to pixels; the track and the arc share this width so the arc lies exactly
        // over the track.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(width);
        mRingPaint.setColor(0xFFDDDDDD);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(width);
        mProgressPaint.setColor(0xFFE8504F);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    public int getProgress() {
        return mProgress;
    }

    /** Clamped to 0..100. */
    public void setProgress(int progress) {
        // Out-of-range values are pinned rather than rejected: -5 becomes 0 and 150 becomes 100.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        // A stroke is centred on the oval's edge, so subtracting the whole stroke leaves half of
        // it on each side inside the view: in a 200x100 view with an 18px stroke, size is 82 and
        // the outer edge reaches 41 + 9 = 50, the half height.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        // Before layout, or when the view is thinner than the stroke, nothing is drawn.
        if (size <= 0) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawOval(mRect, mRingPaint);
        // Canvas angles run clockwise from three o'clock, so -90 starts at the top; progress 25
        // sweeps 360 * 25 / 100 = 90 degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / MAX, false, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their average moves the baseline
        // until the glyphs are vertically centred on cy.
        canvas.drawText(mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
