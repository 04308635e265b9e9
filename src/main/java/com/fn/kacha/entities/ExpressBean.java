package com.fn.kacha.entities;

import java.io.Serializable;

/**
 * A delivery choice of an order: its name, and the id ("choose") the server takes to select it.
 * The choice dialogs also use it for local options built from a name only.
 */
public class ExpressBean implements Serializable {

    private String name;
    private String choose; // id of the choice, sent back to the server

    public ExpressBean() {
    }

    public ExpressBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChoose() {
        return choose;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }
}
