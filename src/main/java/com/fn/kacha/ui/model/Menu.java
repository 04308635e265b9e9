package com.fn.kacha.ui.model;

import com.fn.kacha.ui.base.BaseFragment;

/**
 * One entry of the sliding menu: its icon, its title and the page it opens.
 */
public class Menu {
    private int icon;
    private String title;
    private BaseFragment fragment;

    public Menu(int icon, String title, BaseFragment fragment) {
        this.icon = icon;
        this.title = title;
        this.fragment = fragment;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public BaseFragment getFragment() {
        return fragment;
    }
}
