/*
 * Every picture helper here hands its arguments to the matching BitmapUtils method and returns
 * that method's result unchanged. Only decodeFile adds logic, by turning a File into its absolute
 * path.
 */
package com.fn.kacha.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Newer name of {@link BitmapUtils}.
 */
public class DrawableUtils {

    private DrawableUtils() {
    }

    public static int readPictureDegree(String path) {
        return BitmapUtils.readPicDegree(path);
    }

    public static Bitmap decodeFile(File file) {
        // A null file returns null here without reaching BitmapUtils. Any other file is read
        // through its absolute path.
        return file == null ? null : BitmapUtils.readBitmap(file.getAbsolutePath());
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapUtils.readBitmap(path);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return BitmapUtils.writeImageToDisk(bitmap, path);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        return BitmapUtils.rotateBitmap(degree, bitmap);
    }

    public static int[] getDrawableSize(Resources res, int resId) {
        return BitmapUtils.decodeRawDrawableSize(res, resId);
    }

    public static int[] getImageSize(String path) {
        return BitmapUtils.decodeFileDrawableSize(path);
    }
}
