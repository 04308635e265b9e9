// Stand-in for the Umeng social SDK (not served). Sharing to WeChat/QQ/Sina needs their apps and
// services, which are not available here: postShare never shares and reports the share as not
// done (status ST_CODE_ERROR_CANCEL, not 200) to the caller's listener on the main thread.
// deleteOauth removes a third-party authorization; the stand-in never holds one (sign-in cannot
// happen here), so none is left afterwards and it reports 200.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    /** Status of a share that was not done. */
    public static final int ST_CODE_ERROR_CANCEL = 40000;
    public static final int ST_CODE_SUCCESSED = 200;

    private static final SocializeConfig CONFIG = new SocializeConfig();

    private final SocializeEntity entity;
    private final Map<Class<?>, BaseShareContent> shareMedia = new HashMap<>();

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return CONFIG;
    }

    /** Sets the content shared to the platform that this kind of content is for. */
    public void setShareMedia(BaseShareContent content) {
        shareMedia.put(content.getClass(), content);
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                    listener.onComplete(platform, ST_CODE_ERROR_CANCEL, entity);
                }
            }
        });
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform,
                            SocializeListeners.SocializeClientListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(ST_CODE_SUCCESSED, entity);
        }
    }
}
