package com.fn.kacha.functions.myLomo.share;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The share screen's card pages, built up front.
 */
public class SharePagerAdapter extends FragmentPagerAdapter {

    private final MyLomoShareActivity activity;
    private final List<Fragment> fragments;

    public SharePagerAdapter(MyLomoShareActivity activity, FragmentManager fm, List<Fragment> fragments) {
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
