/*
 * Logs any error from the login button's click stream with its stack trace, tagged with the simple
 * name of the activity's runtime class.
 */
package com.fn.kacha.ui.activity;

import android.util.Log;

import rx.functions.Action1;

/**
 * 登录按钮点击流出错时只记录，不让异常抛到 RxJava 之外
 */
class LoginClickErrorHandler implements Action1<Throwable> {

    private final LoginActivity activity;

    LoginClickErrorHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        Log.e(activity.getClass().getSimpleName(), "login click", throwable);
    }
}
