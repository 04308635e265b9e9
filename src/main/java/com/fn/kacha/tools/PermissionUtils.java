package com.fn.kacha.tools;

import com.fn.kacha.functions.lemoEdit.LomoCardsEditActivity;

public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * The location permission was just granted: restart the card editor's location updates, so
     * they run with it.
     */
    public static void onPermissionGranted(LomoCardsEditActivity activity) {
        activity.resetEditor();
    }
}
