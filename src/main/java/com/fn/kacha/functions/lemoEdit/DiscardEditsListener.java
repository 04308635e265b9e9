package com.fn.kacha.functions.lemoEdit;

import android.content.DialogInterface;

/**
 * "OK" of the card editor's discard dialog: drops the unsaved edits and closes the editor.
 */
public class DiscardEditsListener implements DialogInterface.OnClickListener {

    private final LomoCardsEditActivity activity;

    public DiscardEditsListener(LomoCardsEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.cardsHelper != null) {
            activity.cardsHelper.release();
        }
        activity.finish();
    }
}
