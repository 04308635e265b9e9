package com.fn.kacha.tools;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Ties a clear icon to an edit field: the icon shows while the field has focus and text, and a
 * tap on it empties the field. Optionally caps the text length.
 */
public class MyTextWatcher implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {

    private final ImageView clearIcon;
    private final EditText editText;

    public MyTextWatcher(ImageView clearIcon, EditText editText) {
        this(clearIcon, editText, 0);
    }

    /**
     * @param maxLength the most characters the field takes; 0 for no cap
     */
    public MyTextWatcher(ImageView clearIcon, EditText editText, int maxLength) {
        this.clearIcon = clearIcon;
        this.editText = editText;
        if (maxLength > 0) {
            InputFilter[] old = editText.getFilters();
            InputFilter[] filters = new InputFilter[old.length + 1];
            System.arraycopy(old, 0, filters, 0, old.length);
            filters[old.length] = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(filters);
        }
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        clearIcon.setOnClickListener(this);
        update();
    }

    private void update() {
        boolean show = editText.hasFocus() && editText.length() > 0;
        clearIcon.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        update();
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
        editText.requestFocus();
    }
}
