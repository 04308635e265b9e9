/*
 * Closes the sticker-choosing activity it was given whenever the view it is set on is clicked; it
 * keeps that activity for as long as it lives.
 */
package com.fn.kacha.functions.sticker;

import android.view.View;

/**
 * The sticker screen's back button.
 */
public class BackClickListener implements View.OnClickListener {

    private final ChooseStickerActivity activity;

    public BackClickListener(ChooseStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
