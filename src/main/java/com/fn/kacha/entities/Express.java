package com.fn.kacha.entities;

import java.io.Serializable;

/**
 * A delivery (or pay) mode: its name shown to the user and the key sent to the server.
 */
public class Express implements Serializable {

    private String name;
    private String key;

    public Express() {
    }

    public Express(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
