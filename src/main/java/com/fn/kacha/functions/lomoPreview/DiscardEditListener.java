package com.fn.kacha.functions.lomoPreview;

import android.content.DialogInterface;

/**
 * "OK" of the preview's discard dialog: leaves the preview without publishing.
 */
public class DiscardEditListener implements DialogInterface.OnClickListener {

    private final LomoPreviewActivity activity;

    public DiscardEditListener(LomoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
