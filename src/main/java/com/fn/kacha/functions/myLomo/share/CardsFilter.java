package com.fn.kacha.functions.myLomo.share;

import com.fn.kacha.entities.UserCards;

import java.util.List;

import rx.functions.Func1;

/**
 * Lets the share screen build only with at least one card; with none it closes.
 */
public class CardsFilter implements Func1<List<UserCards.ContentEntity>, Boolean> {

    private final MyLomoShareActivity activity;

    public CardsFilter(MyLomoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean call(List<UserCards.ContentEntity> cards) {
        boolean ok = cards != null && !cards.isEmpty();
        if (!ok) {
            activity.finish();
        }
        return ok;
    }
}
