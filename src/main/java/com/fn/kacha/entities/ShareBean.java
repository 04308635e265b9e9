/*
 * Extends BaseInfo and adds a ContentBean holding an invitation code and a ShareInfoBean. Every
 * field is null until set, and no method checks or derives anything.
 */
package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;
import java.io.Serializable;

/**
 * Reply of the invite-friends share info: the user's invitation code and what to share.
 */
public class ShareBean extends BaseInfo implements Serializable {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {

        private String invitationCode;
        /**
         * Typed as the empty subclass ShareInfoBean, so it carries exactly the SharaInfoBean
         * fields: title, content, pic and url.
         */
        private ShareInfoBean shareInfo;

        public String getInvitationCode() {
            return invitationCode;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public ShareInfoBean getShareInfo() {
            return shareInfo;
        }

        public void setShareInfo(ShareInfoBean shareInfo) {
            this.shareInfo = shareInfo;
        }

        /** What the invitation is shared with. */
        public static class ShareInfoBean extends SharaInfoBean {
        }
    }
}
