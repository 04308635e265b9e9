/*
 * Handles a click on a push notification: it picks a screen by the app state and the "type" extra,
 * then reports the click to Umeng tracking by parsing the "id" extra as message JSON.
 */
package com.fn.kacha.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fn.kacha.SummerApplication;
import com.fn.kacha.ui.activity.AdvertActivity;
import com.fn.kacha.ui.activity.NotificationActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        SummerApplication sa=new SummerApplication();

        // State 0 starts the app through its launch intent; any other value opens a screen
        // directly.
        int appState = sa.getAppState();
        String id = intent.getStringExtra("id");

        if (appState == 0) {
            //启动主页面
            Intent i = context.getPackageManager().getLaunchIntentForPackage
                    ("com.fn.kacha");
            // NEW_TASK is needed because a receiver's context is not an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();

            // A missing type defaults to 48; only type 16 also carries picPath.
            int type = intent.getIntExtra("type", 48);
            bundle.putInt("type", type);
            bundle.putString("id",id);
            bundle.putSerializable("notify_map", intent.getSerializableExtra("notify_map"));


            if (type == 16) {
                bundle.putString("picPath", intent.getStringExtra("picPath"));
            }

            // All push data travels in one bundle under "notify_bundle" for the launched screen to
            // read.
            i.putExtra("notify_bundle", bundle);
            context.startActivity(i);
        } else {
            if (intent.getIntExtra("type", 48) == 16) {
                Intent advertIntent = new Intent(context, AdvertActivity.class);

                advertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                advertIntent.putExtra("picPath", intent.getStringExtra("picPath"));
                advertIntent.putExtra("notify_map", intent.getSerializableExtra("notify_map"));
                advertIntent.putExtra("id",id);
                context.startActivity(advertIntent);
            } else {
                // Types other than 16 open NotificationActivity without forwarding any extras.
                Intent noticeIntent = new Intent(context, NotificationActivity.class);
                noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(noticeIntent);
            }
        }

        //统计通知点击
        try {
            // If id is not valid JSON the JSONException is only printed: tracking is skipped, and
            // the screen has already been started.
            JSONObject json = new JSONObject(id);
            UMessage msg = new UMessage(json);
            UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
