/*
 * Shows a three-page welcome pager with a page indicator, plus a start button that opens
 * AlbumActivity to begin a new book. initComponent builds the three page fragments, binds them to
 * the pager and wires the button. initListener keeps the indicator in step with the pager and
 * switches the host's sliding menu between full-screen and margin touch. The host activity must be
 * MainActivity, because both the page listener and the final setup cast to it.
 */
package com.fn.kacha.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.ui.activity.AlbumActivity;
import com.fn.kacha.ui.base.BaseFragment;
import com.fn.kacha.ui.widget.XCircleIndicator;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class HomeFragment extends BaseFragment {
    private XCircleIndicator mIndicator;

    private TextView mStartButton;

    private ViewPager mContainer;

    /**
     * Filled once in initComponent. The adapter serves pages straight from this array, so its
     * length is the page count.
     */
    private Fragment[] mFragments;

    private RelativeLayout mBottomLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater.inflate(R.layout.fragment_home, container, false));
    }

    @Override
    protected void findWidgets() {
        mStartButton = (TextView) findView(R.id.button_start);
        mContainer = (ViewPager) findView(R.id.container);
        mIndicator = (XCircleIndicator) findView(R.id.xCircleIndicator);
        mBottomLayout = (RelativeLayout) findView(R.id.bottom_layout);
    }


    @Override
    protected void initComponent() {
        // Each page is a WelcomeFragment, told its index (0, 1 or 2) through the "position"
        // argument.
        mFragments = new Fragment[3];

        for (int i = 0; i < 3; i++) {
            mFragments[i] = new WelcomeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            mFragments[i].setArguments(bundle);
        }
        // The count given to the indicator must match the three fragments built above.
        mIndicator.initData(3, 0);
        mIndicator.setCurrentPage(0);

        // The child fragment manager is used because the pages are nested inside this fragment.
        mContainer.setAdapter(new HomeFragmentAdapter(getChildFragmentManager()));

        // On API 23 and above the navigation bar height is added to the bottom bar's margin so the
        // start button stays clear of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int navigationBarHeight = ScreenUtils.getNavigationBarHeight(getActivity());
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBottomLayout.getLayoutParams();
            params.bottomMargin = params.bottomMargin + navigationBarHeight;
            mBottomLayout.setLayoutParams(params);
        }

        // Taps within a second of an accepted tap are dropped, so a burst of taps starts the album
        // screen once.
        RxView.clicks(mStartButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(getActivity(), AlbumActivity.class);
                        intent.putExtra("model", AlbumActivity.MODEL_NEW_BOOK);
                        // The album value is the current time in milliseconds as a decimal string,
                        // so each new book started here gets its own value.
                        intent.putExtra("photo_album", String.valueOf(System.currentTimeMillis()));
                        getActivity().startActivity(intent);
                    }
                });
    }

    @Override
    protected void initListener() {
        mContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.setCurrentPage(position);
                    // Full-screen touch is set on the first page and margin touch on every other
                    // page, so swipes on later pages reach the pager and not the sliding menu.
                    switch (position) {
                        case 0:
                            ((MainActivity) HomeFragment.this.getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                            break;
                        default:
                            ((MainActivity) HomeFragment.this.getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Page 0 is selected and full-screen touch is set directly. The menu then has the first
        // page's touch mode even without a page-change callback.
        mContainer.setCurrentItem(0);

        ((MainActivity) this.getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    class HomeFragmentAdapter extends FragmentPagerAdapter {

        public HomeFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the prebuilt fragment. FragmentPagerAdapter calls this only for pages the
         * fragment manager does not already hold.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // Reports zero pages if the array has not been built yet.
            return mFragments == null ? 0 : mFragments.length;
        }
    }



}
