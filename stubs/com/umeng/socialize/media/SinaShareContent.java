// Stand-in for the Umeng social SDK (not served): share content for Sina Weibo.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
    protected String appWebSite;

    public void setAppWebSite(String appWebSite) {
        this.appWebSite = appWebSite;
    }
}
