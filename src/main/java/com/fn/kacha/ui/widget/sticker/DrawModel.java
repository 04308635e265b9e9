/*
 * Renders each page into a square 1100x1100 bitmap, writes it to a new edit file, stores that path
 * on the page and clears the upload flag on the page's book. In edit mode the first constructor
 * takes page models already laid out on an on-screen canvas, and draw composes the main image and
 * then every sticker and text element on top of it. In output mode the second constructor builds
 * models from stored pages, measuring the on-screen layout where no edit file exists yet, and draw
 * redraws only the pages whose edit file is missing, with no elements. Every size, margin and
 * centre point is in canvas pixels and is multiplied by mScale to reach output pixels. Set the
 * optional ProgressListener before calling draw, which reports progress for each page and then
 * completion.
 */
package com.fn.kacha.ui.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.fn.kacha.R;
import com.fn.kacha.db.Book;
import com.fn.kacha.db.Page;
import com.fn.kacha.tools.BitmapUtils;
import com.fn.kacha.tools.FileUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.SystemUtils;
import com.fn.kacha.ui.event.DrawErrorEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 合成图片类
 *
 */
public class DrawModel {

    /**
     * Set by the constructor that takes page models. In this mode draw rewrites every laid-out
     * page and draws its elements.
     */
    public static final int MODE_EDIT = 0;

    /**
     * Set by the constructor that takes stored pages. In this mode draw only fills in pages with
     * no edit file, and draws no elements.
     */
    public static final int MODE_OUTPUT = 1;

    private Context mContext;

    private List<PageModel> mModel;

    /**
     * Holds MODE_EDIT or MODE_OUTPUT. It is fixed by whichever constructor ran and is read by
     * getMainImage and draw to pick the source file and the loop.
     */
    private int type;
    /**
     * 定义原始画布宽度高度
     */
    private int canvasWidth;

    private int canvasHeight;

    /**
     * 输出图片宽度高度
     */
    private int targetWidth = 1100;

    private int targetheight = 1100;

    /**
     * Ratio of output width to canvas width. For example, a 900-pixel canvas gives 1100/900, about
     * 1.222. Vertical sizes and positions use the same factor, so the y axis is not scaled on its
     * own.
     */
    private float mScale;

    /**
     * One paint, with dithering and anti-aliasing on, shared by every drawBitmap call on the
     * output canvas.
     */
    private Paint mPaint;

    /**
     * Optional. When it is null, draw runs without reporting anything.
     */
    private ProgressListener mListener;


    /**
     * Width and height are the on-screen canvas size in which the models' sizes, margins and
     * element centres were measured. A zero width makes mScale infinite.
     */
    public DrawModel(List<PageModel> model, int width, int height, Context context) {
        mModel = model;
        canvasWidth = width;
        canvasHeight = height;
        mScale = (float) targetWidth / (float) canvasWidth;
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mContext = context;
        type = MODE_EDIT;
    }

