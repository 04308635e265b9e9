package com.fn.kacha.entities;

import java.io.Serializable;

/**
 * A town/district of a {@link City}. Part of the {@link Locations} tree kept serialized in the
 * asset json.txt, so its fields and serialVersionUID must not change.
 */
public class Region implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;

    public Region() {
    }

    public Region(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
