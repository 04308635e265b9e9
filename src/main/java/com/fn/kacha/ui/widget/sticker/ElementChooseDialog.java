/*
 * Shows the same sticker chooser as a bottom-anchored Dialog. The private constructor inflates the
 * layout and wires cancel, the public one stores the FNCanvas, and onCreate sets the content,
 * window, pager and indicator in that order. The canvas must be set before onCreate, because
 * setupPager hands it to the adapter. clean releases the canvas, the adapter and the page
 * listener.
 */
package com.fn.kacha.ui.widget.sticker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fn.kacha.R;
import com.fn.kacha.ui.widget.XCircleIndicator;

public class ElementChooseDialog extends Dialog implements ViewPager.OnPageChangeListener,Cleanable{

    private View mContent;

    private FNCanvas mCanvas;

    private ImageView mCancle;

    private XCircleIndicator mIndicator;

    private ViewPager mViewpager;

    private ElementPagerAdapter mPagerAdapter;

    /**
     * mCanvas is assigned after the chained constructor returns, which is before onCreate runs
     * when the dialog is first shown.
     */
    public ElementChooseDialog(Context context,FNCanvas canvas) {
        this(context, R.style.dialog_nodim);
        mCanvas = canvas;
    }

    /**
     * The theme argument is not read, and the dialog_nodim style is always passed to the
     * superclass.
     */
    private ElementChooseDialog(Context context, int theme) {
        super(context, R.style.dialog_nodim);
        mContent = LayoutInflater.from(context).inflate(R.layout.dialog_element_choose,null);
        mViewpager = (ViewPager)mContent.findViewById(R.id.viewpager);
        mCancle = (ImageView)mContent.findViewById(R.id.element_grid_cancel);
        mIndicator = (XCircleIndicator)mContent.findViewById(R.id.xCircleIndicator);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElementChooseDialog.this.dismiss();
            }
        });

    }


    private void setupIndicator(){
        mIndicator.initData(mPagerAdapter.getCount(),0);
        mIndicator.setCurrentPage(0);
    }

    private void setupPager() {
        mPagerAdapter = new ElementPagerAdapter(getContext(),mCanvas);
        mViewpager.setAdapter(mPagerAdapter);
        mViewpager.addOnPageChangeListener(this);
    }

    /**
     * The pager is set up before the indicator, because the indicator is initialised from the
     * adapter's page count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContent);
        setWindow();
        setupPager();
        setupIndicator();
    }

    /**
     * Makes the window full width and as tall as its content, pins it to the bottom with a slide
     * animation, and lets a touch outside the dialog cancel it.
     */
    private void setWindow(){
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomAnimation);
        setCanceledOnTouchOutside(true);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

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
     * Does not dismiss the dialog. It only detaches and cleans the adapter and drops the canvas,
     * so call it after the dialog is closed.
     */
    @Override
    public void clean() {
        mCanvas = null;
        if(mViewpager != null){
            mViewpager.setAdapter(null);
            mViewpager.removeOnPageChangeListener(this);
        }
        if(mPagerAdapter != null){
            mPagerAdapter.clean();
            mPagerAdapter = null;
        }
    }
}
