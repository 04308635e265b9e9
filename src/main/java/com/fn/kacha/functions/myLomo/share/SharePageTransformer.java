package com.fn.kacha.functions.myLomo.share;

import android.support.v4.view.ViewPager;
import android.view.View;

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
        float scale = Math.min(1 - Math.abs(position) * 0.1f, 1.f);
        float alpha = (position >= 1.0f || position <= -1.0f || scale <= 0.0f) ? 0.0f : scale;
        page.setAlpha(alpha);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
