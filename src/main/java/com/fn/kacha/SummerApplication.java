package com.fn.kacha;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fn.kacha.manager.LomoEditManager;
import com.fn.kacha.ui.widget.CustomMessageHandler;
import com.umeng.message.PushAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps the stack of live activities (BaseActivity pushes and pops them), the
 * lomo editor's location manager, and installs the push message handler.
 */
public class SummerApplication extends Application {

    private static final List<Activity> activities = new LinkedList<Activity>();
    private static Context context;

    public LomoEditManager lomoEditManager;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        lomoEditManager = new LomoEditManager(this);
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(new CustomMessageHandler());
        pushAgent.enable();
        MainActivity.deviceToken = pushAgent.getRegistrationId();
    }

    public static Context getContext() {
        return context;
    }

    public static void push(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void pop(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 0 when no activity is alive, else the number of live activities.
     */
    public static int getAppState() {
        return activities.size();
    }
}
