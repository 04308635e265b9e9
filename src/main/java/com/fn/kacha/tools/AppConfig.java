package com.fn.kacha.tools;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps the pictures it makes on shared storage.
 */
public class AppConfig {

    /** The app's folder on shared storage (the picker and the book maker write there). */
    private static final String APP_DIR = "相册工坊";

    private AppConfig() {
    }

    /**
     * Makes the app's folder on shared storage if storage is mounted and it is missing.
     */
    public static void init() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return;
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e("cannot make " + dir);
        }
    }
}
