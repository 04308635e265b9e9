/*
 * Touches reach onTouch, which feeds a ScaleDragDetector for pinches, drags and flings and a
 * GestureDetector for taps; the first calls back onScale, onDrag and onFling here. Every gesture
 * writes into suppMatrix, and checkAndDisplayMatrix then pulls the image back inside the view,
 * records which horizontal edge is showing, and pushes base times supplementary matrix to the
 * ImageView. update() needs a drawable and a measured view to build the base fit, and it resets
 * the zoom each time. A fling runs as a FlingRunnable reposted on each animation frame until its
 * scroller finishes.
 */
package com.fn.kacha.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

import com.fn.kacha.ui.widget.photoview.gestures.OnGestureListener;
import com.fn.kacha.ui.widget.photoview.gestures.ScaleDragDetector;

/**
 * Zoom, pan and tap handling for an ImageView drawn through a matrix. The base matrix fits the
 * drawable by the scale type; the user's pinches, drags and double taps go into a second matrix
 * applied on top. While the image is at an edge, drags are left to the parent (a ViewPager).
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /** Receives single taps anywhere on the view, in view coordinates. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * These limits apply to suppMatrix alone, so MIN_SCALE 1.0 means the image exactly as the
     * scale type fits it.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 1.75f;
    public static final float MAX_SCALE = 3.0f;

    /**
     * Which horizontal edges of the image sit on the view's edges after the last bounds check;
     * EDGE_BOTH when the image is no wider than the view.
     */
    private static final int EDGE_NONE = -1, EDGE_LEFT = 0, EDGE_RIGHT = 1, EDGE_BOTH = 2;

    private final ImageView imageView;
    private final ScaleDragDetector scaleDragDetector;
    private final GestureDetector tapDetector;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array reused by getScale so reading the zoom allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private OnViewTapListener viewTapListener;
    private int scrollEdge = EDGE_BOTH;
    private FlingRunnable currentFling;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The attacher takes the view's single touch-listener slot; setting another touch listener
        // on the view replaces it and stops these gestures.
        imageView.setOnTouchListener(this);
        if (!(imageView instanceof PhotoView)) {
            // A PhotoView has already switched itself to MATRIX, and keeps its own scale type
            // for this attacher.
            imageView.setScaleType(ScaleType.MATRIX);
        }
        scaleDragDetector = new ScaleDragDetector(imageView.getContext());
        scaleDragDetector.setOnGestureListener(this);
        // onSingleTapConfirmed fires only after the double-tap timeout passes, so a double tap
        // does not also report a single tap.
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Steps through min -> mid -> max -> min around the tap point.
                float scale = getScale();
                float target;
                // Examples: scale 1.0 goes to 1.75, 2.0 goes to 3.0, and 3.0 goes back to 1.0.
                if (scale < MID_SCALE) {
                    target = MID_SCALE;
                } else if (scale < MAX_SCALE) {
                    target = MAX_SCALE;
                } else {
                    target = MIN_SCALE;
                }
                setScale(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        // Ignores null, MATRIX and the current type, so update and its reset of the zoom run only
        // on a real change.
        if (scaleType != null && scaleType != ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    public Matrix getDrawMatrix() {
        // Base first, then the user's matrix on top; the same shared instance is returned and
        // overwritten on each call, so a caller must copy it to keep it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // Length of the transformed x axis, sqrt(scaleX² + skewY²); since suppMatrix only gets
        // uniform scales and translations, this is the zoom factor, e.g. 1.75 after one double
        // tap.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, boolean animate) {
        // Zooms about the centre of the view.
        setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
    }

    private void setScale(float scale, float focusX, float focusY) {
        // Clamps to the limits, then scales by the ratio to the current zoom so postScale lands on
        // the target: going from 1.75 to 3.0 the delta is about 1.714.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, focusX, focusY);
        checkAndDisplayMatrix();
    }

    /** Recomputes the fit after a new drawable or size, and resets the user's zoom. */
    public void update() {
        Drawable d = imageView.getDrawable();
        // The fit area leaves out the padding.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // Both matrices reset, so a new drawable or size always starts unzoomed.
        suppMatrix.reset();
        // With no drawable, a zero view size or a zero intrinsic size, the base stays identity and
        // the divisions below are never reached.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            switch (scaleType) {
                case CENTER:
                    // CENTER keeps the natural size and only centres it; an image larger than the
                    // view is cut off on both sides.
                    baseMatrix.postTranslate((viewWidth - src.width()) / 2f, (viewHeight - src.height()) / 2f);
                    break;
                case CENTER_CROP: {
                    // Example: view 1080×1920, image 2000×1000 gives s = max(0.54, 1.92) = 1.92;
                    // the height fills and the width is shifted by (1080 − 3840) / 2 = −1380 to
                    // centre it.
                    float s = Math.max(viewWidth / src.width(), viewHeight / src.height());
                    baseMatrix.postScale(s, s);
                    baseMatrix.postTranslate((viewWidth - src.width() * s) / 2f, (viewHeight - src.height() * s) / 2f);
                    break;
                }
                case CENTER_INSIDE: {
                    // Never enlarges: a 400×300 image in a 1080×1920 view keeps s = 1 and is only
                    // centred.
                    float s = Math.min(1f, Math.min(viewWidth / src.width(), viewHeight / src.height()));
                    baseMatrix.postScale(s, s);
                    baseMatrix.postTranslate((viewWidth - src.width() * s) / 2f, (viewHeight - src.height() * s) / 2f);
                    break;
                }
                case FIT_START:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    // Covers FIT_CENTER, the initial type; MATRIX never gets here because
                    // setScaleType rejects it.
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        checkAndDisplayMatrix();
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix into the shared displayRect, which
     * stays valid only until the next call.
     */
    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /** Keeps the image inside the view, centring it on an axis where it is smaller. */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height(), width = rect.width(), deltaX = 0, deltaY = 0;
        int viewHeight = imageView.getHeight(), viewWidth = imageView.getWidth();
        // Vertically the image is centred when shorter than the view, otherwise a gap at the top
        // or bottom is closed. Example: view 1000 tall, image 600 tall with top at 100 gives
        // deltaY = 200 − 100 = 100.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        // Horizontally the same rules apply, and scrollEdge records the result: closing a left gap
        // means the left edge is now on screen.
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            scrollEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            scrollEdge = EDGE_NONE;
        }
        // The correction goes into suppMatrix, so it carries over into later gestures and into
        // getDrawMatrix.
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private void checkAndDisplayMatrix() {
        // Correction comes first, so the matrix handed to the view already keeps the image in
        // bounds.
        checkMatrixBounds();
        imageView.setImageMatrix(getDrawMatrix());
        imageView.invalidate();
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While a pinch is in progress, movement arrives through onScale and drags are ignored.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            // At an edge, moving further that way belongs to the parent pager.
            boolean toParent = scrollEdge == EDGE_BOTH
                    || (scrollEdge == EDGE_LEFT && dx >= 1f)
                    || (scrollEdge == EDGE_RIGHT && dx <= -1f);
            // Passing false lets the parent intercept the rest of the gesture; true keeps it here.
            parent.requestDisallowInterceptTouchEvent(!toParent);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // A new runnable per fling, kept in currentFling so the next ACTION_DOWN can stop it.
        currentFling = new FlingRunnable();
        currentFling.fling(imageView.getWidth(), imageView.getHeight(), (int) velocityX, (int) velocityY);
        imageView.post(currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Applies only when the pinch can still move toward a limit: at 3.0 a growing factor is
        // ignored, at 1.0 a shrinking one. Example: scale 2.8 with factor 1.2 gives target 3.0 and
        // delta about 1.071.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
            float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
            float delta = target / scale;
            suppMatrix.postScale(delta, delta, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable only taps are detected.
        if (imageView.getDrawable() == null) {
            return tapDetector.onTouchEvent(ev);
        }
        ViewParent parent = v.getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (parent != null) {
                // On ACTION_DOWN the gesture is claimed from the parent; onDrag may hand it back
                // once the image is at an edge.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (currentFling != null) {
                // A finger coming down stops any running fling.
                currentFling.cancel();
                currentFling = null;
            }
        }
        boolean handled = scaleDragDetector.onTouchEvent(ev);
        // Both detectors see every event, and the result is true if either handled it.
        handled |= tapDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // When the gesture ends, a zoom below MIN_SCALE is brought back to it about the view's
            // centre.
            if (getScale() < MIN_SCALE) {
                setScale(MIN_SCALE, false);
            }
        }
        return handled;
    }

    /**
     * Runs a fling in scroll coordinates, where x is how far the image's left edge lies left of
     * the view (−rect.left), ranging from 0 to imageWidth − viewWidth.
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller scroller = new OverScroller(imageView.getContext());
        private int currentX, currentY;

        void cancel() {
            scroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect(getDrawMatrix());
            if (rect == null) {
                return;
            }
            int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
            int minX, maxX, minY, maxY;
            // Example: an image 3000 wide in a 1080 view gives the range 0 to 1920; an image no
            // wider pins the axis at its start.
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            currentX = startX;
            currentY = startY;
            // A new OverScroller is already finished, so when no fling is started here, run
            // returns at once.
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX(), newY = scroller.getCurrY();
                // The scroll offset grows as the image moves left, so the image is translated by
                // the old offset minus the new one.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                checkAndDisplayMatrix();
                currentX = newX;
                currentY = newY;
                // Reposts on the next animation frame until the scroller finishes or cancel forces
                // it finished.
                imageView.postOnAnimation(this);
            }
        }
    }
}
