package com.fn.kacha.ui.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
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
     * The resource's bitmap as it is, the base size DrawModel also draws it at in the output.
     */
    private Bitmap drawableToBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
