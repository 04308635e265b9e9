package com.fn.kacha.ui.event;

/**
 * Drawing a book's pages failed; the upload that waits for it stops.
 */
public class DrawErrorEvent {

    private String message;

    public DrawErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
