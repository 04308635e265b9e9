package com.fn.kacha.ui.event;

/**
 * Posted when the notice state changes: 0 after the message list was loaded (new messages read),
 * 1 when a new message arrived or the list could not be loaded.
 */
public class AdvertEvent {

    private int status; // 0 messages loaded, 1 new message / load failed

    public AdvertEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
