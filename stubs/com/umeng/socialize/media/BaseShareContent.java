// Stand-in for the Umeng social SDK (not served): what a share posts.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    protected String shareContent;
    protected String title;
    protected String targetUrl;
    protected UMImage image;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }
}
