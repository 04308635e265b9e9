package com.fn.kacha.tools;

import android.app.Activity;
import android.content.Intent;

import com.fn.kacha.ui.activity.NotificationdetailActivity;
import com.fn.kacha.ui.activity.WebActivity;

import java.io.Serializable;

/**
 * Newer name of {@link IntentUtils}, plus the notification and web screens.
 */
public class Navigator {

    private Navigator() {
    }

    public static void launch(Activity activity, Class<?> cls) {
        IntentUtils.startAty(activity, cls);
    }

    public static void startActivity(Activity activity, Class<?> cls, String key, String value) {
        IntentUtils.startAtyWithSingleParam(activity, cls, key, value);
    }

    /**
     * NotificationdetailActivity reads int "type" and the message under "content".
     */
    public static void openNotificationDetail(Activity activity, int type, Serializable content) {
        Intent intent = new Intent(activity, NotificationdetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        activity.startActivity(intent);
    }

    /**
     * Shows the page in WebActivity (which reads "url").
     */
    public static void openUrl(Activity activity, String url) {
        IntentUtils.startAtyWithSingleParam(activity, WebActivity.class, "url", url);
    }
}
