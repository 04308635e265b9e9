package com.fn.kacha.ui.event;

/**
 * Asks the screens of a flow to close.
 */
public class CloseEvent {

    private boolean close;

    public CloseEvent(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }
}
