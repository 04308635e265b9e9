/*
 * Handles placement, drawing, selection and gestures for a sticker whose picture is mBitmap,
 * centred at mCenter in canvas coordinates after mMatrix scales and rotates it about the bitmap
 * centre. placeInParent turns the transformed bounds, padded by the handle radius, into the view's
 * size and margins and records that corner in mOriginX/mOriginY. onDraw and the hit tests use that
 * origin to map between canvas and view coordinates. Subclasses fill mBitmap in applyContent and
 * describe themselves in buildProperty, and setProperty runs those steps in order before placing
 * the view. Each gesture picks a mode on down, changes mCenter or mMatrix and re-places the view
 * on move, and on up deletes, reports a change to an FNCanvas parent or calls onTapped.
 */
package com.fn.kacha.ui.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Common part of the text and shape stickers on an FNCanvas.
 * <p>
 * A sticker is a base bitmap turned by a scale/rotation matrix and centred on a point of the
 * canvas (the same model DrawModel renders from). The view itself only covers the transformed
 * bitmap plus its handles, so touches elsewhere still reach the page picture below it.
 * <p>
 * While editable it shows a dashed frame, a delete handle (top left) and a scale/rotate handle
 * (bottom right); the body can be dragged. Tapping a sticker that is not editable makes it the
 * editable one.
 */
abstract class BaseSticker extends View implements Stickers {

    /**
     * Chosen on down and kept until up or cancel.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;
    private static final int MODE_DELETE = 3;

    protected Bitmap mBitmap;
    /**
     * In this class the matrix only gains scale and rotation; position lives in mCenter, which is
     * null until the sticker has been placed.
     */
    protected Matrix mMatrix = new Matrix();
    protected PointF mCenter;

    private boolean mEditable = true;
    /**
     * Canvas coordinates of this view's top-left corner, used to map canvas points into view
     * space.
     */
    private int mOriginX, mOriginY;
    /**
     * 12dp in pixels; it is the handle size, the padding around the content and the basis of the
     * hit radius.
     */
    private final int mHandleRadius;
    private final int mTouchSlop;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mMode = MODE_NONE;
    /**
     * All in canvas coordinates, taken when the touch goes down and after each applied move.
     */
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mMoved;
    /**
     * Editability before this touch. A first tap only selects the sticker, and only a tap on one
     * that was already editable reaches onTapped.
     */
    private boolean mWasEditable;
    /**
     * Pending wait for the parent's first layout, or null; at most one is registered at a time.
     */
    private OnLayoutChangeListener mWaitForParent;

    BaseSticker(Context context) {
        super(context);
        // Paints scale with the radius; for example, at density 3 the radius is 36 px, the frame
        // stroke 6 px, dashes 18/12 px and the mark stroke 7.2 px.
        mHandleRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(mHandleRadius / 6f);
        mFramePaint.setPathEffect(new DashPathEffect(new float[]{mHandleRadius / 2f, mHandleRadius / 3f}, 0));
        mFramePaint.setShadowLayer(1, 0, 0, Color.GRAY);
        mHandlePaint.setColor(0xFFE8504F);
        mMarkPaint.setColor(Color.WHITE);
        mMarkPaint.setStrokeWidth(mHandleRadius / 5f);
        mMarkPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Builds the model of this sticker from its own content and the given placement. */
    protected abstract PropertyModel buildProperty(Matrix matrix, PointF center);

    /** Takes the content (text or drawable) from a stored model and rebuilds mBitmap. */
    protected abstract void applyContent(PropertyModel property);

    /** A tap on the sticker while it was already the editable one. */
    protected void onTapped() {
    }

    @Override
    public void setProperty(PropertyModel property) {
        // A null model is ignored.
        if (property == null) return;
        // Content comes first, so mBitmap matches the model before the stored placement is
        // applied.
        applyContent(property);
        mMatrix = property.getMatrix();
        mCenter = property.getCenterPoint();
        placeInParent();
    }

    @Override
    public PropertyModel getProperty() {
        // Before placement, the parent's centre is used, or (0, 0) when there is no parent view.
        PointF center = mCenter;
        if (center == null) {
            ViewParent parent = getParent();
            if (parent instanceof View) {
                center = new PointF(((View) parent).getWidth() / 2f, ((View) parent).getHeight() / 2f);
            } else {
                center = new PointF();
            }
        }
        return buildProperty(mMatrix, center);
    }

    @Override
    public void setEditable(boolean editable) {
        mEditable = editable;
        invalidate();
    }

    public boolean isEditable() {
        return mEditable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Placement needs a parent, so content set before attachment is placed here.
        placeInParent();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending layout wait, so a detached sticker is not placed later.
        if (mWaitForParent != null && getParent() instanceof View) {
            ((View) getParent()).removeOnLayoutChangeListener(mWaitForParent);
        }
        mWaitForParent = null;
        super.onDetachedFromWindow();
    }

    /**
     * Called after the content changed: sizes and places the view around the transformed bitmap.
     * A sticker without a position is centred on the canvas at a third of its width.
     */
    protected void placeInParent() {
        ViewParent p = getParent();
        if (!(p instanceof ViewGroup) || mBitmap == null) return;
        final ViewGroup parent = (ViewGroup) p;
        // Placing against a zero-size parent would size the sticker from a zero width.
        if (parent.getWidth() == 0 || parent.getHeight() == 0) {
            // The canvas has not been laid out yet: try again after its first layout.
            if (mWaitForParent == null) {
                mWaitForParent = new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                        // Waits for a layout with real size, then unregisters itself and retries.
                        if (r - l > 0 && b - t > 0) {
                            v.removeOnLayoutChangeListener(this);
                            mWaitForParent = null;
                            placeInParent();
                        }
                    }
                };
                parent.addOnLayoutChangeListener(mWaitForParent);
            }
            return;
        }
        // The longer bitmap side becomes a third of the canvas width: on a 900 px canvas, a
        // 200x100 bitmap gets scale 1.5 and shows 300x150.
        if (mCenter == null) {
            mCenter = new PointF(parent.getWidth() / 2f, parent.getHeight() / 2f);
            float scale = parent.getWidth() / 3f / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.setScale(scale, scale);
        }
        RectF bounds = getContentBounds();
        // Rounded outward and padded by the radius. For example, with bounds 300.4/100.2/600.6/250
        // and radius 36, the origin is (264, 64) and the size is 373x222.
        mOriginX = (int) Math.floor(bounds.left) - mHandleRadius;
        mOriginY = (int) Math.floor(bounds.top) - mHandleRadius;
        int width = (int) Math.ceil(bounds.right) + mHandleRadius - mOriginX;
        int height = (int) Math.ceil(bounds.bottom) + mHandleRadius - mOriginY;

