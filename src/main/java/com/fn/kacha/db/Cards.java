package com.fn.kacha.db;

import java.io.Serializable;
import java.util.Date;

/**
 * One lomo card: the picked picture (originPath), its cropped or edited file (editPath), whether the
 * picture is itself a finished card, who uploaded it and when it was last changed. Travels between
 * screens inside Intents as List&lt;Cards&gt;, so it is Serializable.
 */
public class Cards implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originPath;
    private String editPath;
    private boolean card;
    private String uploader;
    private Date date;

    public Cards() {
    }

    public Cards(String originPath) {
        this.originPath = originPath;
        this.date = new Date();
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getEditPath() {
        return editPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    public boolean isCard() {
        return card;
    }

    public void setCard(boolean card) {
        this.card = card;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
