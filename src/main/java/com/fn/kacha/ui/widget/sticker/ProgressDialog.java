package com.fn.kacha.ui.widget.sticker;

import android.content.Context;

/**
 * Percentage dialog whose progress can also be read back: setProgress stores the value at once
 * (the view follows on the main thread), so getProgress always returns the last value set.
 */
public class ProgressDialog extends ProgressPieDialog {

    private int mProgress;

    public ProgressDialog(Context context) {
        super(context);
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
        super.setProgress(progress);
    }
}
