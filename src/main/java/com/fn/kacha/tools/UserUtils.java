/*
 * Stores the logged-in user as a JSON string under key "user" in a private preferences file. One
 * shared instance, built from the first Context passed to getInstance, serves every caller.
 * getLoginUser parses the string back into UserInfo, and isLogin only checks that result for null.
 */
package com.fn.kacha.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fn.kacha.ui.model.UserInfo;

public class UserUtils {

    private SharedPreferences sp;
    private static UserUtils mUserUtils;

    private UserUtils(Context context) {
        sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static synchronized UserUtils getInstance(Context context) {
        if (mUserUtils == null) mUserUtils = new UserUtils(context);
        return mUserUtils;
    }

    /**
     * 登陆
     */
    public void loginIn(String userinfo) {
        // A null argument is ignored and leaves any stored user in place.
        if (userinfo == null) return;
        sp.edit().putString("user", userinfo).apply();
    }

    /**
     * 登出
     */
    public void loginOut() {
        // SharedPreferences treats a null string as removing the key, so getLoginUser afterwards
        // returns null.
        sp.edit().putString("user", null).apply();
    }

    /**
     * 获取登陆用户
     *
     * @return 登陆用户
     */
    public UserInfo getLoginUser() {
        String user = sp.getString("user", null);
        if (!TextUtils.isEmpty(user))
            return JSON.parseObject(user, UserInfo.class);
        else
            return null;
    }

    /**
     * 判断是否登陆
     *
     * @return true表示登陆成功
     */
    public boolean isLogin() {
        return getLoginUser() != null;
    }
}
