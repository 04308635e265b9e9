package com.fn.kacha.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fn.kacha.MainActivity;
import com.fn.kacha.ui.activity.BookPreviewActivity;
import com.fn.kacha.ui.activity.GuideActivity;
import com.fn.kacha.ui.activity.ShareActivity;

import java.io.Serializable;

/**
 * Starts screens with the extras they read.
 */
public class IntentUtils {

    private IntentUtils() {
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens MainActivity on the given menu entry (int extra {@link MainActivity#EXTRA_MENU_INDEX}),
     * closing the screens above it if it is running.
     */
    public static void startMainActivity(Context context, int menuIndex) {
        startMainActivity(context, menuIndex, null);
    }

    /**
     * The same, handing on a notification's "notify_bundle" (null for none), which MainActivity
     * passes to the advert or the message centre.
     */
    public static void startMainActivity(Context context, int menuIndex, Bundle notifyBundle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_MENU_INDEX, menuIndex);
        if (notifyBundle != null) {
            intent.putExtra("notify_bundle", notifyBundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    public static void startGuideActivity(Context context) {
        start(context, new Intent(context, GuideActivity.class));
    }

    /**
     * Opens the preview of the local book (BookPreviewActivity reads long "bookId").
     */
    public static void startPreviewBook(Context context, long bookId) {
        Intent intent = new Intent(context, BookPreviewActivity.class);
        intent.putExtra("bookId", bookId);
        start(context, intent);
    }

    /**
     * Opens the share screen of the local book (ShareActivity reads long "bookId").
     */
    public static void startShareActivity(Context context, long bookId) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("bookId", bookId);
        start(context, intent);
    }

    public static void startAty(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    /**
     * The bundle travels under the extra "bundle" (read with getBundleExtra("bundle")).
     */
    public static void startAtyForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startAtyWithSingleParam(Context context, Class<?> cls, String key, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        start(context, intent);
    }

    public static void startAtyWithParams(Context context, Class<?> cls, String key1, String value1,
                                          String key2, String value2) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        start(context, intent);
    }

    public static void startAtyWithSerialObj(Context context, Class<?> cls, String key, Serializable value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        start(context, intent);
    }
}
