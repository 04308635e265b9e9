/*
 * Shows a message with one confirm button. Both texts come from setDialogText, and the button
 * closes the dialog unless the caller replaces its handler.
 */
package com.fn.kacha.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fn.kacha.R;

/**
 * 促销码失效时的提示框：一段说明和一个确认按钮。
 * 按钮默认只关闭对话框，setPositiveListener 可换成调用方自己的处理。
 */
public class SaleFailDialog extends Dialog {

    private TextView mMessageView;
    private TextView mPositiveView;

    public SaleFailDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_sale_fail);
        mMessageView = (TextView) findViewById(R.id.sale_fail_message);
        mPositiveView = (TextView) findViewById(R.id.sale_fail_positive);
        mPositiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param message    对话框的说明文字
     * @param buttonText 确认按钮上的文字
     */
    public void setDialogText(String message, String buttonText) {
        mMessageView.setText(message);
        mPositiveView.setText(buttonText);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        // Replaces the default dismiss, so the given listener must dismiss the dialog itself if it
        // should close.
        mPositiveView.setOnClickListener(listener);
    }
}
