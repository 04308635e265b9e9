package com.fn.kacha.functions.lomoPreview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The preview's card pages, built up front.
 */
public class PreviewPagerAdapter extends FragmentPagerAdapter {

    private final LomoPreviewActivity activity;
    private final List<Fragment> fragments;

    public PreviewPagerAdapter(LomoPreviewActivity activity, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
