/*
 * Plain holder of an upload reply, filled and read only through its accessors, with no checks of
 * its own. The outer fields give the outcome and the nested Content gives the ids and share data.
 * Test the code before reading content, which stays null until set.
 */
package com.fn.kacha.db;

import com.fn.kacha.entities.SharaInfoBean;

import java.io.Serializable;

/**
 * Reply of a book upload: {"code":"1","msg":..,"content":{"bookId","fileId","sharaInfo":{"content","pic","title","url"}}}.
 * code "1" means success.
 */
public class UploadInfo implements Serializable {

    private String code;
    private String msg;
    private Content content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Static, so it can be created without an UploadInfo. Serializing it also writes sharaInfo,
     * whose type must be serializable too.
     */
    public static class Content implements Serializable {

        private String bookId;
        private String fileId;
        private SharaInfoBean sharaInfo;

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public SharaInfoBean getSharaInfo() {
            return sharaInfo;
        }

        public void setSharaInfo(SharaInfoBean sharaInfo) {
            this.sharaInfo = sharaInfo;
        }
    }
}
