/*
 * Runs as an RxJava Func1 on each chosen-tag set. It first sets each TextView in the activity's
 * tag pool selected or not by whether its text is in the set, then passes on a LinkedHashSet copy
 * that keeps the set's iteration order.
 */
package com.fn.kacha.functions.lomoPreview;

import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

import rx.functions.Func1;

/**
 * Marks the chosen labels in the pool and passes a copy of the choice on to be laid out.
 */
public class SelectionMapFunc implements Func1<Set<String>, Set<String>> {

    private final LomoPreviewActivity activity;

    public SelectionMapFunc(LomoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Set<String> call(Set<String> selection) {
        markPool(activity, selection);
        // A copy, so later changes to the incoming set do not reach the set that goes downstream.
        return new LinkedHashSet<>(selection);
    }

    /**
     * Re-marks the pool from the presenter's current choice, and does nothing while there is no
     * presenter.
     */
    static void markPool(LomoPreviewActivity activity) {
        if (activity.presenter != null) {
            markPool(activity, activity.presenter.getSelectedTags());
        }
    }

    static void markPool(LomoPreviewActivity activity, Set<String> selection) {
        for (int i = 0; i < activity.tagsLayout.getChildCount(); i++) {
            View child = activity.tagsLayout.getChildAt(i);
            if (child instanceof TextView) {
                // Children that are not TextViews are left as they are, and matching is by the
                // exact text, so a label differing only in case or spacing stays unmarked.
                child.setSelected(selection.contains(((TextView) child).getText().toString()));
            }
        }
    }
}
