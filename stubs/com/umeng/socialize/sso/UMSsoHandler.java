// Stand-in for the Umeng social SDK (not served): a platform's sign-in handler. No platform
// sign-in can start here, so no authorization result is ever waiting for authorizeCallBack.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.UMServiceFactory;

public abstract class UMSsoHandler {

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Adds this platform to the SDK's handlers. */
    public void addToSocialSDK() {
        UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().setSsoHandler(this);
    }

    /** Takes an authorization activity's result; none was started, so there is nothing to finish. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
