package com.fn.kacha.functions.customizationBook.crop;

import android.content.DialogInterface;

/**
 * "Stay" in the crop list's back dialog: only closes the dialog.
 */
public class BackCancelListener implements DialogInterface.OnClickListener {

    private final CropActivity activity;

    public BackCancelListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
