/*
 * Clips the image to a rounded-rectangle path rebuilt on every draw, then strokes the same path as
 * a border.
 */
package com.fn.kacha.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a rounded rectangle, a circle until a smaller corner radius is set,
 * with a thin border in the border colour.
 */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Float.MAX_VALUE is clamped in onDraw to half the shorter side, which gives a full circle on
     * a square view.
     */
    private float cornerRadius = Float.MAX_VALUE;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // One density-independent pixel by default; setBorderWidth takes raw pixels.
        borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        // Fully transparent, so no border shows until setBorderColor is called.
        borderPaint.setColor(0x00000000);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For an 80 x 120 view, the default radius becomes min(MAX_VALUE, 40) = 40.
        float radius = Math.min(cornerRadius, Math.min(getWidth(), getHeight()) / 2f);
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring before the border means the stroke is not cut by the clip path and is drawn
        // over the image.
        canvas.restore();
        canvas.drawPath(clip, borderPaint);
    }
}
