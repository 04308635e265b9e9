package com.fn.kacha.tools;

import android.content.Context;

import com.fn.kacha.ui.model.UserInfo;

/**
 * Newer name of {@link UserUtils}: the logged-in user kept in the "user" preferences.
 */
public class UserManager {

    private static UserManager instance;
    private final UserUtils store;

    private UserManager(Context context) {
        store = UserUtils.getInstance(context.getApplicationContext());
    }

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) instance = new UserManager(context);
        return instance;
    }

    /**
     * @return the logged-in user, or null
     */
    public UserInfo getUserInfo() {
        return store.getLoginUser();
    }

    public boolean isLogin() {
        return store.isLogin();
    }

    /**
     * Stores the user's JSON (fastjson of UserInfo) as the logged-in user.
     */
    public void saveUserInfo(String userInfoJson) {
        store.loginIn(userInfoJson);
    }
}
