/*
 * A MyTextWatcher built with a maximum length, passing the clear button, field and cap straight
 * through.
 */
package com.fn.kacha.tools;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * {@link MyTextWatcher} with a length cap.
 */
public class ButtonBinder extends MyTextWatcher {

    public ButtonBinder(ImageView clearButton, EditText editText, int maxLength) {
        super(clearButton, editText, maxLength);
    }
}
