package com.fn.kacha.ui.widget.sticker;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Snapshot of one sticker on a page. The matrix holds only the sticker's scale and rotation,
 * applied to its base bitmap (the drawable for a shape, DrawModel.text2Bitmap for a text); the
 * centre point places the transformed bitmap on the canvas. Both are in canvas pixels, so
 * DrawModel only has to scale them to the output size.
 */
public class PropertyModel {

    /** A text sticker. */
    public static final int TYPE_TEXT = 1;
    /** A shape (drawable) sticker. */
    public static final int TYPE_IMAGE = 2;

    private final int type;
    private final int resouce;
    private final String text;
    private final int orientation;
    private final int textColor;
    private final Matrix matrix;
    private final PointF centerPoint;

    public PropertyModel(int type, int resouce, String text, int orientation, int textColor,
                         Matrix matrix, PointF centerPoint) {
        this.type = type;
        this.resouce = resouce;
        this.text = text;
        this.orientation = orientation;
        this.textColor = textColor;
        this.matrix = new Matrix(matrix);
        this.centerPoint = new PointF(centerPoint.x, centerPoint.y);
    }

    /** 1 text, 2 shape. */
    public int getType() {
        return type;
    }

    /** Drawable resource id of a shape sticker. */
    public int getResouce() {
        return resouce;
    }

    /** A copy: callers may change it freely. */
    public Matrix getMatrix() {
        return new Matrix(matrix);
    }

    /** A copy of the centre of the sticker on the canvas. */
    public PointF getCenterPoint() {
        return new PointF(centerPoint.x, centerPoint.y);
    }

    public String getText() {
        return text;
    }

    /** 0 vertical, 1 horizontal. */
    public int getOrientation() {
        return orientation;
    }

    public int getTextColor() {
        return textColor;
    }
}
