package com.fn.kacha.functions.lomoPreview;

/**
 * A tap on a chosen tag (as laid out after a label was chosen): drops it, and unmarks it in the
 * label pool, as for a tag just added.
 */
public class SelectedTagClickListener extends AddedTagClickListener {

    public SelectedTagClickListener(LomoPreviewActivity activity) {
        super(activity);
    }
}
