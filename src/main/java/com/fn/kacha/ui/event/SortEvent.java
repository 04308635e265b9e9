/*
 * Event carrying one flag, set only by its constructor and read through isSorted.
 */
package com.fn.kacha.ui.event;

/**
 * The cards were reordered.
 */
public class SortEvent {

    private boolean sorted;

    public SortEvent(boolean sorted) {
        this.sorted = sorted;
    }

    public boolean isSorted() {
        return sorted;
    }
}
