/*
 * Calls the activity's attemptLogin for each click event from the login button stream; the Void
 * payload carries nothing and is ignored.
 */
package com.fn.kacha.ui.activity;

import rx.functions.Action1;

/**
 * 登录按钮的点击：开始登录
 */
class LoginClickSubscriber implements Action1<Void> {

    private final LoginActivity activity;

    LoginClickSubscriber(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        activity.attemptLogin();
    }
}
