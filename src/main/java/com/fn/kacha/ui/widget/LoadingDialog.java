package com.fn.kacha.ui.widget;

import android.content.Context;

/**
 * The lomo screens' name for the "please wait" dialog of {@link com.fn.kacha.ui.widget.sticker.LoadingDialog},
 * with the text set through {@link #setMessage(String)}.
 */
public class LoadingDialog extends com.fn.kacha.ui.widget.sticker.LoadingDialog {

    protected LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /** An empty message hides the text line and leaves only the spinner. */
    public void setMessage(String message) {
        setLoadingText(message);
    }
}
