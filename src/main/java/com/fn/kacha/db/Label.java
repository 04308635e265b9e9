package com.fn.kacha.db;

import java.io.Serializable;

/**
 * A tag that can be put on a lomo card (shown as the preview screen's label list).
 */
public class Label implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public Label() {
    }

    public Label(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
