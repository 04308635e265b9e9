package com.fn.kacha.ui.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fn.kacha.R;

import java.io.Serializable;
import java.util.Map;

/**
 * Receives the local "notify" broadcast of a push that arrived while the app was in the
 * background and raises a notification for it. Its click goes to {@link NotificationReceiver}
 * with the broadcast's extras: "type" (16 advert, 48 notice), "notify_map" (the push's extras),
 * "id" (the raw push message) and, for an advert, "picPath" (the downloaded picture, shown in the
 * notification).
 */
public class LocalNotifyReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "push";
    private static final int TYPE_ADVERT = 16;
    private static final int MAX_PICTURE_SIZE = 1024;

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 48);
        Map<String, String> notifyMap = (Map<String, String>) intent.getSerializableExtra("notify_map");
        String picPath = intent.getStringExtra("picPath");
        String title = notifyMap == null ? null : notifyMap.get("title");
        String text = notifyMap == null ? null : notifyMap.get("text");
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.notification_dialog_title_text);
        }

        Intent click = new Intent(context, NotificationReceiver.class);
        click.putExtra("type", type);
        click.putExtra("notify_map", (Serializable) notifyMap);
        click.putExtra("id", intent.getStringExtra("id"));
        if (type == TYPE_ADVERT) {
            click.putExtra("picPath", picPath);
        }
        // Each notification gets its own request code, so an earlier one keeps its extras.
        int notifyId = (int) (System.currentTimeMillis() & 0x7fffffff);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, click,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        Bitmap picture = type == TYPE_ADVERT && !TextUtils.isEmpty(picPath) ? decodePicture(picPath) : null;
        if (picture != null) {
            builder.setLargeIcon(picture)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(text));
        }
        manager.notify(notifyId, builder.build());
    }

    /**
     * The picture scaled down by powers of two to at most about 1024 pixels a side; null when it
     * cannot be read.
     */
    private static Bitmap decodePicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_PICTURE_SIZE
                || options.outHeight / (sample * 2) >= MAX_PICTURE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
