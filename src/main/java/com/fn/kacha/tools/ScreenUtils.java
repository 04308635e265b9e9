package com.fn.kacha.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * Screen sizes, orientation, dp conversion and the soft keyboard.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * @return the width in px of the area an app can draw in
     */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * @param excludeStatusBar the width is not changed by the status bar; kept for symmetry with
     *                         {@link #getScreenHeight(Context, boolean)}
     */
    public static int getScreenWidth(Context context, boolean excludeStatusBar) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * @param excludeStatusBar true to leave out the status bar's height
     */
    public static int getScreenHeight(Context context, boolean excludeStatusBar) {
        int height = getScreenHeight(context);
        return excludeStatusBar ? height - ViewUtils.getStatusbarHeight(context) : height;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscapeOrientation(Activity activity) {
        return isLandscape(activity);
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View target = view != null ? view : activity.getCurrentFocus();
        if (target != null) imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    /**
     * @return the height of the navigation bar shown at the bottom of the screen, or 0 when the
     * device has none (the real display is no taller than the app's area)
     */
    public static int getNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        if (real.heightPixels <= usable.heightPixels) return 0;
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : real.heightPixels - usable.heightPixels;
    }

    /**
     * Sizes {@code params} to show the picture at {@code imagePath} whole inside a square of
     * {@code maxSize} px (no larger than the screen width), keeping its aspect ratio and its EXIF
     * rotation.
     */
    public static void setImageSize(int screenWidth, int maxSize, String imagePath, LinearLayout.LayoutParams params) {
        int box = screenWidth > 0 ? Math.min(maxSize, screenWidth) : maxSize;
        int[] size = BitmapUtils.decodeFileDrawableSize(imagePath);
        int width = size[0];
        int height = size[1];
        int degree = BitmapUtils.readPicDegree(imagePath);
        if (degree == 90 || degree == 270) {
            int t = width;
            width = height;
            height = t;
        }
        if (width <= 0 || height <= 0) {
            params.width = box;
            params.height = box;
        } else if (width >= height) {
            params.width = box;
            params.height = (int) ((long) box * height / width);
        } else {
            params.height = box;
            params.width = (int) ((long) box * width / height);
        }
    }

    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static int dpToPxInt(Context context, int dp) {
        return Math.round(dpToPx(context, dp));
    }
}
