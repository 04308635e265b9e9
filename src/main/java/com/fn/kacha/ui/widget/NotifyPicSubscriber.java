package com.fn.kacha.ui.widget;

import android.content.Context;
import android.content.Intent;

import com.fn.kacha.tools.Logger;
import com.fn.kacha.ui.activity.AdvertActivity;
import com.umeng.message.entity.UMessage;

import java.io.Serializable;
import java.util.Map;

import rx.Subscriber;

/**
 * Foreground advert: once its picture is downloaded, opens {@link AdvertActivity} with the
 * picture, the push's extras and the raw message. A failed download still opens it, without the
 * picture.
 */
final class NotifyPicSubscriber extends Subscriber<String> {

    private final Context context;
    private final UMessage msg;
    private final Map<String, String> notifyMap;

    NotifyPicSubscriber(CustomMessageHandler handler, Context context, UMessage msg) {
        this.context = context;
        this.msg = msg;
        // The handler's extras are replaced by the next message: keep this message's.
        this.notifyMap = handler.extras;
    }

    @Override
    public void onNext(String picPath) {
        Intent intent = new Intent(context, AdvertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("picPath", picPath);
        intent.putExtra("notify_map", (Serializable) notifyMap);
        intent.putExtra("id", msg.getRaw().toString());
        context.startActivity(intent);
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
        onNext(null);
    }

    @Override
    public void onCompleted() {
    }
}
