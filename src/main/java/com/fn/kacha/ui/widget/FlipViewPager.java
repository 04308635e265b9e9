package com.fn.kacha.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for book spreads: while swiping, the outgoing spread turns away around the book's
 * spine and the incoming one turns in, like a page being turned. Listener, adapter and paging
 * are those of ViewPager (FlipViewPager.OnPageChangeListener is ViewPager's).
 */
public class FlipViewPager extends ViewPager {

    public FlipViewPager(Context context) {
        super(context);
        init();
    }

    public FlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position <= -1 || position >= 1) {
                    page.setRotationY(0);
                    page.setTranslationX(0);
                    page.setAlpha(0);
                    return;
                }
                int width = page.getWidth();
                // Both spreads stay over the book while turning around its spine (the vertical
                // centre line); each is shown only for the half turn facing the reader.
                page.setTranslationX(-position * width);
                page.setPivotX(width / 2f);
                page.setPivotY(page.getHeight() / 2f);
                page.setRotationY(position * 90);
                page.setAlpha(Math.abs(position) < 0.5f ? 1 : 0);
            }
        });
    }
}