        ViewGroup.LayoutParams lp = getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        // Existing margin params are reused; otherwise new ones are made from the computed size.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) lp;
        } else {
            params = new ViewGroup.MarginLayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        params.leftMargin = mOriginX;
        params.topMargin = mOriginY;
        setLayoutParams(params);
        invalidate();
    }

    /** The transformed bitmap's bounding box in canvas coordinates. */
    private RectF getContentBounds() {
        // The bitmap is centred on the origin before the matrix is applied, and mCenter is added
        // afterwards.
        RectF rect = new RectF(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f,
                mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        mMatrix.mapRect(rect);
        rect.offset(mCenter.x, mCenter.y);
        return rect;
    }

    /** The four corners of the bitmap (tl, tr, br, bl) in canvas coordinates. */
    private float[] getCorners() {
        float w = mBitmap.getWidth() / 2f;
        float h = mBitmap.getHeight() / 2f;
        // Indices 0-1 are the top left, where the delete handle sits, and 4-5 the bottom right,
        // where the scale handle sits.
        float[] pts = new float[]{-w, -h, w, -h, w, h, -w, h};
        mMatrix.mapPoints(pts);
        for (int i = 0; i < pts.length; i += 2) {
            pts[i] += mCenter.x;
            pts[i + 1] += mCenter.y;
        }
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mCenter == null) return;
        canvas.save();
        // Moves from view space to the sticker centre, so the matrix then acts about the bitmap
        // centre, matching getCorners.
        canvas.translate(mCenter.x - mOriginX, mCenter.y - mOriginY);
        canvas.concat(mMatrix);
        canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, mBitmapPaint);
        canvas.restore();

        if (mEditable) {
            float[] c = getCorners();
            for (int i = 0; i < c.length; i += 2) {
                c[i] -= mOriginX;
                c[i + 1] -= mOriginY;
            }
            for (int i = 0; i < 8; i += 2) {
                // Wraps around, so the fourth edge joins the bottom left back to the top left.
                int j = (i + 2) % 8;
                canvas.drawLine(c[i], c[i + 1], c[j], c[j + 1], mFramePaint);
            }
            float r = mHandleRadius * 0.4f;
            // delete handle: a cross
            canvas.drawCircle(c[0], c[1], mHandleRadius, mHandlePaint);
            canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, mMarkPaint);
            canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, mMarkPaint);
            // scale/rotate handle: a diagonal arrow
            canvas.drawCircle(c[4], c[5], mHandleRadius, mHandlePaint);
            canvas.drawLine(c[4] - r, c[5] - r, c[4] + r, c[5] + r, mMarkPaint);
        }
    }

    private boolean isOnContent(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into unscaled, unrotated bitmap space; a matrix that cannot be
        // inverted counts as a miss.
        if (!mMatrix.invert(inverse)) return false;
        float[] pt = new float[]{x - mCenter.x, y - mCenter.y};
        inverse.mapPoints(pt);
        return Math.abs(pt[0]) <= mBitmap.getWidth() / 2f && Math.abs(pt[1]) <= mBitmap.getHeight() / 2f;
    }

    private boolean isNear(float x, float y, float px, float py) {
        float dx = x - px;
        float dy = y - py;
        // 2.25 is 1.5 squared, so the hit area reaches 1.5 radii; with a 36 px radius that is 54
        // px.
        return dx * dx + dy * dy <= mHandleRadius * mHandleRadius * 2.25f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consumed, so the touch reaches the views below.
        if (mBitmap == null || mCenter == null) return false;
        // Work in canvas coordinates: they do not move when this view is re-laid out.
        float x = event.getX() + getLeft();
        float y = event.getY() + getTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = getCorners();
                mWasEditable = mEditable;
                // Handles respond only while editable, and the delete handle is tested first. A
                // sticker that is not editable reacts only on its body, which selects it.
                if (mEditable && isNear(x, y, c[0], c[1])) {
                    mMode = MODE_DELETE;
                } else if (mEditable && isNear(x, y, c[4], c[5])) {
                    mMode = MODE_SCALE;
                } else if (isOnContent(x, y)) {
                    mMode = MODE_DRAG;
                    if (!mEditable) {
                        makeOnlyEditable();
                    }
                } else {
                    mMode = MODE_NONE;
                    // Refusing the down means the rest of the gesture goes elsewhere, such as to
                    // the page picture.
                    return false;
                }
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mMoved = false;
                // Keeps the parent from taking over the gesture while the sticker is moved.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves within the touch slop are ignored. mLastX/mLastY stay at the down point,
                // so the first real move applies the whole distance.
                if (!mMoved && Math.abs(x - mDownX) < mTouchSlop && Math.abs(y - mDownY) < mTouchSlop) {
                    return true;
                }
                if (mMode == MODE_DRAG) {
                    mMoved = true;
                    // Dragging shifts only the centre, and re-placing moves the view's margins
                    // with it.
                    mCenter.offset(x - mLastX, y - mLastY);
                    placeInParent();
                } else if (mMode == MODE_SCALE) {
                    mMoved = true;
                    // Scales by the change in distance from the centre and rotates by the change
                    // in angle. A touch moving from (100, 0) to (0, 120) relative to the centre
                    // gives a factor of 1.2 and +90 degrees.
                    float lastDx = mLastX - mCenter.x, lastDy = mLastY - mCenter.y;
                    float dx = x - mCenter.x, dy = y - mCenter.y;
                    float lastDist = (float) Math.hypot(lastDx, lastDy);
                    float dist = (float) Math.hypot(dx, dy);
                    // Points within 1 px of the centre are skipped, keeping the ratio and angle
                    // well defined.
                    if (lastDist > 1 && dist > 1) {
                        float factor = dist / lastDist;
                        // keep the sticker at least as large as its handles
                        RectF b = getContentBounds();
                        // Shrinking is refused once the smaller side would drop to two radii, but
                        // the rotation is still applied.
                        if (factor > 1 || Math.min(b.width(), b.height()) * factor > mHandleRadius * 2) {
                            mMatrix.postScale(factor, factor);
                        }
                        float angle = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(lastDy, lastDx));
                        mMatrix.postRotate(angle);
                        placeInParent();
                    }
                }
                mLastX = x;
                mLastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Taken before any removal, because removeView leaves getParent() null.
                ViewParent parent = getParent();
                if (mMode == MODE_DELETE) {
                    float[] c = getCorners();
                    // Delete only happens if the finger is lifted still near the handle; sliding
                    // off cancels it.
                    if (isNear(x, y, c[0], c[1]) && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(this);
                        notifyChanged(parent);
                    }
                } else if (mMoved) {
                    notifyChanged(parent);
                } else if (mMode == MODE_DRAG && mWasEditable) {
                    onTapped();
                }
                mMode = MODE_NONE;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets the mode without reporting a change, even after
                // movement.
                mMode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    /** This sticker becomes the editable one and comes to the top; the others stop editing. */
    private void makeOnlyEditable() {
        ViewParent p = getParent();
        if (p instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) p;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child != this && child instanceof Stickers) {
                    ((Stickers) child).setEditable(false);
                }
            }
            // Coming to the front puts the sticker on top in drawing order and first in touch
            // order.
            bringToFront();
        }
        setEditable(true);
    }

    private static void notifyChanged(ViewParent parent) {
        // Only an FNCanvas parent is told; any other parent gets no notice.
        if (parent instanceof FNCanvas) {
            ((FNCanvas) parent).setCurrentPageChanged();
        }
    }
}
