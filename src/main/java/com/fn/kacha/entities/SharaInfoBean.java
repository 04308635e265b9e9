/*
 * Plain serializable holder of four share strings (title, content, pic and url), each null until
 * set. ShareBean's ShareInfoBean extends it without adding anything, and OrderDetailInfo.Content
 * holds one as its only nested object.
 */
package com.fn.kacha.entities;

import java.io.Serializable;

/**
 * What a share shows: title, text, picture and link (the server spells the key "sharaInfo").
 */
public class SharaInfoBean implements Serializable {

    private String title;
    private String content;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
