// Stand-in for the Umeng social SDK (not served): Sina Weibo sign-in handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(5650);
    }
}
