/*
 * Plain serializable holder for a province's name, code and list of City objects. The no-argument
 * constructor leaves all three null, and the other constructor stores the given list itself, so
 * later changes to that list are seen through getCities().
 */
package com.fn.kacha.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities. Part of the serialized {@link Locations} tree in the asset json.txt.
 */
public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;
    private List<City> cities;

    public Province() {
    }

    public Province(String name, String code, List<City> cities) {
        this.name = name;
        this.code = code;
        this.cities = cities;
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

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
