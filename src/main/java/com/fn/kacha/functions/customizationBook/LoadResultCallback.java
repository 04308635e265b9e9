package com.fn.kacha.functions.customizationBook;

import com.fn.kacha.db.Cards;

import java.util.List;

/**
 * Receives the loaded cards on the main thread and goes on as {@link LoadResultSubscriber} does.
 */
public class LoadResultCallback {

    private final CustomizationBookActivity activity;

    public LoadResultCallback(CustomizationBookActivity activity) {
        this.activity = activity;
    }

    public void onResult(List<Cards> cards) {
        LoadResultSubscriber.proceed(activity, cards);
    }

    public void onError(Throwable e) {
        LoadResultSubscriber.fail(activity, e);
    }
}
