/*
 * Draws up to three decoded images as a stack of white-framed squares, with the first flat on top
 * and the other two tilted behind it. setImageList decodes the files and requests a redraw.
 * onMeasure sizes the shared image square and its frame rectangle, and onDraw paints the layers
 * back to front with them. recycleBitmaps frees the bitmaps, and onDraw then skips any recycled
 * layer.
 */
package com.fn.kacha.functions.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 图片层叠效果的自定义View
 */

public class PhotoStackView extends View {
    private int measuredHeight;
    private int measuredWidth;
    private Rect imageRect;
    private Rect stackRect;
    /**
     * Stroke width of the white frame; padRect pads by half of it so the stroke lies just outside
     * the image.
     */
    private int borderWidth = 20;
    /**
     * Tilts in degrees around the canvas centre: the third image turns 10 degrees
     * counter-clockwise and the second 20 degrees clockwise.
     */
    private int thirdAngle = -10;
    private int secondAngle = 20;

    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint imagePaint;
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;
    private List<String> imagePaths;

    public PhotoStackView(Context context) {
        this(context, null);
    }

    public PhotoStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setStyle(Paint.Style.FILL);
        imageRect = new Rect();
    }

    /**
     * 传入图片地址
     *
     * @param imagePaths 图片地址
     */
    public void setImageList(List<String> imagePaths) {
        this.imagePaths = imagePaths;
        // A null or empty list decodes nothing. Only the first three paths are used, and
        // decodeFile returns null for an unreadable file, so onDraw then skips that layer; the
        // layers of an earlier, longer list are dropped.
        firstBitmap = secondBitmap = thirdBitmap = null;
        if (this.imagePaths != null && this.imagePaths.size() > 0) {
            firstBitmap = BitmapFactory.decodeFile(this.imagePaths.get(0));
            if (this.imagePaths.size() > 1) {
                secondBitmap = BitmapFactory.decodeFile(this.imagePaths.get(1));
            }
            if (this.imagePaths.size() > 2) {
                thirdBitmap = BitmapFactory.decodeFile(this.imagePaths.get(2));
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // The image square is 70% of the width on each side and is centred both ways; the height
        // plays no part in its size. For 1000 x 1200 the square is left 150, right 850, top 250,
        // bottom 950.
        imageRect.left = (int) ((measuredWidth - measuredWidth * 0.7) / 2);
        imageRect.right = (int) (imageRect.left + measuredWidth * 0.7);
        imageRect.top = (int) (measuredHeight - measuredWidth * 0.7) / 2;
        imageRect.bottom = (int) (imageRect.top + measuredWidth * 0.7);
        stackRect = padRect(imageRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers go back to front so the first image ends on top. Each rotation is undone right
        // after its layer, so the next layer starts unrotated. The isRecycled check skips a bitmap
        // freed by recycleBitmaps.
        if (thirdBitmap != null && !thirdBitmap.isRecycled()) {
            canvas.rotate(thirdAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawBitmap(thirdBitmap, null, imageRect, imagePaint);
            // stackRect is only set in onMeasure, so it is null for a draw that comes before
            // measuring.
            if (stackRect != null) {
                canvas.drawRect(stackRect, borderPaint);
            }
            canvas.rotate(-thirdAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            canvas.rotate(secondAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawBitmap(secondBitmap, null, imageRect, imagePaint);
            if (stackRect != null) {
                canvas.drawRect(stackRect, borderPaint);
            }
            canvas.rotate(-secondAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        if (firstBitmap != null && !firstBitmap.isRecycled()) {
            canvas.drawBitmap(firstBitmap, null, imageRect, imagePaint);
            if (stackRect != null) {
                canvas.drawRect(stackRect, borderPaint);
            }
        }
    }

    /**
     * Grows the rectangle by half the border width on every side. With borderWidth 20, each edge
     * moves 10px out. The 20px stroke is centred on that edge, so its inner side meets the image
     * edge and it reaches 20px beyond it.
     */
    private Rect padRect(Rect imageRect) {
        Rect stackRect = new Rect();
        stackRect.left = imageRect.left - borderWidth / 2;
        stackRect.right = imageRect.right + borderWidth / 2;
        stackRect.top = imageRect.top - borderWidth / 2;
        stackRect.bottom = imageRect.bottom + borderWidth / 2;
        return stackRect;
    }

    /**
     * The fields keep pointing at the recycled bitmaps, so later draws rely on onDraw's isRecycled
     * checks; a new setImageList replaces them.
     */
    public void recycleBitmaps() {
        if (firstBitmap != null) {
            firstBitmap.recycle();
        }
        if (secondBitmap != null) {
            secondBitmap.recycle();
        }
        if (thirdBitmap != null) {
            thirdBitmap.recycle();
        }
    }
}
