/*
 * Shows a centred loading dialog from a fixed layout, with a spinner above an optional text line.
 * The constructor is private, so createDialog is the only way to build one.
 */
package com.fn.kacha.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fn.kacha.R;

/**
 * 加载中的进度框：转圈加一行提示文字。
 * 用 createDialog 创建，setMessage 可在显示前或显示中改提示。
 */
public class CustomProgressDialog extends Dialog {

    private TextView mMessageView;

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_custom_progress);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        mMessageView = (TextView) findViewById(R.id.custom_progress_message);
    }

    /**
     * Always uses the R.style.dialog theme, so every progress dialog looks the same.
     */
    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context, R.style.dialog);
    }

    /**
     * 空的提示会隐藏文字行，只留转圈。
     */
    public void setMessage(String message) {
        // Does nothing when the layout had no message view.
        if (mMessageView == null) {
            return;
        }
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
