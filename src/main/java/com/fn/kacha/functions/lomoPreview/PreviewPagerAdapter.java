/*
 * Serves pages from a list of fragments made beforehand. getItem returns the fragment at that
 * position and getCount the list's size. The list is kept as given, not copied, so a position past
 * its end throws.
 */
package com.fn.kacha.functions.lomoPreview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The preview's card pages, built up front (the share screen's too).
 */
public class PreviewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public PreviewPagerAdapter(FragmentActivity activity, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
