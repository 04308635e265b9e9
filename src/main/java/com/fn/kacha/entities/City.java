package com.fn.kacha.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A city of a {@link Province} with its regions (may be empty). Part of the serialized
 * {@link Locations} tree in the asset json.txt.
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;
    private List<Region> regions;

    public City() {
    }

    public City(String name, String code, List<Region> regions) {
        this.name = name;
        this.code = code;
        this.regions = regions;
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

    public List<Region> getRegions() {
        return regions;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }
}
