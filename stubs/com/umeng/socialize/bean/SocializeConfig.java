// Stand-in for the Umeng social SDK (not served): the platform handlers added to the SDK, looked
// up by the request code of their authorization activity.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

    private final List<UMSsoHandler> handlers = new ArrayList<>();

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        handlers.remove(handler);
        handlers.add(handler);
    }

    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler h : handlers) {
            if (h.getRequestCode() == requestCode) {
                return h;
            }
        }
        return null;
    }
}
