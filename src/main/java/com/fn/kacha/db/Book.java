package com.fn.kacha.db;

import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "BOOK": one photo book made from an album, with its upload and share state.
 * Active entity: update(), delete() and refresh() work once it is attached to a DaoSession.
 */
public class Book {

    private Long id;
    private String name;
    private java.util.Date date;
    private boolean hasUpload;
    private String serverBookId;
    private String serverFileId;
    private String shareName;
    private String shareContent;
    private String sharePicUrl;
    private String shareUrl;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BookDao myDao;

    private List<Page> pages;

    public Book() {
    }

    public Book(Long id, String name, java.util.Date date, boolean hasUpload, String serverBookId,
                String serverFileId, String shareName, String shareContent, String sharePicUrl, String shareUrl) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.hasUpload = hasUpload;
        this.serverBookId = serverBookId;
        this.serverFileId = serverFileId;
        this.shareName = shareName;
        this.shareContent = shareContent;
        this.sharePicUrl = sharePicUrl;
        this.shareUrl = shareUrl;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBookDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public boolean getHasUpload() {
        return hasUpload;
    }

    public void setHasUpload(boolean hasUpload) {
        this.hasUpload = hasUpload;
    }

    public String getServerBookId() {
        return serverBookId;
    }

    public void setServerBookId(String serverBookId) {
        this.serverBookId = serverBookId;
    }

    public String getServerFileId() {
        return serverFileId;
    }

    public void setServerFileId(String serverFileId) {
        this.serverFileId = serverFileId;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Page> getPages() {
        if (pages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PageDao targetDao = daoSession.getPageDao();
            List<Page> pagesNew = targetDao._queryBook_Pages(id);
            synchronized (this) {
                if (pages == null) {
                    pages = pagesNew;
                }
            }
        }
        return pages;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPages() {
        pages = null;
    }

    /** Convenient call for {@link BookDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link BookDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link BookDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public String toString() {
        return "Book{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", date=" + date +
                ", hasUpload=" + hasUpload +
                ", serverBookId='" + serverBookId + '\'' +
                ", serverFileId='" + serverFileId + '\'' +
                ", shareName='" + shareName + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", sharePicUrl='" + sharePicUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }
}
