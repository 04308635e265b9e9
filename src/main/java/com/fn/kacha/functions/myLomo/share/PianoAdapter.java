package com.fn.kacha.functions.myLomo.share;

/**
 * The share screen's piano keys. The piano hands over its key width as an offset.
 */
public abstract class PianoAdapter extends com.fn.kacha.ui.widget.piano.PianoAdapter {

    public abstract void setOffset(float offset);

    @Override
    public final void setScrollOffset(float scrollOffset) {
        setOffset(scrollOffset);
    }
}
