package com.fn.kacha.entities;

import java.io.Serializable;

/**
 * One entry of the province/city lists read from the assets: its key and its display name.
 */
public class CityInfo implements Serializable {

    private String key; // e.g. "shandong"
    private String name; // e.g. "山东"

    public CityInfo() {
    }

    public CityInfo(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
