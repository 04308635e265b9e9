package com.fn.kacha.ui.widget.sticker;

import android.content.Context;

/**
 * The waiting dialog of the order screens; the same as LoadingDialog under the name they use.
 */
public class OrderProgressDialog extends LoadingDialog {

    private OrderProgressDialog(Context context) {
        super(context);
    }

    public static OrderProgressDialog createDialog(Context context) {
        return new OrderProgressDialog(context);
    }

    public void setMessage(String message) {
        setLoadingText(message);
    }
}
