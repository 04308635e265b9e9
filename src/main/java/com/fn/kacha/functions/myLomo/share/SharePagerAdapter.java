/*
 * Reuses the preview's pager adapter unchanged, passing on the share activity, the fragment
 * manager and a fragment list the caller builds up front.
 */
package com.fn.kacha.functions.myLomo.share;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fn.kacha.functions.lomoPreview.PreviewPagerAdapter;

import java.util.List;

/**
 * The share screen's card pages, built up front.
 */
public class SharePagerAdapter extends PreviewPagerAdapter {

    public SharePagerAdapter(MyLomoShareActivity activity, FragmentManager fm, List<Fragment> fragments) {
        super(activity, fm, fragments);
    }
}
