/*
 * Server reply that adds a content object, holding a phone string and an e-mail string, to
 * BaseInfo's code and message. Every class involved is Serializable, so the reply can travel in an
 * Intent or Bundle.
 */
package com.fn.kacha.ui.model;

import java.io.Serializable;

/**
 * Reply of the "about us" contact info: customer service phone and e-mail.
 */
public class AboutUsInfo extends BaseInfo implements Serializable {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Maps the reply's content object; phone and email stay null until set.
     */
    public static class Content implements Serializable {

        private String phone;
        private String email;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
