package com.fn.kacha.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture files: sizes without decoding, EXIF rotation, decode, rotate, write.
 */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 95;

    private BitmapUtils() {
    }

    /**
     * Writes the bitmap to {@code path}, as PNG when the name ends in ".png", else as JPEG.
     * Missing folders are made.
     *
     * @return true when the whole file was written
     */
    public static boolean writeImageToDisk(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || path == null) return false;
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) return false;
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, JPEG_QUALITY, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            LogUtils.e("write image " + path, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * @return {width, height} of the picture file as stored (EXIF rotation not applied);
     * {0, 0} when it cannot be read
     */
    public static int[] decodeFileDrawableSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * @return {width, height} in px of a bitmap resource at the screen's density
     */
    public static int[] decodeRawDrawableSize(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * @return the clockwise rotation (0, 90, 180, 270) the picture's EXIF orientation asks for
     */
    public static int readPicDegree(String path) {
        if (path == null) return 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Decodes the picture file; when memory runs short it retries at half the size, then a
     * quarter, and so on.
     *
     * @return the bitmap, or null when the file cannot be decoded
     */
    public static Bitmap readBitmap(String path) {
        if (path == null || !new File(path).exists()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        for (int sample = 1; sample <= 16; sample *= 2) {
            options.inSampleSize = sample;
            try {
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                LogUtils.e("decode " + path + " at 1/" + sample + " ran out of memory");
                SystemUtils.tryToReleaseMemory();
            }
        }
        return null;
    }

    /**
     * @return a copy of {@code bitmap} turned {@code degree} degrees clockwise, or the bitmap
     * itself when there is nothing to turn
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
