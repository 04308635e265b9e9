/*
 * Reads the logged-in user and passes the display values to the fragment, or logs the user out and
 * announces it on the default event bus.
 */
package com.fn.kacha.functions.setting;

import android.content.Context;
import android.text.TextUtils;

import com.fn.kacha.tools.ClipboardUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.event.LoginStatusEvent;
import com.fn.kacha.ui.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人设置：读出登录用户交给界面显示，退出登录。
 */
public class UserSettingPresenter {

    private final UserSettingFragment view;

    public UserSettingPresenter(UserSettingFragment view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * 显示登录用户的昵称和头像；本地保存的头像优先于服务器上的头像地址。
     */
    public void loadUser(Context context) {
        UserInfo user = UserUtils.getInstance(context).getLoginUser();
        if (user == null) {
            view.showLoggedOut();
            return;
        }
        // Falls back to the user name when the nickname is empty.
        String name = !TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : user.getUserName();
        String avatar = ClipboardUtils.getLocalAvatarPath(context);
        if (TextUtils.isEmpty(avatar)) {
            // Of the server fields, userImage wins over pic; if both are empty the fragment shows
            // its default image.
            avatar = !TextUtils.isEmpty(user.getUserImage()) ? user.getUserImage() : user.getPic();
        }
        view.showUser(name, avatar);
    }

    /**
     * 退出登录，并在登录状态所用的总线上发出 LoginStatusEvent(false)
     */
    public void logout(Context context) {
        // The login is cleared before the event is posted, so subscribers that check the login
        // state already see it logged out.
        UserUtils.getInstance(context).loginOut();
        EventBus.getDefault().post(new LoginStatusEvent(false));
        view.showLoggedOut();
    }
}
