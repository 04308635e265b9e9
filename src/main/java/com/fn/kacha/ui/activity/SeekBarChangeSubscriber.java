/*
 * Moves the card book preview's pager to each progress value the seek bar emits. Errors are logged
 * and completion does nothing.
 */
package com.fn.kacha.ui.activity;

import com.fn.kacha.tools.Logger;

import rx.Subscriber;

/**
 * Turns the card book preview to the spread the seek bar was moved to.
 */
public class SeekBarChangeSubscriber extends Subscriber<Integer> {

    private final BookPreviewActivity1 activity;

    public SeekBarChangeSubscriber(BookPreviewActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }

    @Override
    public void onNext(Integer progress) {
        // Drops values the pager cannot show: with 5 spreads only 0 to 4 move it, and nothing
        // happens before the pager or adapter exists.
        if (activity.viewPager != null && activity.adapter != null
                && progress >= 0 && progress < activity.adapter.getCount()) {
            activity.viewPager.setCurrentItem(progress);
        }
    }
}
