package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of the message (notice) list.
 */
public class MessageListInfo extends BaseInfo implements Serializable {

    private List<ContentEntity> content;

    public List<ContentEntity> getContent() {
        return content;
    }

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    /**
     * One message. Serializable: it is handed to the detail screen under "content".
     */
    public static class ContentEntity implements Serializable {

        private String title;
        private String content;
        private String sendTime;
        private String url; // link, or the order id when skip is 1
        private int skip; // 1 order detail, 2 and 3 detail page, 5 coupons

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

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSkip() {
            return skip;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }
    }
}
