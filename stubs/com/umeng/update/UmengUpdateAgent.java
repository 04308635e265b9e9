// Stand-in for the Umeng update SDK (not served): there is no update service here, so a check
// always finds no newer version and shows nothing (whatever the network condition set).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    /** Limits checks to Wi-Fi; without an update service there is nothing to limit. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /** Checks for a newer version: the answer is always "no update", so nothing is shown. */
    public static void update(Context context) {
    }
}
