/*
 * Reads and writes one private SharedPreferences file. Writes use apply, so they reach memory at
 * once and disk later. The calls without a Context pass SummerApplication.getContext() to
 * sp(Context), so that context must not be null.
 */
package com.fn.kacha.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.fn.kacha.SummerApplication;

/**
 * The app's own settings (preferences file "kacha_prefs"). Calls without a Context use the
 * application's.
 */
public class Prefs {

    private static final String NAME = "kacha_prefs";

    private Prefs() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return sp(SummerApplication.getContext());
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * defValue comes back when the key was never stored.
     */
    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * @return the stored text, or null
     */
    public static String getString(Context context, String key) {
        // A missing key gives null, so callers must check for it.
        return sp(context).getString(key, null);
    }
}
