package com.fn.kacha.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fn.kacha.SummerApplication;

/**
 * Toasts shown with the application context, so callers need no Context. Safe from any thread:
 * a call off the main thread is posted to the main looper. Only one toast is kept, so a new
 * message replaces the one on screen instead of queueing behind it.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast toast;

    private ToastUtils() {
    }

    /**
     * 居中显示的短提示
     */
    public static void custom(String msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    private static void show(final String msg, final int duration, final boolean center) {
        if (TextUtils.isEmpty(msg)) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Context context = SummerApplication.getContext();
                if (context == null) return;
                if (toast != null) toast.cancel();
                toast = Toast.makeText(context, msg, duration);
                if (center) toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}
