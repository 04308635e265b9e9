package com.fn.kacha.ui.widget.piano;

import android.widget.BaseAdapter;

/**
 * Supplies the keys of a {@link PianoView}. Before asking for views the piano passes its key
 * width through {@link #setScrollOffset(float)}, so getView can size each key.
 */
public abstract class PianoAdapter extends BaseAdapter {

    public abstract void setScrollOffset(float scrollOffset);
}
