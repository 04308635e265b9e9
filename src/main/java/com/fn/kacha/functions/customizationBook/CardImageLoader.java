package com.fn.kacha.functions.customizationBook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.fn.kacha.db.Cards;
import com.fn.kacha.tools.BitmapUtils;
import com.fn.kacha.tools.FileUtils;
import com.fn.kacha.ui.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Turns the custom book's picks into cards. A picked card is kept as it is; a picked photo gets a
 * working copy (turned upright, longest side at most {@link #MAX_SIDE}) that cropping may later
 * replace, so the photo itself is never touched.
 */
public class CardImageLoader {

    /** Longest side of a working copy, in pixels. */
    public static final int MAX_SIDE = 2048;
    private static final String GALLERY_NAME = "相册工坊";

    private final Context context;
    private final int orderType;
    private final List<Object> items;
    private LoadStartCallback startCallback;

    public CardImageLoader(Context context, int orderType, List<Object> items) {
        this.context = context.getApplicationContext();
        this.orderType = orderType;
        this.items = new ArrayList<>(items);
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOnStartListener(LoadStartCallback callback) {
        this.startCallback = callback;
    }

    /**
     * Copies on the io scheduler and hands the cards to the callback on {@code observeOn}.
     */
    public void load(final LoadResultCallback callback, Scheduler observeOn) {
        if (startCallback != null) {
            startCallback.onStart();
        }
        final String destination = Environment.getExternalStorageDirectory().getPath() + File.separator + GALLERY_NAME;
        Observable.just(items)
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<List<Object>, List<Cards>>() {
                    @Override
                    public List<Cards> call(List<Object> objects) {
                        return toCards(objects, destination, FileUtils.getCacheDir(context));
                    }
                })
                .observeOn(observeOn)
                .subscribe(new Subscriber<List<Cards>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(List<Cards> cards) {
                        callback.onResult(cards);
                    }
                });
    }

    /**
     * Cards (isCard true) pass through with their edited file; photos become new non-card
     * entries whose edit file is a fresh copy in {@code destination}, or in {@code fallbackDir}
     * when that cannot be written. The order of the picks is kept.
     */
    static List<Cards> toCards(List<Object> objects, String destination, String fallbackDir) {
        List<Cards> cards = new ArrayList<>();
        File dir = new File(destination);
        if (!dir.exists() && !dir.mkdirs()) {
            dir = new File(fallbackDir, GALLERY_NAME);
            dir.mkdirs();
        }
        for (Object object : objects) {
            if (object instanceof Cards) {
                Cards card = (Cards) object;
                card.setCard(true);
                if (card.getEditPath() == null) {
                    card.setEditPath(card.getOriginPath());
                }
                cards.add(card);
            } else if (object instanceof ImageItem) {
                String path = ((ImageItem) object).getPath();
                Cards card = new Cards(path);
                card.setCard(false);
                File copy = new File(dir, "page_" + System.nanoTime() + ".jpg");
                card.setEditPath(copyImage(path, copy, MAX_SIDE) ? copy.getAbsolutePath() : path);
                card.setDate(new Date());
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * Writes an upright copy of the picture at {@code source} to {@code target}, scaled down so its
     * longest side is at most maxSide. When the picture cannot be decoded the bytes are copied as
     * they are.
     *
     * @return true when target holds the picture
     */
    public static boolean copyImage(String source, File target, int maxSide) {
        if (source == null || !new File(source).exists()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap bitmap = null;
        try {
            int[] size = BitmapUtils.decodeFileDrawableSize(source);
            int sample = 1;
            while (Math.max(size[0], size[1]) / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(source, options);
        } catch (OutOfMemoryError | RuntimeException e) {
            // Not decodable here: the bytes are copied as they are below.
            bitmap = null;
        }
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longest > maxSide) {
                float scale = maxSide / (float) longest;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            bitmap = BitmapUtils.rotateBitmap(BitmapUtils.readPicDegree(source), bitmap);
            boolean written = BitmapUtils.writeImageToDisk(bitmap, target.getAbsolutePath());
            bitmap.recycle();
            if (written) {
                return true;
            }
        }
        return FileUtils.copy(source, target.getAbsolutePath());
    }
}
