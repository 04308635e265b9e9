package com.fn.kacha.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the address tree (province &gt; city &gt; region, each with name and code) that the location
 * picker reads with an ObjectInputStream from the asset json.txt.
 */
public class Locations implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Province> provinces;

    public Locations() {
    }

    public Locations(List<Province> provinces) {
        this.provinces = provinces;
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<Province> provinces) {
        this.provinces = provinces;
    }
}
