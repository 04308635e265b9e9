/*
 * Each chosen-tag set that reaches this RxJava Action1 goes straight to the activity's
 * showSelectedTags, which lays the chosen tags out again.
 */
package com.fn.kacha.functions.lomoPreview;

import java.util.Set;

import rx.functions.Action1;

/**
 * Lays the chosen tags out again.
 */
public class SelectionAction implements Action1<Set<String>> {

    private final LomoPreviewActivity activity;

    public SelectionAction(LomoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Set<String> selection) {
        activity.showSelectedTags(selection);
    }
}
