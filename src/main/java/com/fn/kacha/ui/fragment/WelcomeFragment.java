/*
 * One page of the welcome pager, showing one of three images. The "position" argument picks the
 * image when the view is built, and setPositon swaps it later.
 */
package com.fn.kacha.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fn.kacha.R;
import com.fn.kacha.ui.base.BaseFragment;

public class WelcomeFragment extends BaseFragment{
    private ImageView mImage;
    private int[] resource = {R.drawable.home_pic1,R.drawable.home_pic2,R.drawable.home_pic3};
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  createView(inflater.inflate(R.layout.welcome_fragment,container,false));
    }

    @Override
    protected void findWidgets() {
        mImage = (ImageView) findView(R.id.img);
        // getArguments() must hold a "position" of 0 to 2; any other index throws
        // ArrayIndexOutOfBoundsException.
        mImage.setImageResource(resource[getArguments().getInt("position")]);
    }

    @Override
    protected void initComponent() {

    }

    public void setPositon(int position){
        // Takes the same 0 to 2 range, and works only after findWidgets has set mImage.
        mImage.setImageResource(resource[position]);
    }
}
