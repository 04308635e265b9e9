package com.fn.kacha.ui.widget.sticker;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.io.Serializable;

/**
 * Serializable form of a PropertyModel, for edit states that travel in Intents or files
 * (android.graphics.Matrix itself is not Serializable, so its nine values are kept instead).
 */
public class StickerProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private int resouce;
    private String text;
    private int orientation;
    private int textColor;
    private float[] matrixValues = new float[9];
    private float centerX;
    private float centerY;

    public StickerProperty(PropertyModel model) {
        type = model.getType();
        resouce = model.getResouce();
        text = model.getText();
        orientation = model.getOrientation();
        textColor = model.getTextColor();
        model.getMatrix().getValues(matrixValues);
        PointF center = model.getCenterPoint();
        centerX = center.x;
        centerY = center.y;
    }

    public PropertyModel toPropertyModel() {
        Matrix matrix = new Matrix();
        matrix.setValues(matrixValues);
        return new PropertyModel(type, resouce, text, orientation, textColor, matrix,
                new PointF(centerX, centerY));
    }
}
