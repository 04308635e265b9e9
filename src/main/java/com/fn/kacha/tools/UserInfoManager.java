/*
 * Lazily builds one shared instance around the UserUtils store for the application context.
 * getUserInfo returns that store's logged-in user.
 */
package com.fn.kacha.tools;

import android.content.Context;

import com.fn.kacha.ui.model.UserInfo;

/**
 * Another name of {@link UserUtils} (see {@link UserManager}).
 */
public class UserInfoManager {

    /**
     * Set on the first getInstance call; later calls ignore the Context they pass.
     */
    private static UserInfoManager instance;
    private final UserUtils store;

    private UserInfoManager(Context context) {
        store = UserUtils.getInstance(context.getApplicationContext());
    }

    /**
     * synchronized so that two threads cannot both create an instance.
     */
    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) instance = new UserInfoManager(context);
        return instance;
    }

    public UserInfo getUserInfo() {
        return store.getLoginUser();
    }
}
