/*
 * Event holding the name of the user who logged in, fixed when it is created.
 */
package com.fn.kacha.ui.event;

/**
 * A user logged in.
 */
public class LoginEvent {

    private String userName;

    public LoginEvent(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