    /**
     * Uses a fixed 300dp square canvas, so mScale depends on screen density. At density 3 the
     * canvas is 900 pixels and the scale is about 1.222. The canvas size must be set before
     * transFormPages runs, because getImageSizeAndScale reads it.
     */
    public DrawModel(List<Page> model, Context context) {
        mContext = context;
        canvasWidth = ScreenUtils.dpToPxInt(mContext, 300);
        canvasHeight = ScreenUtils.dpToPxInt(mContext, 300);
        type = MODE_OUTPUT;
        mModel = transFormPages(model);
        mScale = (float) targetWidth / (float) canvasWidth;
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);

    }

    /**
     * Call this before draw, or the progress and completion callbacks are missed.
     */
    public void setProgressListener(ProgressListener listener) {
        mListener = listener;
    }

    /**
     * Builds one PageModel per page in list order. It copies the position, origin path and edit
     * path, and keeps the Page so later steps can update it in the database.
     */
    private List<PageModel> transFormPages(List<Page> models) {
        List<PageModel> pageModels = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            Page page = models.get(i);
            PageModel model = new PageModel(page.getPosition(), page.getOriginPath());
            model.setFinalEdit(page.getEditPath());
            model.setPage(page);
            // Pages that already have an edit file on disk keep their stored size, margins and
            // degree.
            if(TextUtils.isEmpty(page.getEditPath()) || !new File(page.getEditPath()).exists()){
                // A width or height of -1 is treated as not yet measured, so the layout is
                // computed from the origin file only in that case.
                if (model.getWidth() == -1 || model.getHeight() == -1) {
                    getImageSizeAndScale(model.getOrigin(), model);
                }
                // A degree of -1 means unknown. It is then filled from the origin file's rotation
                // as read by BitmapUtils.
                if (model.getDegree() == -1) {
                    int degree = BitmapUtils.readPicDegree(model.getOrigin());
                    model.setDegree(degree);
                }
            }
            pageModels.add(model);
        }
        return pageModels;
    }

    /**
     * Fits the rotated image into the on-screen canvas and centres it there. Images within the
     * canvas keep their size. Larger ones have their longest side scaled to canvasWidth. For
     * example, 4000x3000 on a 900x900 canvas gives scale 0.225, a 900x675 image, top margin 112
     * and left margin 0.
     */
    private PageModel getImageSizeAndScale(String file, PageModel params) {
        int showSize = canvasWidth;
        int[] size = BitmapUtils.decodeFileDrawableSize(file);
        int degree = BitmapUtils.readPicDegree(file);
        int actualWidth;
        int actualHeight;
        // Any degree other than 0 or 180 swaps width and height, so the fitted box matches the
        // image as it looks after rotation.
        if (degree == 0 || degree == 180) {
            actualWidth = size[0];
            actualHeight = size[1];
        } else {
            actualWidth = size[1];
            actualHeight = size[0];
        }
        int width;
        int height;
        float scale = 1f;
        // The longest side is always scaled to canvasWidth, even when canvasHeight differs, so a
        // non-square canvas can give a negative margin.
        if (actualWidth <= showSize && actualHeight <= canvasHeight) {
            width = actualWidth;
            height = actualHeight;
        } else {
            if (actualWidth > actualHeight) {
                scale = (float) showSize / (float) actualWidth;
            } else if (actualWidth < actualHeight) {
                scale = (float) showSize / (float) actualHeight;
            } else if (actualWidth == actualHeight) {
                scale = (float) showSize / (float) actualWidth;
            }
            width = (int) (actualWidth * scale);
            height = (int) (actualHeight * scale);
        }
        int topMargin = (canvasHeight - height) / 2;
        int leftMargin = (canvasWidth - width) / 2;
        params.setWidth(width);
        params.setHeight(height);
        params.setTopMargin(topMargin);
        params.setLeftMargin(leftMargin);
        return params;
    }

    /**
     * A fresh ARGB_8888 bitmap is made for each page. Its caller, draw, recycles it after writing
     * it to disk.
     */
    private Bitmap createBaseBitmap() {
        return Bitmap.createBitmap(targetWidth, targetheight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Clears the output to white and draws the main image scaled from its canvas layout to output
     * size. For example, a 900x675 layout at margin 0,112 with scale 1.222 becomes 1100x825 at
     * 0,136.9. This method takes ownership of source and recycles it, so the caller must not use
     * it afterwards.
     */
    private void drawImage(Bitmap canvas, Bitmap source, PageModel model) {
        Canvas c = new Canvas(canvas);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        c.drawColor(Color.WHITE);
        // Truncation to int can leave the drawn image up to one pixel short of the layout size
        // times mScale.
        int transWidth = (int) (model.getWidth() * mScale);
        int transHeight = (int) (model.getHeight() * mScale);
        float matrixX = ((float) model.getLeftMargin()) * mScale;
        float matrixY = ((float) model.getTopMargin()) * mScale;
        LogUtils.e("width : " + transWidth + "height :" + transHeight);
        Bitmap bitmap = null;
        if (source != null) {
            bitmap = Bitmap.createScaledBitmap(source, transWidth, transHeight, true);
        } else {
            LogUtils.e("zoom image fail");
        }
        if (bitmap != null) {
            c.drawBitmap(bitmap, matrixX, matrixY, mPaint);
        } else {
            LogUtils.e("draw origin image fail");
        }
        if (source != null) {
            source.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        SystemUtils.tryToReleaseMemory();
    }

    /**
     * Picks the file for a page, decodes it, caps its longest side at 1100 pixels and rotates it
     * by the model's degree. It returns null when decoding fails, and draw treats that as fatal.
     */
    private Bitmap getMainImage(int index) throws OutOfMemoryError {
        PageModel processModel = mModel.get(index);
        String target = processModel.getOrigin();
        // In edit mode a pending cropped file replaces the origin. The page is saved with the new
        // origin and the cropped path is cleared, so the next draw does not apply it again.
        if(type == MODE_EDIT){
            if(!TextUtils.isEmpty(processModel.getCropped())){
                target = processModel.getCropped();
                processModel.setCropped(null);
                processModel.getPage().setOriginPath(target);
                processModel.getPage().update();
                processModel.setOrigin(target);
            }
        }
        // Output mode prefers the finished edit file and falls back to the origin when it is not
        // on disk.
        if (type == MODE_OUTPUT) {
            if (!TextUtils.isEmpty(processModel.getFinalEdit()) && new File(processModel.getFinalEdit()).exists()) {
                target = processModel.getFinalEdit();
            } else {
                target = processModel.getOrigin();
            }
        }
        Bitmap tempBitmap = BitmapUtils.readBitmap(target);
        if (tempBitmap != null) {
            int actualWidth = tempBitmap.getWidth();
            int actualHeight = tempBitmap.getHeight();
            int width;
            int height;
            float scale = 1f;
            // Images within 1100x1100 keep their size. Otherwise the longer side becomes 1100, so
            // 4000x3000 gives scale 0.275 and 1100x825.
            if (actualWidth <= targetWidth && actualHeight <= targetheight) {
                width = actualWidth;
                height = actualHeight;
            } else {
                if (actualWidth > actualHeight) {
                    scale = (float) targetWidth / (float) actualWidth;
                } else if (actualWidth < actualHeight) {
                    scale = (float) targetheight / (float) actualHeight;
                } else if (actualWidth == actualHeight) {
                    scale = (float) targetWidth / (float) actualWidth;
                }
                width = (int) (actualWidth * scale);
                height = (int) (actualHeight * scale);
            }
            // Scaling runs before rotation, so the cap applies to the decoded orientation. It
            // gives the same bound either way because the limit is square.
            tempBitmap = Bitmap.createScaledBitmap(tempBitmap, width, height, true);
            // The degree is read from the chosen file only when the model does not already hold
            // one.
            if (processModel.getDegree() == -1) {
                int degree = BitmapUtils.readPicDegree(target);
                processModel.setDegree(degree);
            }
            tempBitmap = BitmapUtils.rotateBitmap(processModel.getDegree(), tempBitmap);
            SystemUtils.tryToReleaseMemory();
        }
        return tempBitmap;
    }


    /**
     * Draws a sticker from a drawable resource. The element's matrix is post-scaled by mScale, so
     * the rotation and scale set while editing are applied first and the result is then enlarged
     * to output size. The transformed bitmap's bounding box is centred on the scaled centre point;
     * for example, centre x 450 at scale 1.222 is 550, so a 200-pixel-wide result starts at x 450.
     */
    private void drawElement(Bitmap canvas, PropertyModel model) {
        Canvas c = new Canvas(canvas);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The resource id comes from the element's getResouce, so only sticker elements backed by
        // app resources can be drawn here.
        Drawable drawable = mContext.getResources().getDrawable(model.getResouce());
        Bitmap s = drawable2Bitmap(drawable);
        // If the conversion fails with an out-of-memory error, the sticker is skipped and nothing
        // is reported.
        if (s != null && !s.isRecycled()) {
            Matrix matrix = model.getMatrix();
            matrix.postScale(mScale, mScale);
            Bitmap transformed = Bitmap.createBitmap(s, 0, 0, s.getWidth(), s.getHeight(),
                    matrix, true);
            float left = model.getCenterPoint().x * mScale - transformed.getWidth() / 2.0f;
            float top = model.getCenterPoint().y * mScale - transformed.getHeight() / 2.0f;
            c.drawBitmap(transformed, left, top, mPaint);
            if (s != null) {
                s.recycle();
            }
            if (transformed != null) {
                transformed.recycle();
            }
            SystemUtils.tryToReleaseMemory();
        }
    }

    /**
     * Works like drawElement, but the source bitmap is the element's text rendered by text2Bitmap
     * in its orientation and colour. An unknown orientation gives null, and the element is
     * skipped.
     */
    private void drawTextElement(Bitmap canvas, PropertyModel model) {
        Canvas c = new Canvas(canvas);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Bitmap s = text2Bitmap(model.getText(), model.getOrientation(), model.getTextColor());
        if (s != null) {
            Matrix matrix = model.getMatrix();
            matrix.postScale(mScale, mScale);
            s = Bitmap.createBitmap(s, 0, 0, s.getWidth(), s.getHeight(), matrix, true);
            float left = model.getCenterPoint().x * mScale - s.getWidth() / 2.0f;
            float top = model.getCenterPoint().y * mScale - s.getHeight() / 2.0f;
            c.drawBitmap(s, left, top, mPaint);
            if (s != null) {
                s.recycle();
            }
            SystemUtils.tryToReleaseMemory();
        }
    }


    /**
     * Renders every page in list order. If a main image cannot be read, it posts DrawErrorEvent
     * and throws FileNotFoundException, and the pages before that one are already written.
     * Progress is the page index times base, where base is 100 / size in integer maths: three
     * pages report 0, 33 and 66, and more than 100 pages report 0 throughout. An empty list makes
     * this division throw ArithmeticException.
     */
    public void draw() throws FileNotFoundException, OutOfMemoryError {

        int base = 100 / mModel.size();
        if (type == MODE_EDIT) {
            for (int i = 0; i < mModel.size(); i++) {
                if (mListener != null) {
                    mListener.onProgressChange(i * base);
                }
                PageModel model = mModel.get(i);
                // A page with no layout margins is skipped, so no edit file is written for it.
                if (model.getLeftMargin() == -1 || model.getTopMargin() == -1) {
                    continue;
                }
                Bitmap canvas = createBaseBitmap();
                Bitmap source = getMainImage(i);
                if (source == null) {
                    EventBus.getDefault().post(new DrawErrorEvent(mContext.getString(R.string.edit_draw_abort_hint)));
                    throw new FileNotFoundException("fail to read picture");
                }
                drawImage(canvas, source, model);
                // Elements are drawn in list order, so later elements cover earlier ones. Types
                // other than image and text are ignored.
                if (mModel.get(i).getmPropertyList() != null) {
                    List<PropertyModel> propertyModels = mModel.get(i).getmPropertyList();
                    for (int j = 0; j < propertyModels.size(); j++) {
                        // 2: sticker element, 1: text element
                        if (propertyModels.get(j).getType() == PropertyModel.TYPE_IMAGE) {
                            drawElement(canvas, propertyModels.get(j));
                        }
                        if (propertyModels.get(j).getType() == PropertyModel.TYPE_TEXT) {
                            drawTextElement(canvas, propertyModels.get(j));
                        }
                    }
                }
                // The previous edit file is deleted before the new one is written, so each page
                // keeps only its latest render on disk.
                if (!TextUtils.isEmpty(model.getPage().getEditPath())) {
                    FileUtils.delFile(model.getPage().getEditPath());
                }
                // A new output path is requested for each page. The page is saved with that path
                // only after the bitmap has been written.
                String curTime = FileUtils.getEditOutput(mContext);
                BitmapUtils.writeImageToDisk(canvas, curTime);
                mModel.get(i).getPage().setEditPath(curTime);
                mModel.get(i).getPage().update();
                // Clears the upload flag on the page's book after each page is rewritten.
                Book mCacheBook = mModel.get(i).getPage().getBook();
                mCacheBook.setHasUpload(false);
                mCacheBook.update();
                if (canvas != null) {
                    canvas.recycle();
                }
            }
        }else if(type == MODE_OUTPUT){
            for(int i=0;i<mModel.size();i++){
                if (mListener != null) {
                    mListener.onProgressChange(i * base);
                }
                PageModel model = mModel.get(i);
                Page page = model.getPage();
                // In output mode a page whose edit file is on disk is left as it is. Only missing
                // renders are rebuilt, from the origin image alone.
                if (!TextUtils.isEmpty(page.getEditPath())) {
                    File file = new File(page.getEditPath());
                    if (file.exists()) {
                        continue;
                    }
                }
                Bitmap canvas = createBaseBitmap();
                Bitmap source = getMainImage(i);
                if (source == null) {
                    EventBus.getDefault().post(new DrawErrorEvent(mContext.getString(R.string.edit_draw_abort_hint)));
                    throw new FileNotFoundException("fail to read picture");
                }
                drawImage(canvas, source, model);
                String curTime = FileUtils.getEditOutput(mContext);
                BitmapUtils.writeImageToDisk(canvas, curTime);
                page.setEditPath(curTime);
                page.update();
                Book mCacheBook = page.getBook();
                mCacheBook.setHasUpload(false);
                mCacheBook.update();
                if (canvas != null) {
                    canvas.recycle();
                }
            }
        }
        if (mListener != null) {
            mListener.onComplete();
        }
    }


    /**
     * A BitmapDrawable is copied into a mutable ARGB_8888 bitmap, so recycling the copy leaves the
     * resource's own bitmap untouched. Other drawables are drawn at their intrinsic size, and 200
     * pixels stands in for any side that has none. An out-of-memory error returns null.
     */
    private Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) return null;
        Bitmap bitmap = null;
        try {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            } else {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                if (width <= 0) {
                    width = 200;
                }
                if (height <= 0) {
                    height = 200;
                }
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * Renders text into a bitmap. Orientation 0 stacks one character per line in a column centred
     * on its width, and orientation 1 draws a single line. Any other value returns null. The font
     * size is 900 divided by the character count, capped at 300: "abc" gives 300 and a
     * 12-character string gives 75. Empty text makes that division throw ArithmeticException.
     */
    public static Bitmap text2Bitmap(String text, int orientation, int textColor) {
        Bitmap bm;
        LogUtils.e(orientation + " " + text);
        if (orientation == 0) {

            String textV = turnText(text, 0);
            try {
                TextPaint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                textPaint.setDither(true);
                // Counts the characters of the original text, including any newlines, not the
                // stacked string.
                int size = 900 / text.length();
                if (size >= 300) {
                    size = 300;
                }
                textPaint.setTextSize(size);
                textPaint.setColor(textColor);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                int singleHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
                // The width is 110% of the font size for a single column. The height holds one
                // line per character, while the stacked string ends with a newline, so any extra
                // empty line falls outside the bitmap.
                bm = Bitmap.createBitmap((int) (size * 1.1), text.length() * singleHeight, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bm);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                StaticLayout sl = new StaticLayout(textV, textPaint,
                        bm.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                sl.draw(c);
            } catch (OutOfMemoryError error) {
                bm = null;
            }

        } else if (orientation == 1) {
            String textV = turnText(text, 1);
            try {
                TextPaint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                textPaint.setDither(true);
                // Here the count is taken after newlines are removed, so the same text can get a
                // larger size than in the stacked case.
                int size = 900 / textV.length();
                if (size >= 300) {
                    size = 300;
                }
                textPaint.setTextSize(size);
                textPaint.setColor(textColor);
                float widthPer = textPaint.measureText(textV);
                // The width is the measured width of the whole line, truncated to whole pixels.
                // The height is 110% of the font size, and this bitmap uses ARGB_4444.
                bm = Bitmap.createBitmap((int) widthPer, (int) (size * 1.1), Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(bm);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                StaticLayout sl = new StaticLayout(textV, textPaint,
                        bm.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                sl.draw(c);
            } catch (
                    OutOfMemoryError error) {
                bm = null;
            }

        } else {
            bm = null;
        }
        return bm;
    }

    /**
     * Orientation 1 removes every newline. Orientation 0 puts a newline after every character, so
     * "ab" becomes "a\nb\n". Any other value returns null.
     */
    public static String turnText(String text, int orientation) {
        String textV = null;
        if (orientation == 1) {
            textV = text.replace("\n", "");
        } else if (orientation == 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                builder.append(text.charAt(i));
                builder.append("\n");
            }
            textV = builder.toString();
        }
        return textV;
    }

    /**
     * onProgressChange is called before each page with the page index times base, and onComplete
     * is called once after the last page if draw did not throw.
     */
    public interface ProgressListener {
        void onProgressChange(int progress);

        void onComplete();
    }
}
