// Stand-in for the Umeng push SDK (not served). No push service is reachable here, so the device
// gets no registration id ("") and messages arrive only through deliver(), which a run or a test
// calls to hand a message to the installed handler:
//   PushAgent.getInstance(ctx).deliver(new UMessage(new JSONObject(
//       "{\"msg_id\":\"1\",\"display_type\":\"custom\",\"body\":{\"title\":\"t\",\"text\":\"x\","
//       + "\"custom\":\"\"},\"extra\":{\"skip\":\"4\",\"pic\":\"http://...\"}}")));
// It calls handler.dealWithCustomMessage(appContext, msg) on the main thread if push is enabled.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private boolean enabled;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One agent per application: a new application (a new process, or a new test) gets its own.
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The device token of the push service; empty, as no service can register the device. */
    public String getRegistrationId() {
        return "";
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /**
     * Hands a message to the handler on the main thread, as a push arriving would. Returns false
     * (and delivers nothing) while push is not enabled.
     */
    public boolean deliver(final UMessage msg) {
        if (!enabled || messageHandler == null) {
            return false;
        }
        final UmengMessageHandler handler = messageHandler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.dealWithCustomMessage(context, msg);
            }
        });
        return true;
    }
}
