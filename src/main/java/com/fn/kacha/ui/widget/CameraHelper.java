package com.fn.kacha.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照：生成相机 Intent，记住照片的保存路径，拍完后通知媒体库。
 */
public class CameraHelper {

    private final Activity activity;
    private String photoPath;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The photo goes to DCIM/Camera with a time-stamped name. The file is created up front so
     * the camera app has a target; a directory that cannot be made throws IOException.
     */
    public Intent createCaptureIntent() throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        File photo = new File(dir, name);
        if (!photo.exists() && !photo.createNewFile()) {
            throw new IOException("cannot create " + photo);
        }
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        return intent;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * Asks the media scanner to index the new photo so other albums see it.
     */
    public void addToGallery() {
        if (photoPath == null) {
            return;
        }
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(new File(photoPath)));
        activity.sendBroadcast(scan);
    }
}
