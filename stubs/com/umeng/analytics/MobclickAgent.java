// Stand-in for the Umeng analytics SDK (not served): the app reports page visits and events to an
// analytics service that is not available here, so these calls record and send nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
