/*
 * Shows the sticker chooser as a panel added to the bottom of a given RelativeLayout instead of in
 * a separate window. The constructor inflates the panel, wires the cancel button to dismiss, sets
 * up an ElementPagerAdapter bound to the FNCanvas with a circle indicator that follows the
 * selected page, and shows the panel at once. showUp and dismiss attach and detach the same
 * inflated view and keep isShowning in step with it. After clean the root is null, so showUp does
 * nothing.
 */
package com.fn.kacha.ui.widget.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fn.kacha.R;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.ui.widget.XCircleIndicator;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;

public class ElementChooseController implements ViewPager.OnPageChangeListener,Cleanable{

    private RelativeLayout mRootView;

    /**
     * True while mContent is attached to mRootView. It is set by showUp and cleared by dismiss.
     */
    private boolean isShowning = false;

    private View mContent;

    private Context mContext;

    private ImageView mCancel;

    private XCircleIndicator mIndicator;

    private ViewPager mViewpager;

    private ElementPagerAdapter mPagerAdapter;

    private FNCanvas mCanvas;

    /**
     * Construction shows the panel right away, so callers do not call showUp for the first
     * display.
     */
    public ElementChooseController(RelativeLayout root, FNCanvas canvas){
        mCanvas = canvas;
        mRootView = root;
        init();
    }

    public boolean isShowning() {
        return isShowning;
    }

    /**
     * setupPager must run before setupIndicator, because the indicator reads the adapter's page
     * count.
     */
    private void init(){
        mContext = mRootView.getContext();
        mContent = LayoutInflater.from(mContext).inflate(R.layout.dialog_element_choose,null);
        mViewpager = (ViewPager)mContent.findViewById(R.id.viewpager);
        mIndicator = (XCircleIndicator)mContent.findViewById(R.id.xCircleIndicator);
        mCancel = (ImageView)mContent.findViewById(R.id.element_grid_cancel);
        RxView.clicks(mCancel).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                dismiss();
            }
        });
        setupPager();
        setupIndicator();
        showUp();
    }

    /**
     * Do not call this while the panel is showing: adding a view that already has a parent throws
     * IllegalStateException. The view is inflated with no parent, so its layout params come from
     * addView, and the cast works because the root is a RelativeLayout.
     */
    public void showUp(){
        if(mRootView != null){
            if(mContent == null){
                init();
            }
            mRootView.addView(mContent);
            isShowning = true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mContent.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth(mContext);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mContent.setLayoutParams(params);
            Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.dock_bottom_enter);
            mContent.setAnimation(animation);
            animation.start();
        }
    }


    /**
     * Starts the exit animation and removes the panel in the same call. The inflated view is kept,
     * so showUp can attach it again.
     */
    public void dismiss(){
        Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.dock_bottom_exit);
        mContent.setAnimation(animation);
        animation.start();
        isShowning = false;
        mRootView.removeView(mContent);
    }

    private void setupIndicator(){
        mIndicator.initData(mPagerAdapter.getCount(),0);
        mIndicator.setCurrentPage(0);
    }

    private void setupPager() {
        mPagerAdapter = new ElementPagerAdapter(mContext,mCanvas);
        mViewpager.setAdapter(mPagerAdapter);
        mViewpager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the indicator dot in step with the swiped page. The null check covers calls that
     * arrive after clean.
     */
    @Override
    public void onPageSelected(int position) {
        if(mIndicator != null){
            mIndicator.setCurrentPage(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Releases the views and detaches the listener and adapter from the pager, then cleans the
     * adapter. Calling dismiss after this would find mContent null.
     */
    @Override
    public void clean() {
        mRootView = null;
        mContent = null;
        mCancel = null;
        mIndicator = null;
        if(mViewpager != null){
            mViewpager.removeOnPageChangeListener(this);
            mViewpager.setAdapter(null);
        }
        if(mPagerAdapter != null){
            mPagerAdapter.clean();
        }
    }
}
