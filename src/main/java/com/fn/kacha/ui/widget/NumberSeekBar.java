package com.fn.kacha.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A SeekBar that writes a label above its thumb. The label comes from a ProgressTextConverter
 * (for example "封面", "-1-", "2-3"), or is the progress number when no converter is set.
 */
public class NumberSeekBar extends SeekBar {

    /**
     * Turns a progress value into the label shown above the thumb.
     */
    public interface ProgressTextConverter {
        String onProgressChanged(int progress);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();
    private ProgressTextConverter mConverter;
    private int mTextSpace;

    public NumberSeekBar(Context context) {
        super(context);
        init();
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Room above the bar for one line of label.
        mTextSpace = (int) Math.ceil(fm.descent - fm.ascent) + (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(getPaddingLeft(), getPaddingTop() + mTextSpace, getPaddingRight(), getPaddingBottom());
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setConverter(ProgressTextConverter converter) {
        mConverter = converter;
        invalidate();
    }

    /** The label for the current progress. */
    public String getProgressText() {
        return mConverter != null ? mConverter.onProgressChanged(getProgress()) : String.valueOf(getProgress());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgressText();
        if (text == null) return;
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (getMax() > 0 ? available * (float) getProgress() / getMax() : 0);
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        float half = mTextBounds.width() / 2f;
        // keep the label inside the view
        x = Math.max(half, Math.min(getWidth() - half, x));
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float y = getPaddingTop() - mTextSpace - fm.ascent;
        canvas.drawText(text, x, y, mTextPaint);
    }
}
