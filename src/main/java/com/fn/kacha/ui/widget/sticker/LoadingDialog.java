package com.fn.kacha.ui.widget.sticker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fn.kacha.R;

/**
 * Small centred "please wait" dialog: a spinner and a line of text.
 */
public class LoadingDialog extends Dialog {

    private TextView mText;

    protected LoadingDialog(Context context) {
        super(context, R.style.dialog);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        mText = (TextView) content.findViewById(R.id.loading_text);
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /** An empty text hides the text line. */
    public void setLoadingText(String text) {
        mText.setText(text);
        mText.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
