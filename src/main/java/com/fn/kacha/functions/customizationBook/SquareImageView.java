/*
 * An ImageView that applies its width constraint to both sides when it is measured, so its height
 * follows its width.
 */
package com.fn.kacha.functions.customizationBook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形控件
 */

public class SquareImageView extends ImageView{
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec as well.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
