package com.fn.kacha.ui.widget.sticker;

import com.fn.kacha.db.Page;

import java.util.List;

/**
 * Editing state of one page in the editor: the picture shown (origin, or a pending crop), where
 * and how large it sits on the canvas, its rotation and its stickers. Size, margins and degree
 * start at -1, which means "not measured yet": FNCanvas then centres the picture, and DrawModel
 * skips the page (edit mode) or measures it (output mode).
 */
public class PageModel {

    private int position;
    private String origin;
    private String cropped;
    private String finalEdit;

    private int width = -1;
    private int height = -1;
    private int leftMargin = -1;
    private int topMargin = -1;
    private int degree = -1;

    private Page page;
    private List<PropertyModel> mPropertyList;
    private boolean edit = false;

    public PageModel(int position, String origin) {
        this.position = position;
        this.origin = origin;
    }

    public int getPosition() {
        return position;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Path of a crop made in this editing session, or null when the page was not cropped.
     */
    public String getCropped() {
        return cropped;
    }

    public void setCropped(String cropped) {
        this.cropped = cropped;
    }

    public String getFinalEdit() {
        return finalEdit;
    }

    public void setFinalEdit(String finalEdit) {
        this.finalEdit = finalEdit;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public List<PropertyModel> getmPropertyList() {
        return mPropertyList;
    }

    public void setmPropertyList(List<PropertyModel> mPropertyList) {
        this.mPropertyList = mPropertyList;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
