// Stand-in for the uCrop library (com.yalantis.ucrop, not served): its crop screen, reduced to
// the crop itself. It reads the source image (turned upright from its EXIF orientation when it is
// a file), cuts the largest centred part with the asked aspect ratio, scales it down to fit the
// max result size, writes it to the destination (PNG if the name ends in .png or the options
// ask for it, else JPEG) and finishes with RESULT_OK and the output, or UCrop.RESULT_ERROR.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Does the crop with no screen at all: the activity finishes inside onCreate, so the user never
 * picks, moves, zooms or rotates the area. uCrop's UCropActivity instead shows a crop view and
 * writes the result only after the user confirms. When the options give no compression format,
 * this stub writes PNG for a destination whose path ends in .png, whereas uCrop falls back to its
 * JPEG default whatever the name.
 */
public class UCropActivity extends Activity {

    private static final int DEFAULT_MAX_SIZE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri input = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (input == null || output == null) {
                throw new IllegalArgumentException("Both input and output Uri must be specified");
            }
            crop(in, input, output);
            Intent result = new Intent();
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
            setResult(RESULT_OK, result);
        } catch (Exception | OutOfMemoryError e) {
            Intent result = new Intent();
            result.putExtra(UCrop.EXTRA_ERROR, e);
            setResult(UCrop.RESULT_ERROR, result);
        }
        finish();
    }

    private void crop(Intent in, Uri input, Uri output) throws IOException {
        int maxW = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxH = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxW <= 0) maxW = DEFAULT_MAX_SIZE;
        if (maxH <= 0) maxH = DEFAULT_MAX_SIZE;

        // decode, subsampled so the image is not far above what the result needs
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream is = getContentResolver().openInputStream(input);
        try {
            BitmapFactory.decodeStream(is, null, bounds);
        } finally {
            if (is != null) is.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot read image " + input);
        }
        int limit = 2 * Math.max(maxW, maxH);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.min(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= limit) {
            opts.inSampleSize *= 2;
        }
        Bitmap src;
        is = getContentResolver().openInputStream(input);
        try {
            src = BitmapFactory.decodeStream(is, null, opts);
        } finally {
            if (is != null) is.close();
        }
        if (src == null) {
            throw new IOException("Cannot decode image " + input);
        }

        Matrix matrix = new Matrix();
        if ("file".equals(input.getScheme()) && input.getPath() != null) {
            int orientation = new ExifInterface(input.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) matrix.postRotate(90);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) matrix.postRotate(180);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) matrix.postRotate(270);
        }
        if (!matrix.isIdentity()) {
            Bitmap upright = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            if (upright != src) src.recycle();
            src = upright;
        }

        // largest centred rectangle of the aspect ratio (the whole image when none is given)
        float ax = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ay = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        int ch = h;
        if (ax > 0 && ay > 0) {
            float ratio = ax / ay;
            if ((float) w / h > ratio) {
                cw = Math.max(1, Math.round(h * ratio));
            } else {
                ch = Math.max(1, Math.round(w / ratio));
            }
        }
        float scale = Math.min(1f, Math.min((float) maxW / cw, (float) maxH / ch));
        Matrix m = new Matrix();
        if (scale < 1f) m.postScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch, m, true);

        String formatName = in.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
        Bitmap.CompressFormat format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName)
                : (String.valueOf(output.getPath()).toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
        int quality = in.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90);
        OutputStream os;
        if (output.getScheme() == null || "file".equals(output.getScheme())) {
            File file = new File(output.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            os = new FileOutputStream(file);
        } else {
            os = getContentResolver().openOutputStream(output);
        }
        try {
            if (os == null || !cropped.compress(format, quality, os)) {
                throw new IOException("Cannot write " + output);
            }
        } finally {
            if (os != null) os.close();
            if (cropped != src) cropped.recycle();
            src.recycle();
        }
    }
}
