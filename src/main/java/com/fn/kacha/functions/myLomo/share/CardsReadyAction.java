/*
 * Stores the card list in the activity's cards field before calling setupViews, so cards is
 * already set when the views are built.
 */
package com.fn.kacha.functions.myLomo.share;

import com.fn.kacha.entities.UserCards;

import java.util.List;

import rx.functions.Action1;

/**
 * Keeps the cards and builds the share screen.
 */
public class CardsReadyAction implements Action1<List<UserCards.ContentEntity>> {

    private final MyLomoShareActivity activity;

    public CardsReadyAction(MyLomoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<UserCards.ContentEntity> cards) {
        activity.cards = cards;
        activity.setupViews();
    }
}
