package com.fn.kacha.functions.customizationBook.crop;

import android.content.DialogInterface;

/**
 * "Leave" in the crop list's back dialog: closes the list.
 */
public class BackConfirmListener implements DialogInterface.OnClickListener {

    private final CropActivity activity;

    public BackConfirmListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
