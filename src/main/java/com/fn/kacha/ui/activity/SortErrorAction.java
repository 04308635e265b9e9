package com.fn.kacha.ui.activity;

import com.fn.kacha.tools.Logger;

import rx.functions.Action1;

/**
 * A failure in the sort button's click stream is logged, so it cannot crash the preview.
 */
public class SortErrorAction implements Action1<Throwable> {

    private final BookPreviewActivity1 activity;

    public SortErrorAction(BookPreviewActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.error(throwable);
    }
}
