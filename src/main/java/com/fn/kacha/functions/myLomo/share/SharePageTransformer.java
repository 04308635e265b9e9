package com.fn.kacha.functions.myLomo.share;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fn.kacha.functions.lomoPreview.PreviewPageTransformer;

/**
 * Overlapping card pages, as on the preview: a tenth smaller per page away, gone one page away.
 */
public class SharePageTransformer implements ViewPager.PageTransformer {

    private final MyLomoShareActivity activity;

    public SharePageTransformer(MyLomoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View page, float position) {
        PreviewPageTransformer.overlap(page, position);
    }
}
