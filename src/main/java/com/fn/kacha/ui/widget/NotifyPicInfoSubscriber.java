package com.fn.kacha.ui.widget;

import com.fn.kacha.tools.Logger;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import rx.Subscriber;

/**
 * Background advert: once its picture is downloaded, sends the local broadcast that raises the
 * notification. A failed download still notifies, without the picture.
 */
final class NotifyPicInfoSubscriber extends Subscriber<String> {

    private static final int TYPE_ADVERT = 16;

    private final CustomMessageHandler handler;
    private final UMessage msg;
    private final Map<String, String> notifyMap;

    NotifyPicInfoSubscriber(CustomMessageHandler handler, UMessage msg, Map<String, String> notifyMap) {
        this.handler = handler;
        this.msg = msg;
        this.notifyMap = notifyMap;
    }

    @Override
    public void onNext(String picPath) {
        handler.sendNotifyBroadcast(TYPE_ADVERT, picPath, msg.getRaw().toString(), notifyMap);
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
