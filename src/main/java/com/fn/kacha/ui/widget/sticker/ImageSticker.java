package com.fn.kacha.ui.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * A shape sticker: a drawable resource, moved, scaled, turned or removed on the canvas.
 * Its model is of type 2 with the resource id, which DrawModel draws again at output size.
 */
public class ImageSticker extends BaseSticker {

    private int mResource;

    public ImageSticker(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        mResource = resId;
        mBitmap = drawableToBitmap(resId);
        placeInParent();
    }

    @Override
    protected PropertyModel buildProperty(Matrix matrix, PointF center) {
        return new PropertyModel(PropertyModel.TYPE_IMAGE, mResource, null, 1, Color.BLACK, matrix, center);
    }

    @Override
    protected void applyContent(PropertyModel property) {
        mResource = property.getResouce();
        mBitmap = drawableToBitmap(mResource);
    }

    /**
     * The same conversion as DrawModel uses, so the sticker has the same base size on screen
     * and in the output: a bitmap drawable as it is, other drawables at their intrinsic size
     * (200 px when they have none).
     */
    private Bitmap drawableToBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
