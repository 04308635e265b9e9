package com.fn.kacha.ui.widget.piano;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of numbered keys ("piano"). Keys start pushed down by their own width; the
 * selected key rises to show its number, and the strip scrolls to centre it after the start
 * delay. A tap on a key reports it through {@link PianoItemListener}.
 */
public class PianoView extends HorizontalScrollView {

    /**
     * Implementers override only the callbacks they use: the drafts screen takes
     * onPianoItemSelected/onPianoScrollEnd, the share screen onPianoItemClick/onPianoScrollStop.
     * Each event is sent under both of its names.
     */
    public interface PianoItemListener {
        default void onPianoItemSelected(int position) {
        }

        default void onPianoItemClick(int position) {
        }

        default void onPianoScrollEnd() {
        }

        default void onPianoScrollStop() {
        }
    }

    /** Keys that fit across the strip. */
    private static final int VISIBLE_KEYS = 7;
    private static final long RISE_DURATION = 200;

    private final LinearLayout keysLayout;
    private PianoAdapter adapter;
    private PianoItemListener listener;
    private int scrollStartDelay = 0;
    private float pianoItemWidth;
    private int selectedPosition = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollToSelected();
        }
    };

    private final Runnable scrollEndTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onPianoScrollEnd();
                listener.onPianoScrollStop();
            }
        }
    };

    public PianoView(Context context) {
        this(context, null);
    }

    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        keysLayout = new LinearLayout(context);
        keysLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(keysLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        pianoItemWidth = context.getResources().getDisplayMetrics().widthPixels / (float) VISIBLE_KEYS;
    }

    /** Delay in milliseconds between a selection and the scroll that centres it. */
    public void setScrollPianoStartDelayTime(int delay) {
        this.scrollStartDelay = Math.max(0, delay);
    }

    public void setPianoItemListenerListener(PianoItemListener listener) {
        this.listener = listener;
    }

    /** Width of one key in pixels. */
    public float getPianoItemWidth() {
        return pianoItemWidth;
    }

    public PianoAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PianoAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void populate() {
        keysLayout.removeAllViews();
        if (adapter == null) {
            return;
        }
        adapter.setScrollOffset(pianoItemWidth);
        for (int i = 0; i < adapter.getCount(); i++) {
            View key = adapter.getView(i, null, keysLayout);
            final int position = i;
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPianoItemSelected(position);
                        listener.onPianoItemClick(position);
                    } else {
                        selectItem(position);
                    }
                }
            });
            keysLayout.addView(key);
        }
        int selected = selectedPosition;
        selectedPosition = -1;
        if (selected >= 0 && selected < adapter.getCount()) {
            selectItem(selected);
        }
    }

    /**
     * Raises the key at position, lowers the one raised before, then scrolls it to the centre.
     * A position outside the keys changes nothing.
     */
    public void selectItem(int position) {
        if (position < 0 || position >= keysLayout.getChildCount()) {
            return;
        }
        if (selectedPosition != position && selectedPosition >= 0 && selectedPosition < keysLayout.getChildCount()) {
            View old = keysLayout.getChildAt(selectedPosition);
            old.animate().translationY(pianoItemWidth).setDuration(RISE_DURATION).start();
            old.setSelected(false);
        }
        selectedPosition = position;
        View key = keysLayout.getChildAt(position);
        key.setSelected(true);
        key.animate().translationY(0).setDuration(RISE_DURATION).start();
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, scrollStartDelay);
    }

    private void scrollToSelected() {
        if (selectedPosition < 0) {
            return;
        }
        int target = (int) (selectedPosition * pianoItemWidth + pianoItemWidth / 2 - getWidth() / 2f);
        smoothScrollTo(Math.max(0, target), 0);
        removeCallbacks(scrollEndTask);
        postDelayed(scrollEndTask, 250);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        removeCallbacks(scrollEndTask);
        super.onDetachedFromWindow();
    }
}
