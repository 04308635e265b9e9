package com.fn.kacha.functions.myLomo.share;

import android.content.Intent;

import com.fn.kacha.entities.UserCards;

import java.util.List;

import rx.functions.Func1;

/**
 * The user's cards from the share screen's intent: the list under "cards" (List of
 * UserCards.ContentEntity), or the content of a whole UserCards reply under "data".
 */
public class IntentToCardsFunc implements Func1<Intent, List<UserCards.ContentEntity>> {

    private final MyLomoShareActivity activity;

    public IntentToCardsFunc(MyLomoShareActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<UserCards.ContentEntity> call(Intent intent) {
        if (intent == null) {
            return null;
        }
        Object cards = intent.getSerializableExtra("cards");
        if (cards instanceof List) {
            return (List<UserCards.ContentEntity>) cards;
        }
        Object data = intent.getSerializableExtra("data");
        if (data instanceof UserCards) {
            return ((UserCards) data).getContent();
        }
        return null;
    }
}
