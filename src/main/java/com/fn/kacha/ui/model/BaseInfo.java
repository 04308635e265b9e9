package com.fn.kacha.ui.model;

import java.io.Serializable;

/**
 * Common head of the server's replies: code ("1" means success) and msg (the text to show).
 */
public class BaseInfo implements Serializable {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
