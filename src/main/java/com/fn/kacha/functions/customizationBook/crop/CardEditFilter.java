/*
 * Serves as an Rx filter predicate that drops null cards and cards whose chosen path is null or
 * missing on disk.
 */
package com.fn.kacha.functions.customizationBook.crop;

import com.fn.kacha.db.Cards;

import java.io.File;

import rx.functions.Func1;

/**
 * Keeps the cards whose page file (edited, else original) still exists.
 */
public class CardEditFilter implements Func1<Cards, Boolean> {

    private final CropActivity activity;

    public CardEditFilter(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean call(Cards card) {
        if (card == null) {
            return false;
        }
        // Uses the same edited-else-original choice the crop rows use to draw the picture.
        String path = card.getEditPath() != null ? card.getEditPath() : card.getOriginPath();
        return path != null && new File(path).exists();
    }
}
