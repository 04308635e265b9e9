// Stand-in for the Umeng push SDK (not served): receives the messages PushAgent delivers, on the
// main thread. Custom messages are for the app to handle; the base does nothing with them.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
