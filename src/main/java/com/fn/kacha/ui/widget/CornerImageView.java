/*
 * Rounds the chosen corners of an ImageView: the view is drawn into an offscreen bitmap, the area
 * outside each rounded corner is erased with a DST_OUT paint, and the bitmap is then copied to the
 * real canvas. Radii and corner flags come from XML attributes or, without them, from
 * density-scaled defaults with all corners rounded. The four corner methods build the same path
 * shape, mirrored for their corner.
 */
package com.fn.kacha.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.fn.kacha.R;

/**
 * 圆角ImageView
 */
public class CornerImageView extends ImageView {
    private int cornerRadiusX = 5;
    private int cornerRadiusY = 5;

    private Paint clearPaint;
    private Paint bitmapPaint;

    private boolean cornerTopLeft;
    private boolean cornerTopRight;
    private boolean cornerBottomLeft;
    private boolean cornerBottomRight;

    public CornerImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化相关属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView);

            // With XML attrs, every corner defaults to rounded.
            cornerRadiusX = typedArray.getDimensionPixelSize(R.styleable.CornerImageView_cornerRadiusX, cornerRadiusX);
            // As with X, a missing attribute falls back to the raw 5 used as pixels, not scaled by
            // density.
            cornerRadiusY = typedArray.getDimensionPixelSize(R.styleable.CornerImageView_cornerRadiusY, cornerRadiusY);

            cornerTopLeft = typedArray.getBoolean(R.styleable.CornerImageView_cornerTopLeft, true);
            cornerTopRight = typedArray.getBoolean(R.styleable.CornerImageView_cornerTopRight, true);
            cornerBottomLeft = typedArray.getBoolean(R.styleable.CornerImageView_cornerBottomLeft, true);
            cornerBottomRight = typedArray.getBoolean(R.styleable.CornerImageView_cornerBottomRight, true);

            typedArray.recycle();
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Scales the 5 dp default to pixels, e.g. density 3 gives 15 px.
            cornerRadiusX = (int) (cornerRadiusX * dm.density);
            cornerRadiusY = (int) (cornerRadiusY * dm.density);

            // 默认四个角都为圆角
            cornerTopLeft = true;
            cornerTopRight = true;
            cornerBottomLeft = true;
            cornerBottomRight = true;
        }
        clearPaint = new Paint();
        // With DST_OUT only the paint's alpha matters; opaque white fully erases what the path
        // covers.
        clearPaint.setColor(0xFFFFFFFF);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // No transfer mode means ordinary source-over drawing of the finished bitmap.
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new full-size ARGB_8888 bitmap is made on every draw; Bitmap.createBitmap rejects a
        // zero width or height, so this expects a laid-out view with a nonzero size.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(bitmap);
        super.draw(temp);

        if (cornerTopLeft) {
            drawTopLeftCorner(temp);
        }

        if (cornerTopRight) {
            drawTopRightCorner(temp);
        }

        if (cornerBottomLeft) {
            drawBottomLeftCorner(temp);
        }

        if (cornerBottomRight) {
            drawBottomRightCorner(temp);
        }

        // Corners are erased in the offscreen bitmap, not the real canvas, so DST_OUT clears only
        // the view's own pixels and whatever lies beneath stays visible.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Recycled right after drawing, since each draw makes its own bitmap.
        bitmap.recycle();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        // With radius 15, the path runs from (0,15) to the corner (0,0) to (15,0), then along the
        // arc on the oval (0,0,30,30) from -90° sweeping -90 back to (0,15), enclosing only the
        // sliver outside the curve.
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        // The arc starts at 90° (bottom, at (rx, H)) and sweeps 90 to 180° at (0, H-ry), meeting
        // the path's start.
        path.arcTo(new RectF(0, getHeight() - cornerRadiusY * 2, cornerRadiusX * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        // From 0° at (W, H-ry) the arc sweeps to 90° at (W-rx, H), back to where the path began.
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }


    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        // From -90° at (W-rx, 0) the arc sweeps to 0° at (W, ry), the path's starting point.
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(), cornerRadiusY * 2), -90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

}
