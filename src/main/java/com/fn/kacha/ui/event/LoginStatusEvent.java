package com.fn.kacha.ui.event;

/**
 * The login state changed.
 */
public class LoginStatusEvent {

    private boolean login; // true logged in, false logged out

    public LoginStatusEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
