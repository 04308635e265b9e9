// Stand-in for the Umeng social SDK (not served): the share/sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, GENERIC
}
