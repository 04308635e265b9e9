package com.fn.kacha.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the gallery: its name and path, the picture shown as its cover and its pictures.
 */
public class ImageFolder implements Serializable {

    private String name; // shown name
    private String dir; // folder path
    private String firstImagePath; // cover picture

    /** The pictures of the folder. */
    public List<ImageItem> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }
}
