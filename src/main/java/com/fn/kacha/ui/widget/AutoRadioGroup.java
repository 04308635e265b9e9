/*
 * A RadioGroup whose children are scaled by the AutoLayout helper: generateLayoutParams attaches
 * each child's parsed auto-layout info to its params, and onMeasure has the helper adjust the
 * children before the normal measuring pass.
 */
package com.fn.kacha.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.utils.AutoLayoutHelper;

/**
 * 自适应单选按钮组
 */
public class AutoRadioGroup extends RadioGroup {

    private final AutoLayoutHelper autoLayoutHelper = new AutoLayoutHelper(this);

    public AutoRadioGroup(Context context) {
        super(context);
    }

    public AutoRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public AutoLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoLayoutParams(getContext(), attrs);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // isInEditMode is true in a layout preview, where the adjustment is skipped.
        if (!isInEditMode()) {
            autoLayoutHelper.adjustChildren();
        }
        // Runs after adjustChildren so measurement uses the adjusted values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Carries both the RadioGroup parameters and the AutoLayoutInfo read from the same XML
     * attributes.
     */
    public static class AutoLayoutParams extends LayoutParams implements AutoLayoutHelper.AutoLayoutParams {
        private AutoLayoutInfo autoLayoutInfo;

        public AutoLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            autoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return autoLayoutInfo;
        }
    }
}
