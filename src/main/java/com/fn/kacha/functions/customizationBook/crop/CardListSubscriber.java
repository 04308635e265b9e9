package com.fn.kacha.functions.customizationBook.crop;

import com.fn.kacha.db.Cards;
import com.fn.kacha.tools.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Collects the cards that passed the filter and, when the stream ends, puts them in the crop
 * list's place in the same order.
 */
public class CardListSubscriber extends Subscriber<Cards> {

    private final CropActivity activity;
    private final List<Cards> kept = new ArrayList<>();

    public CardListSubscriber(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Cards card) {
        kept.add(card);
    }

    @Override
    public void onCompleted() {
        activity.cards.clear();
        activity.cards.addAll(kept);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }
}
