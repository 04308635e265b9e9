/*
 * Handles Umeng custom messages: it copies the message extras, posts an AdvertEvent, picks type 16
 * when the "skip" extra is "4" and 48 otherwise, and then picks a route by app state. In the
 * background, type 16 passes the "pic" value through PicDownloadMapper and a subscriber, while
 * type 48 goes out as a synchronous local broadcast. In the foreground, type 16 uses a different
 * subscriber and type 48 opens DialogActivity. The message is then reported as displayed.
 */
package com.fn.kacha.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.fn.kacha.SummerApplication;
import com.fn.kacha.tools.AppStateUtils;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.ui.activity.DialogActivity;
import com.fn.kacha.ui.event.AdvertEvent;
import com.fn.kacha.ui.receiver.LocalNotifyReceiver;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CustomMessageHandler extends UmengMessageHandler{

    /**
     * context, extras and notifyType are overwritten by each message; sendNotifyBroadcast reads
     * context, so it needs a prior dealWithCustomMessage call.
     */
    Context context;
    Map<String,String> extras;
    int notifyType= 48;

    @Override
    public void dealWithCustomMessage(final Context context, UMessage msg) {
        super.dealWithCustomMessage(context,msg);
        this.context=context;
        // A fresh map per message, so a map already handed to a pending pipeline keeps its own
        // values.
        extras=new HashMap<>();
        for(Map.Entry<String,String> entry:msg.extra.entrySet()){
            String key=entry.getKey();
            String value=entry.getValue();

            extras.put(key,value);
        }
        EventBus.getDefault().post(new AdvertEvent(1));

        // Comparing from the literal is null-safe: with no skip extra the type is 48.
        if ("4".equals(extras.get("skip")))  {
            notifyType = 16;
        } else {
            notifyType = 48;
        }

        int appStatus = SummerApplication.getAppState();

        // State 0 counts as background even when the app is not reported in the background.
        if(appStatus == 0 || AppStateUtils.isAppInBackground(context)) {//后台

            switch (notifyType) {
                case 16:
                    Map<String, String> map = extras;
                    // PicDownloadMapper runs on an io thread and the subscriber on a new thread,
                    // keeping this work off the caller's thread.
                    Observable.just(map.get("pic"))
                            .observeOn(Schedulers.io())
                            .map(new PicDownloadMapper(this))
                            .observeOn(Schedulers.newThread())
                            .subscribe(new NotifyPicInfoSubscriber(this, msg, map));
                    break;
                case 48:
                    // Without a picture, picPath is null. id carries the raw message JSON that
                    // NotificationReceiver later parses for click tracking.
                    sendNotifyBroadcast(notifyType, null, msg.getRaw().toString(),extras);
                    break;

            }
        }else if(appStatus > 0 && !AppStateUtils.isAppInBackground(context)) {//前台

            switch (notifyType) {
                case 16:
                    Observable.just(extras.get("pic"))
                            .observeOn(Schedulers.io())
                            .map(new PicDownloadMapper(this))
                            .observeOn(Schedulers.newThread())
                            .subscribe(new NotifyPicSubscriber(this, context,msg));
                    break;

                case 48:

                    // NEW_TASK is needed because the handler's context may not be an activity.
                    Intent intent = new Intent(context, DialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("notify_map", (Serializable) extras);
                    intent.putExtra("id", msg.getRaw().toString());
                    context.startActivity(intent);
                    break;
            }
        }

        // Any exception from tracking is logged and dropped, so a failed display report does not
        // escape this method.
        try {
            UTrack.getInstance(context.getApplicationContext()).trackMsgDisplay(msg);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 发送本地广播
     */
    public void sendNotifyBroadcast(int type, String picPath, String id, Map<String, String> notify_map) {
        //注册本地广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notify");
        // A fresh receiver lives only for this call: it is registered here and unregistered right
        // after the send.
        LocalNotifyReceiver localNotifyReceiver = new LocalNotifyReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(localNotifyReceiver, intentFilter);

        //发送本地广播
        Intent localIntent = new Intent("notify");
        localIntent.putExtra("type", type);
        localIntent.putExtra("notify_map", (Serializable) notify_map);
        localIntent.putExtra("id", id);

        if (type == 16) {
            localIntent.putExtra("picPath", picPath);
        }

        // Delivered at once: the receiver is unregistered just below, and a queued broadcast
        // would then be dropped.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(localIntent);

        //解注册本地广播
        LocalBroadcastManager.getInstance(context).unregisterReceiver(localNotifyReceiver);
    }
}
