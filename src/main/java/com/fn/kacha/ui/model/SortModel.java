package com.fn.kacha.ui.model;

import com.fn.kacha.db.Page;

/**
 * One cell of the page sorting grid: its kind and, for a page cell, the page.
 */
public class SortModel {

    private int type; // kind of cell (page, cover, add...) as the sort adapter defines it
    private Page content; // the page shown, for page cells

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Page getContent() {
        return content;
    }

    public void setContent(Page content) {
        this.content = content;
    }
}
