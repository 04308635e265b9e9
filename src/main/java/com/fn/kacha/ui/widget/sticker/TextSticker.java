package com.fn.kacha.ui.widget.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A text sticker: the text is drawn as DrawModel.text2Bitmap draws it (direction 0 vertical,
 * 1 horizontal) and can be moved, scaled, turned or removed. Tapping it while it is being edited
 * opens the text dialog to change it.
 */
public class TextSticker extends BaseSticker {

    private String mText;
    private int mTextColor = Color.BLACK;
    private int mDirection = 1;

    public TextSticker(Context context) {
        super(context);
    }

    /**
     * Sets the text, colour and direction; a sticker already on the canvas keeps its place and
     * size.
     */
    public void configCurrentText(String text, int color, int direction) {
        mText = text;
        mTextColor = color;
        mDirection = direction;
        mBitmap = DrawModel.text2Bitmap(text, direction, color);
        placeInParent();
        invalidate();
        // An edit of a sticker already on the page changes the page.
        if (getParent() instanceof FNCanvas) {
            ((FNCanvas) getParent()).setCurrentPageChanged();
        }
    }

    public String getmText() {
        return mText;
    }

    public int getDirection() {
        return mDirection;
    }

    public int getTextColor() {
        return mTextColor;
    }

    @Override
    protected PropertyModel buildProperty(Matrix matrix, PointF center) {
        return new PropertyModel(PropertyModel.TYPE_TEXT, 0, mText, mDirection, mTextColor, matrix, center);
    }

    @Override
    protected void applyContent(PropertyModel property) {
        mText = property.getText();
        mTextColor = property.getTextColor();
        mDirection = property.getOrientation();
        mBitmap = DrawModel.text2Bitmap(mText, mDirection, mTextColor);
    }

    @Override
    protected void onTapped() {
        new TextModeChangeDialog(getContext(), this).show();
    }
}
