package com.fn.kacha.functions.lomoPreview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Overlapping card pages: each page shrinks by a tenth per page of distance from the centre and
 * fades out completely one page away.
 */
public class PreviewPageTransformer implements ViewPager.PageTransformer {

    private final LomoPreviewActivity activity;

    public PreviewPageTransformer(LomoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View page, float position) {
        overlap(page, position);
    }

    /** The transformation itself, shared with the share screen's pager. */
    public static void overlap(View page, float position) {
        float scale = Math.min(1 - Math.abs(position) * 0.1f, 1.f);
        float alpha = scale;
        if (position >= 1.0f || position <= -1.0f || scale <= 0.0f) {
            alpha = 0.0f;
        }
        page.setAlpha(alpha);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
