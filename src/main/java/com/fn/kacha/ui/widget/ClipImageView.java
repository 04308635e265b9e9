package com.fn.kacha.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.fn.kacha.tools.BitmapUtils;

/**
 * The picture under a ClipView: it can be moved and zoomed, and always covers the square frame
 * ClipView draws (ClipView.BORDERDISTANCE from the sides, centred vertically). clip() returns the
 * part of the picture inside the frame; every move reports that part's size, in picture pixels,
 * to the OnCropedImageSizeChangeListener.
 */
public class ClipImageView extends ImageView {

    /**
     * Told the size (picture pixels) of the part inside the frame whenever it changes.
     */
    public interface onCropedImageSizeChangeListener {
        void onCropedSizeChanged(int width, int height);
    }

    /** Pictures are decoded at most this large on their longer side. */
    private static final int MAX_DECODE_SIDE = 3000;
    /** Zooming in stops when the frame covers this many decoded pixels. */
    private static final int MIN_FRAME_PIXELS = 100;

    private Bitmap mBitmap;
    /** Decoded pixels are this many original pixels wide (the decoding sample size). */
    private int mSampleSize = 1;
    private final Matrix mMatrix = new Matrix();
    private boolean mMatrixReady;
    private onCropedImageSizeChangeListener mListener;
    private int mLastReportedW = -1, mLastReportedH = -1;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ClipImageView(Context context) {
        super(context);
        init(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mBitmap == null) return false;
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // double tap: back to the whole frame covered at the smallest zoom
                mMatrixReady = false;
                setupMatrix();
                return true;
            }
        });
    }

    public void setOnCropedSizeChangedListener(onCropedImageSizeChangeListener listener) {
        mListener = listener;
        mLastReportedW = mLastReportedH = -1;
        reportCropSize();
    }

    /**
     * Shows the picture at path, upright by its EXIF orientation, fitted to cover the frame.
     */
    public void setImagePath(String path) {
        int[] size = BitmapUtils.decodeFileDrawableSize(path);
        int longer = Math.max(size[0], size[1]);
        mSampleSize = 1;
        while (longer / mSampleSize > MAX_DECODE_SIDE) {
            mSampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = mSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return;
        int degree = BitmapUtils.readPicDegree(path);
        if (degree % 360 != 0) {
            bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
        }
        // the real sample size may differ from the requested one
        if (size[0] > 0 && size[1] > 0) {
            int decodedLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (decodedLonger > 0) mSampleSize = Math.max(1, Math.round(longer / (float) decodedLonger));
        }
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        mMatrixReady = false;
        setupMatrix();
    }

    /** The frame square in view coordinates (as ClipView draws it over this view). */
    private RectF getFrame() {
        // ClipView measures itself 2 px larger than the space it is given.
        int width = getWidth() + 2;
        int height = getHeight() + 2;
        int side = width - ClipView.BORDERDISTANCE * 2;
        float top = (height - side) / 2f;
        return new RectF(ClipView.BORDERDISTANCE, top, ClipView.BORDERDISTANCE + side, top + side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMatrixReady = false;
        setupMatrix();
    }

    /** The smallest zoom that covers the frame, centred on it. */
    private void setupMatrix() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        RectF frame = getFrame();
        float scale = getMinScale(frame);
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(frame.centerX() - mBitmap.getWidth() * scale / 2f,
                frame.centerY() - mBitmap.getHeight() * scale / 2f);
        mMatrixReady = true;
        applyMatrix();
    }

    private float getMinScale(RectF frame) {
        return Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (mBitmap == null || !mMatrixReady) return;
        RectF frame = getFrame();
        float scale = getScale();
        float minScale = getMinScale(frame);
        float maxScale = Math.max(minScale, frame.width() / MIN_FRAME_PIXELS);
        float target = Math.max(minScale, Math.min(maxScale, scale * factor));
        factor = target / scale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the frame covered, shows the matrix and reports the crop size. */
    private void applyMatrix() {
        if (mBitmap == null || !mMatrixReady) return;
        RectF frame = getFrame();
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        float dx = 0, dy = 0;
        if (image.left > frame.left) dx = frame.left - image.left;
        else if (image.right < frame.right) dx = frame.right - image.right;
        if (image.top > frame.top) dy = frame.top - image.top;
        else if (image.bottom < frame.bottom) dy = frame.bottom - image.bottom;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
        invalidate();
        reportCropSize();
    }

    /** The frame in decoded-bitmap pixels, clamped to the bitmap. */
    private RectF getCropRect() {
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        RectF crop = getFrame();
        inverse.mapRect(crop);
        crop.left = Math.max(0, crop.left);
        crop.top = Math.max(0, crop.top);
        crop.right = Math.min(mBitmap.getWidth(), crop.right);
        crop.bottom = Math.min(mBitmap.getHeight(), crop.bottom);
        return crop;
    }

    private void reportCropSize() {
        if (mListener == null || mBitmap == null || !mMatrixReady) return;
        RectF crop = getCropRect();
        int w = Math.round(crop.width() * mSampleSize);
        int h = Math.round(crop.height() * mSampleSize);
        if (w != mLastReportedW || h != mLastReportedH) {
            mLastReportedW = w;
            mLastReportedH = h;
            mListener.onCropedSizeChanged(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return super.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * The part of the picture inside the frame, as a new bitmap. May run off the main thread.
     */
    public Bitmap clip() {
        Bitmap source = mBitmap;
        if (source == null || source.isRecycled() || !mMatrixReady) return null;
        RectF crop = getCropRect();
        int x = Math.round(crop.left);
        int y = Math.round(crop.top);
        int w = Math.min(Math.round(crop.width()), source.getWidth() - x);
        int h = Math.min(Math.round(crop.height()), source.getHeight() - y);
        if (w <= 0 || h <= 0) return null;
        return Bitmap.createBitmap(source, x, y, w, h);
    }

    /** Drops the picture; the view shows nothing afterwards. */
    public void clean() {
        mListener = null;
        setImageDrawable(null);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }
}
