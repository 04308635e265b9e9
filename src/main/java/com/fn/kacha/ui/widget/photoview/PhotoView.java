/*
 * An ImageView that always draws through a matrix from a PhotoViewAttacher it creates for itself,
 * and passes scale, scale-type and tap calls on to it. Each change of drawable or frame size calls
 * attacher.update(), which fits the image again and drops any zoom. A scale type set before the
 * attacher exists is held back and handed over once the attacher is built.
 */
package com.fn.kacha.ui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can be pinched, double-tapped and dragged; the work is done by its
 * {@link PhotoViewAttacher}.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;
    /**
     * With no initializer, a value stored here while the ImageView constructor runs is not cleared
     * when this class's field initializers run afterwards.
     */
    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calling super skips the override below, so the view itself stays in MATRIX mode while
        // the requested scale type lives in the attacher.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
        // Hands over a scale type that arrived during the super constructor, for example from the
        // layout's scaleType attribute.
        if (pendingScaleType != null) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale) {
        attacher.setScale(scale, false);
    }

    @Override
    public ScaleType getScaleType() {
        return attacher == null ? super.getScaleType() : attacher.getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null) {
            // Called from the ImageView constructor before the attacher exists.
            pendingScaleType = scaleType;
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public Matrix getImageMatrix() {
        // Returns the base fit combined with the user's zoom, so callers see where the image is
        // actually drawn.
        return attacher == null ? super.getImageMatrix() : attacher.getDrawMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check covers calls made from the ImageView constructor, such as a src
        // attribute, before the attacher is assigned.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Only a real change of frame fits the image again, because update also resets the zoom.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }
}
