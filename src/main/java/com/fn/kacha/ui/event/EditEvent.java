package com.fn.kacha.ui.event;

/**
 * A page of a book was edited (or the pages were reordered).
 */
public class EditEvent {

    private int position;
    private boolean edit; // true when the book was changed

    public EditEvent(int position, boolean edit) {
        this.position = position;
        this.edit = edit;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEdit() {
        return edit;
    }
}
