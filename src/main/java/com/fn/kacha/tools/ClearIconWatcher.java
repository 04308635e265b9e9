/*
 * A MyTextWatcher built without a length cap, passing the clear icon and field straight through.
 */
package com.fn.kacha.tools;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * Newer name of {@link MyTextWatcher}.
 */
public class ClearIconWatcher extends MyTextWatcher {

    public ClearIconWatcher(ImageView clearIcon, EditText editText) {
        super(clearIcon, editText);
    }
}
