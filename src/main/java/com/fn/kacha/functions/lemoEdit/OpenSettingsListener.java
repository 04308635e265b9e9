package com.fn.kacha.functions.lemoEdit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * "OK" of the card editor's location-denied dialog: opens the app's system settings, where the
 * permission can be granted.
 */
public class OpenSettingsListener implements DialogInterface.OnClickListener {

    private final LomoCardsEditActivity activity;

    public OpenSettingsListener(LomoCardsEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
