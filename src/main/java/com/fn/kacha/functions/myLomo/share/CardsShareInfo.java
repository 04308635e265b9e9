/*
 * Data holder for the share-info reply, which fastjson fills by property name through the getters
 * and setters. Code and message come from BaseInfo, and the nested content holds the share text,
 * picture, title and link. Both classes are Serializable, so an instance can be put into an Intent
 * or a Bundle.
 */
package com.fn.kacha.functions.myLomo.share;

import com.fn.kacha.ui.model.BaseInfo;

import java.io.Serializable;

/**
 * Reply of Shara/CardShara: {code, msg, content: {content, pic, title, url}}.
 */
public class CardsShareInfo extends BaseInfo implements Serializable {

    /**
     * Null when the reply has no content object; ShareInfoCallback treats that case as a failure.
     */
    private ContentEntity content;

    public ContentEntity getContent() {
        return content;
    }

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public static class ContentEntity implements Serializable {
        private String content;
        private String pic;
        private String title;
        private String url;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
