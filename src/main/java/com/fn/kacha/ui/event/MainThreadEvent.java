package com.fn.kacha.ui.event;

/**
 * Asks the picker to process the selected pictures now.
 */
public class MainThreadEvent {

    private boolean process;

    public MainThreadEvent(boolean process) {
        this.process = process;
    }

    public boolean shouldProcess() {
        return process;
    }
}
