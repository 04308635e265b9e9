package com.fn.kacha.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.fn.kacha.R;
import com.fn.kacha.SummerApplication;
import com.fn.kacha.base.Constant;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.util.UUID;

/**
 * Odd jobs: status bar colour, device id, connection reuse, and the app's default request callback.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Colours the status bar with {@code colorRes} so it matches the screen's title bar
     * ({@code on}), or gives it back the theme's colour. Needs Lollipop; older systems keep theirs.
     */
    @SuppressLint("NewApi")
    public static void setTranslucentStatus(Activity activity, boolean on, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (on) {
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * The device's id sent with every request ("di"): ANDROID_ID, or else a random id made once
     * and kept in the preferences under {@link Constant#FLAG}.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id) && !"9774d56d682e549c".equals(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(Constant.FLAG, Context.MODE_PRIVATE);
        id = sp.getString(Constant.FLAG, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(Constant.FLAG, id).apply();
        }
        return id;
    }

    /**
     * HttpURLConnection before Froyo could hand out a broken pooled connection; turn keep-alive
     * off there.
     */
    public static void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * The app's request callback: a failed request is logged and told to the user with a
     * network-error toast (subclasses that show their own message override onError without
     * calling super). Subclasses give {@code onResponse(T)}.
     */
    public static abstract class MyResultCallback<T> extends ResultCallback<T> {

        @Override
        public void onError(Request request, Exception e) {
            LogUtils.e("request failed: " + (request == null ? "" : request.urlString()), e);
            ToastUtils.show(SummerApplication.getContext().getString(R.string.network_access_err));
        }

        @Override
        public void inProgress(float progress) {
        }
    }
}
