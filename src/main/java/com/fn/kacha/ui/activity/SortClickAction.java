package com.fn.kacha.ui.activity;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

import rx.functions.Action1;

/**
 * The card book preview's sort button: opens the card order screen with the cards (request 2048,
 * which sends the new order back under "cardsList").
 */
public class SortClickAction implements Action1<Void> {

    static final int REQUEST_SORT = 2048;
    private final BookPreviewActivity1 activity;

    public SortClickAction(BookPreviewActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        if (activity.cardList == null || activity.cardList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity.context, SortActivity1.class);
        intent.putExtra("cardsList", (Serializable) new ArrayList<>(activity.cardList));
        activity.startActivityForResult(intent, REQUEST_SORT);
    }
}
