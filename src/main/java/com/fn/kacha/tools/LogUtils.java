package com.fn.kacha.tools;

import android.util.Log;

import com.fn.kacha.BuildConfig;

/**
 * Log helper with one tag. Debug lines are written only in debug builds; errors always.
 */
public class LogUtils {

    public static final String TAG = "kacha";

    private LogUtils() {
    }

    public static void d(String msg) {
        if (BuildConfig.DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    /**
     * An error that should not happen. Written at error level with its stack trace (Log.wtf can
     * end the process on some systems, which a caught error should not do).
     */
    public static void wtf(String msg) {
        Log.e(TAG, "WTF: " + msg);
    }

    public static void wtf(Throwable tr) {
        Log.e(TAG, "WTF", tr);
    }

    public static void wtf(String msg, Throwable tr) {
        Log.e(TAG, "WTF: " + msg, tr);
    }
}
