/*
 * Extends BaseInfo with a list of ContentEntity cards, each holding an id, two picture strings and
 * a creation time. The list is null until set, so check for null before calling isEmpty() to tell
 * a missing list from an empty one.
 */
package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of the user's uploaded lomo cards.
 */
public class UserCards extends BaseInfo implements Serializable {

    private List<ContentEntity> content;

    public List<ContentEntity> getContent() {
        return content;
    }

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    /**
     * One card of the user.
     */
    public static class ContentEntity implements Serializable {

        private String cardId;
        private String bPic; // large picture
        private String sPic; // small picture
        /**
         * Kept as text. Per the note it counts seconds, so parse it and multiply by 1000 before
         * handing it to java.util.Date.
         */
        private String createTime; // unix seconds

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getBPic() {
            return bPic;
        }

        public void setBPic(String bPic) {
            this.bPic = bPic;
        }

        public String getSPic() {
            return sPic;
        }

        public void setSPic(String sPic) {
            this.sPic = sPic;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
