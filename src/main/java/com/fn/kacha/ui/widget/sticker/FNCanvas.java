/*
 * Shows one page of a book at a time: a page image at the bottom, with text and image stickers
 * stacked above it. setBook builds a PageModel per Page. setPosition saves the current page's
 * image placement and sticker properties into its model, clears the views, starts an io-thread
 * decode of the next page's image and rebuilds that page's stickers. A ViewDragHelper drags the
 * page image and clamps it back inside the canvas on release; stickers and hint text are never
 * captured by it. Decodes and rotations share mAddSubscription, so page changes, crops and clean
 * can cancel them. setBook must run with a non-empty list before any method that reads mModels at
 * mPosition.
 */
package com.fn.kacha.ui.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fn.kacha.base.Constant;
import com.fn.kacha.db.Page;
import com.fn.kacha.tools.BitmapUtils;
import com.fn.kacha.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FNCanvas extends RelativeLayout implements Cleanable {

    public static final int FNCANVAS_WIDTH = 300;//fnview的宽度，300像素

    private ViewDragHelper mHelper;


    /**
     * Refreshed from the measured size on each onDraw; used as the drag range and as the bounds
     * checked after a release.
     */
    private int mViewWidth, mViewHeight;
    /**
     * The child taken by the last capture; onViewReleased and bounceBack move this view.
     */
    private View mLastDraggingView;

    private ImageView mContentImage;
    /**
     * One model per page, built by setBook; mPosition indexes the page currently shown.
     */
    private List<PageModel> mModels;
    private int mPosition;
    /**
     * Holds the pending decode or rotation, or null when nothing is pending.
     */
    private Subscription mAddSubscription;

    public FNCanvas(Context context) {
        super(context);
        init();
    }

    public FNCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public List<PageModel> getmModels() {
        return mModels;
    }

    private void init() {
        // Only children that are neither Stickers nor TextView are captured, which leaves the page
        // image; hint text and stickers are never dragged by this helper.
        mHelper = ViewDragHelper.create(this, 1, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                if (child instanceof Stickers || child instanceof TextView) return false;
                else {
                    mLastDraggingView = child;
                    return true;
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return mViewWidth;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return mViewHeight;
            }

            // Neither axis is clamped during the drag, so the image may move past the edges; the
            // position is corrected only on release.
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return top;
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
            }

            // A view left past any edge animates back inside through bounceBack. Otherwise its
            // current left and top are copied into its margins, because ViewDragHelper only
            // offsets the view and the next layout pass would return it to its old margins.
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                FNCanvas.this.setCurrentPageChanged();
                if (isViewOutOfBounds(mLastDraggingView)) {
                    bounceBack(mLastDraggingView);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (LayoutParams) mLastDraggingView.getLayoutParams();
                    layoutParams.leftMargin = computeX(mLastDraggingView);
                    layoutParams.topMargin = computeY(mLastDraggingView);
                    mLastDraggingView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onEdgeTouched(int edgeFlags, int pointerId) {
                super.onEdgeTouched(edgeFlags, pointerId);
            }

            @Override
            public boolean onEdgeLock(int edgeFlags) {
                return super.onEdgeLock(edgeFlags);
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                super.onEdgeDragStarted(edgeFlags, pointerId);
            }

            @Override
            public int getOrderedChildIndex(int index) {
                return super.getOrderedChildIndex(index);
            }
        });
        mHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides whether to take the gesture away from the children once a capturable
        // child is being dragged.
        return mHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture flowing to the helper even when no child
        // consumed the down event.
        return true;
    }

    @Override
    public void computeScroll() {
        // Drives the settle animation started by bounceBack, asking for a new frame until it
        // finishes.
        if (mHelper.continueSettling(true))
            invalidate();
    }

    private boolean isViewOutOfBounds(@NonNull View view) {
        return view.getLeft() < 0 || view.getTop() < 0
                || view.getRight() > mViewWidth
                || view.getBottom() > mViewHeight;
    }

    /**
     * Starts a settle animation to the clamped spot and also writes that spot into the margins, so
     * the view stays there after the next layout.
     */
    private void bounceBack(@NonNull View view) {

        int destnationX = computeX(view);
        int destnationY = computeY(view);
        mHelper.settleCapturedViewAt(destnationX, destnationY);

        LayoutParams layoutParams = (LayoutParams) mLastDraggingView.getLayoutParams();
        layoutParams.leftMargin = destnationX;
        layoutParams.topMargin = destnationY;
        mLastDraggingView.setLayoutParams(layoutParams);
        invalidate();

    }

    /**
     * Same clamp as computeX on the vertical axis: a top below 0 gives 0, and a bottom past the
     * height gives the height minus the view's measured height.
     */
    private int computeY(@NonNull View view) {
        int y;
        if (view.getTop() < 0)
            y = 0;
        else if (view.getBottom() > getHeight())
            y = getHeight() - view.getMeasuredHeight();
        else
            y = view.getTop();
        return y;
    }

    /**
     * With a 300 px wide canvas, a 100 px view at left 250 has right 350, so x becomes 200; a view
     * at left -20 gets 0. The left test runs first, so a view wider than the canvas that starts
     * left of 0 ends at 0.
     */
    private int computeX(@NonNull View view) {
        int x;
        if (view.getLeft() < 0)
            x = 0;
        else if (view.getRight() > getWidth())
            x = getWidth() - view.getMeasuredWidth();
        else
            x = view.getLeft();

        return x;
    }


    /**
     * 添加图像
     */
    public void addImageView(Bitmap bitmap) {
        // With no page image yet, the image is appended as the top child and the RelativeLayout
        // params that addView assigned are filled in place. Otherwise only the bitmap and a fresh
        // set of params change, and the view keeps its place in the child order.
        if (mContentImage == null) {
            //如果图片显示对象为空，则直接添加
            mContentImage = new ImageView(getContext());
            mContentImage.setImageBitmap(bitmap);
            addView(mContentImage);
            ViewGroup.LayoutParams layoutParams = mContentImage.getLayoutParams();
            //计算出最终显示的宽高、以及margin
            RelativeLayout.LayoutParams part
                    = getImageSizeAndScale(bitmap, (RelativeLayout.LayoutParams) layoutParams);
            mContentImage.setLayoutParams(part);
        } else {
            mContentImage.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams part = getImageSizeAndScale(bitmap);
            mContentImage.setLayoutParams(part);

        }
    }

    /**
     * 异步解码图片，并添加到画布的最底层
     */
    public void addImageView(String path) {
        // The model is read once here, so the decode callback updates the page that was current
        // when the call was made.
        final PageModel model = mModels.get(mPosition);
        mAddSubscription = Observable.just(path)
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 takes two bytes per pixel, half of the default ARGB_8888.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap decodeFile = BitmapFactory.decodeFile(s, options);
                        // A file that cannot be decoded yields null, which reaches onNext and
                        // shows the hint text there.
                        if (decodeFile == null) return null;
                        // -1 marks a degree not yet read. It is read from the file once and kept
                        // in the model, so later loads and the 90-degree turns of rotateBitmap
                        // build on the stored value.
                        if (model.getDegree()==-1){

                            int degree = BitmapUtils.readPicDegree(s);
                            model.setDegree(degree);
                        }
                        return BitmapUtils.rotateBitmap(model.getDegree(), decodeFile);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.wtf("add image view" + e);
                        addHintText("图片读取错误");
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap == null) {
                            addHintText("图片读取错误");
                        } else {
                            mContentImage = new ImageView(getContext());
                            // Index 0 puts the image under every child, which matters because
                            // restoreState may already have added stickers before this decode
                            // finishes.
                            addView(mContentImage, 0);
                            ViewGroup.LayoutParams layoutParams = mContentImage.getLayoutParams();
                            RelativeLayout.LayoutParams part
                                    = getImageSizeAndScale(bitmap, (RelativeLayout.LayoutParams) layoutParams);
                            LogUtils.e("view width : " + part.width + "view height : " + part.height);
                            mContentImage.setLayoutParams(part);
                            // 判断图片大小决定是否使用硬件加速
                            final int maxSize = Constant.MAX_HARDWARE_ACCELERATE_VALUE;
                            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
                            LogUtils.e("max : " + max + " maxSize : " + maxSize);
                            if (max > maxSize) {
                                mContentImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mContentImage.setDrawingCacheEnabled(false);
                            }
                            mContentImage.setImageBitmap(bitmap);
                            // Clearing the field after delivery leaves setPosition, addCropedImage
                            // and clean with nothing to cancel.
                            mAddSubscription.unsubscribe();
                            mAddSubscription = null;
                        }
                    }
                });
    }


    /**
     * The text is centred through the rule added to the params that addView assigned; as a
     * TextView it is never captured for dragging.
     */
    public void addHintText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        addView(view);
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.addRule(CENTER_IN_PARENT);
    }

    /**
     * 添加进过裁剪的图片哦
     */
    public void addCropedImage(String path) {
        // Any pending decode or rotation is cancelled, and only the page image is removed.
        // Resetting the margins to -1 centers the cropped image.
        mModels.get(mPosition).setCropped(path);
        if (mAddSubscription != null) {
            mAddSubscription.unsubscribe();
            mAddSubscription = null;
        }
        removeView(mContentImage);
        mContentImage = null;
        mModels.get(mPosition).setTopMargin(-1);
        mModels.get(mPosition).setLeftMargin(-1);
        addImageView(mModels.get(mPosition).getCropped());
    }

    /**
     * Swaps width and height for any degree other than 0 or 180, so a 4000x3000 file read at 90
     * degrees is reported as 3000x4000.
     */
    private int[] getLocalImageSize(String path) {
        //求取图片实际的宽度与高度
        int[] sizes = BitmapUtils.decodeFileDrawableSize(path);
        //判断该图片是否是旋转过的
        int degree = BitmapUtils.readPicDegree(path);
        int imageWidth;
        int imageHeight;
        if (degree == 0 || degree == 180) {
            imageWidth = sizes[0];
            imageHeight = sizes[1];
        } else {
            imageWidth = sizes[1];
            imageHeight = sizes[0];
        }
        return new int[]{imageWidth, imageHeight};
    }

    /**
     * Fits the file's oriented size to the canvas width through computeImageSize.
     */
    private int[] getImageSize(String url) {

        int[] originDisplaySize = getLocalImageSize(url);
        int oWidth = originDisplaySize[0];
        int oHeight = originDisplaySize[1];

        return computeImageSize(getWidth(), oWidth, oHeight);
    }

    /**
     * Scales by showSize/1100; when either side is over 1100, the long side is first brought to
     * 1100, so it ends at showSize. With showSize 550, a 2200x1100 image gets ratio 0.5 and scale
     * 0.5, giving 550.5 and 275.5, truncated to 550x275; an 800x600 image skips the ratio and
     * becomes 400x300. Before layout showSize is 0, so both sizes come out 0.
     */
    public static int[] computeImageSize(int showSize, int oWidth, int oHeight) {
        int disWidth;
        int disHeight;
        //如果图片任一边超过1100
        float ratio = 1;

        float scale = showSize / 1100f;
        if (oWidth > 1100 || oHeight > 1100) {
            /**
             * 按长边缩放到1100
             */
            if (oWidth > oHeight) {
                ratio = 1100f / oWidth;
            } else if (oWidth < oHeight) {
                ratio = 1100f / oHeight;
            } else if (oWidth == oHeight) {
                ratio = 1100f / oWidth;
            }
            disWidth = (int) (oWidth * ratio * scale + 0.5);
            disHeight = (int) (oHeight * ratio * scale + 0.5);
        } else {
            disWidth = (int) (oWidth * scale);
            disHeight = (int) (oHeight * scale);
        }
        return new int[]{disWidth, disHeight};
    }

    /**
     * 获取图片的位置，未保存过margin时居中
     */
    private int[] getImageMargin(int disWidth, int disHeight) {
        //设置图片的居中
        int topMargin, leftMargin;
        // -1 in either saved margin means centre on that axis: a 300x400 canvas with a 300x200
        // image gives left 0 and top 100. Saved margins are used as stored, whatever the canvas
        // size is now.
        if (mModels.get(mPosition).getTopMargin() == -1) {
            topMargin = (getHeight() - disHeight) / 2;
        } else {
            topMargin = mModels.get(mPosition).getTopMargin();
        }
        if (mModels.get(mPosition).getLeftMargin() == -1) {
            leftMargin = (getWidth() - disWidth) / 2;
        } else {
            leftMargin = mModels.get(mPosition).getLeftMargin();
        }
        return new int[]{leftMargin, topMargin};
    }

    /**
     * Overwrites width, height and both margins on the passed params and returns the same object,
     * so any rules already on it are kept.
     */
    private RelativeLayout.LayoutParams getImageSizeAndScale(Bitmap bitmap, RelativeLayout.LayoutParams part) {

        int oWidth = bitmap.getWidth();
        int oHeight = bitmap.getHeight();

        int[] sizes = computeImageSize(getWidth(), oWidth, oHeight);

        /**
         * 应为之前添加过布局，就不需要创建新的对象了
         */
        part.width = sizes[0];
        part.height = sizes[1];
        int[] margin = getImageMargin(sizes[0], sizes[1]);
        part.leftMargin = margin[0];
        part.topMargin = margin[1];
        return part;

    }

    /**
     * 按照现在的逻辑得到的图片的大小以及margin
     */
    private RelativeLayout.LayoutParams getImageSizeAndScale(Bitmap bitmap) {

        // Unlike the other overload, this builds new params, so rules set on the view's current
        // params are not carried over.
        int oWidth = bitmap.getWidth();
        int oHeight = bitmap.getHeight();

        int[] sizes = computeImageSize(getWidth(), oWidth, oHeight);

        int[] margin = getImageMargin(sizes[0], sizes[1]);
        RelativeLayout.LayoutParams content
                = new LayoutParams(sizes[0], sizes[1]);
        content.topMargin = margin[1];
        content.leftMargin = margin[0];
        return content;
    }

    public void rotateBitmap() {

        // Returns early when there is no page image or its drawable is not a BitmapDrawable.
        if (mContentImage == null) return;
        if (!(mContentImage.getDrawable() instanceof BitmapDrawable)) return;
        Drawable drawable = mContentImage.getDrawable();

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Kept like a decode, so setPosition, a crop and clean cancel a rotation of a page no
        // longer shown.
        mAddSubscription = Observable.just(bitmap)
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        return BitmapUtils.rotateBitmap(90, bitmap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.wtf("旋转图片", e);
                        unsubscribe();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        mContentImage.setImageBitmap(bitmap);
                        // Each turn adds 90 to the stored degree, so 90 becomes 180. Both margins
                        // are reset to -1, so the rotated image is re-centred and sized from its
                        // new width and height.
                        mModels.get(mPosition).setDegree(mModels.get(mPosition).getDegree() + 90);
                        mModels.get(mPosition).setTopMargin(-1);
                        mModels.get(mPosition).setLeftMargin(-1);
                        ViewGroup.LayoutParams params = mContentImage.getLayoutParams();
                        RelativeLayout.LayoutParams layoutParams
                                = new RelativeLayout.LayoutParams(params.width, params.height);
                        RelativeLayout.LayoutParams part
                                = getImageSizeAndScale(bitmap, layoutParams);

                        mContentImage.setLayoutParams(part);

                        setCurrentPageChanged();
                    }
                });
    }


    /**
     * 将页面作为容器
     */
    public void setBook(List<Page> bookItems) {
        // A null or empty list returns early and leaves any earlier models in place.
        if (bookItems == null) return;
        if (bookItems.size() < 1) return;
        mModels = new ArrayList<>();
        for (int i = 0; i < bookItems.size(); i++) {
            Page item = bookItems.get(i);
            PageModel model;
            // Each model gets its list index and the edited path when one is set, else the
            // original path.
            if (TextUtils.isEmpty(item.getEditPath())) {
                //如果编辑路径为空，拿原始路径。
                model = new PageModel(i, item.getOriginPath());
            } else {
                //反之，拿编辑路径。
                model = new PageModel(i, item.getEditPath());
            }
            model.setPage(item);
            mModels.add(model);
        }
    }

    /**
     * 设置当前View的位置
     */
    public void setPosition(int position) {
        // Order matters: the current page is saved while mPosition and the views still belong to
        // it. The views are then cleared and any pending work cancelled before the new page loads.
        // position must lie within mModels.
        saveCurrentPage();
        mPosition = position;
        clearAllViews();
        if (mAddSubscription != null) {
            mAddSubscription.unsubscribe();
            mAddSubscription = null;
        }
        // A cropped path, once addCropedImage has set it, takes precedence over the origin.
        if (mModels.get(position).getCropped() == null) {
            addImageView(mModels.get(position).getOrigin());
        } else {
            addImageView(mModels.get(position).getCropped());
        }
        // Stickers are rebuilt only when a property list was saved for this page.
        if (mModels.get(position).getmPropertyList() != null) {
            restoreState();
        }
    }

    private void clearAllViews() {
        // removeAllViews drops stickers and hint text as well as the image; the field is nulled so
        // later calls see no page image.
        removeAllViews();
        mContentImage = null;
    }

    /**
     * 保存该页存在的FNView
     */
    public synchronized void saveCurrentPage() {
        PageModel currentPage = mModels.get(mPosition);
        //保存图片的位移相关信息
        if (mContentImage != null) {
            RelativeLayout.LayoutParams imageSizeLayoutParams = (LayoutParams) mContentImage.getLayoutParams();
            currentPage.setLeftMargin(imageSizeLayoutParams.leftMargin);
            currentPage.setTopMargin(imageSizeLayoutParams.topMargin);
            currentPage.setWidth(imageSizeLayoutParams.width);
            currentPage.setHeight(imageSizeLayoutParams.height);
        }

        // The list is replaced, not appended to, with one property per Stickers child in child
        // order, which restoreState replays bottom to top.
        currentPage.setmPropertyList(new ArrayList<PropertyModel>());
        //保存贴纸布局的相关信息
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof Stickers) {
                currentPage.getmPropertyList().add(((Stickers) getChildAt(i)).getProperty());
            }
        }

    }

    /**
     * 恢复页面的FNView，该方法必须添加在图片之后，不然所有的图层就乱了
     */
    private synchronized void restoreState() {
        // Only the last entry, the topmost sticker when saved, is left editable. Null entries and
        // types other than text and image are skipped.
        List<PropertyModel> list = mModels.get(mPosition).getmPropertyList();
        for (int i = 0; i < list.size(); i++) {
            PropertyModel item = list.get(i);
            if (item == null) continue;
            if (item.getType() == PropertyModel.TYPE_TEXT) {
                TextSticker textSticker = new TextSticker(getContext());
                if (i == list.size() - 1) {
                    textSticker.setEditable(true);
                } else {
                    textSticker.setEditable(false);
                }
                addView(textSticker);
                textSticker.setProperty(item);
            } else if (item.getType() == PropertyModel.TYPE_IMAGE) {
                ImageSticker imageSticker = new ImageSticker(getContext());
                // This first setEditable(false) is overridden by the index check that follows.
                imageSticker.setEditable(false);
                addView(imageSticker);
                if (i == list.size() - 1) {
                    imageSticker.setEditable(true);
                } else {
                    imageSticker.setEditable(false);
                }
                imageSticker.setProperty(item);
            }
        }
    }


    public String getCurrentOrigin() {
        return mModels.get(mPosition).getOrigin();
    }

    public void setCurrentPageChanged() {
        // Called after drags, rotations and new stickers, so any of these marks the page as
        // edited.
        mModels.get(mPosition).setEdit(true);
    }

    @Override
    public void clean() {
        // Cancels any pending decode or rotation and drops the helper, the views held in fields
        // and the models.
        mHelper = null;

        if (mAddSubscription != null) {
            mAddSubscription.unsubscribe();
            mAddSubscription = null;
        }
        mContentImage = null;
        mLastDraggingView = null;
        mModels = null;
    }
}
