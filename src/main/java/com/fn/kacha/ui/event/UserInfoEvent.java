package com.fn.kacha.ui.event;

/**
 * The user's avatar or nickname was changed.
 */
public class UserInfoEvent {

    private int type; // 1 avatar, 2 nickname

    public UserInfoEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
