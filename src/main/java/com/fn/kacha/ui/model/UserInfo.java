package com.fn.kacha.ui.model;

import java.io.Serializable;

/**
 * The logged-in user, kept as JSON by UserUtils: id, names, pictures, login type and check key.
 * A third-party login reply is parsed into it too, with the account in content.
 */
public class UserInfo extends BaseInfo implements Serializable {

    private String userId;
    private String userName;
    private String nickName;
    private String pic; // picture of a third-party account
    private String userImage; // avatar
    private String userLoginType; // "WX", "QQ", "SINA" or the app's own login
    private String checkKey; // sent as "ck" with every request
    private Content content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserLoginType() {
        return userLoginType;
    }

    public void setUserLoginType(String userLoginType) {
        this.userLoginType = userLoginType;
    }

    public String getCheckKey() {
        return checkKey;
    }

    public void setCheckKey(String checkKey) {
        this.checkKey = checkKey;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * The third-party account in a third-party login reply: nickname, open id and picture.
     */
    public static class Content implements Serializable {

        private String nickName;
        private String openId;
        private String pic;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
