/*
 * Part of the stand-in server (see StandInServer): users, SMS codes, login, password reset,
 * nickname, avatar and feedback.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Accounts {

    /** A registered user; its fields are the ones the app reads as its UserInfo. */
    public static class User {
        public String userId;
        public String checkKey;
        public String userName;
        public String nickName;
        public String phone;
        public String email;
        public String password;
        public String pic = "";
        public String invitationCode;

        public Map<String, Object> toReply() {
            Map<String, Object> user = new LinkedHashMap<String, Object>();
            user.put("userId", userId);
            user.put("checkKey", checkKey);
            user.put("userName", userName);
            user.put("nickName", nickName);
            user.put("pic", pic);
            user.put("userImage", pic);
            // The login type and openId are fixed here: every user gets FN and an openId equal to
            // its userId, which ThirdPartyLogin then looks up in USERS.
            user.put("userLoginType", "FN");
            user.put("openId", userId);
            return user;
        }
    }

    static final Map<String, User> USERS = new LinkedHashMap<String, User>();
    private static final Map<String, String> SMS_CODES = new HashMap<String, String>();
    public static final List<Map<String, String>> FEEDBACK = new ArrayList<Map<String, String>>();
    private static final Random RANDOM = new Random();

    static void reset() {
        USERS.clear();
        SMS_CODES.clear();
        FEEDBACK.clear();
    }

    /** The SMS code last sent to the phone, as the user would read it on the phone. */
    public static synchronized String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** The user registered under the name, or null. */
    public static synchronized User user(String userName) {
        for (User user : USERS.values()) {
            if (user.userName.equals(userName)) {
                return user;
            }
        }
        return null;
    }

    /** Registers a user; the password is the MD5 the app sends. */
    public static synchronized User create(String userName, String phone, String password) throws Exception {
        User user = new User();
        user.userId = StandInServer.newId();
        user.checkKey = md5(user.userId + RANDOM.nextLong());
        user.userName = userName;
        user.nickName = userName;
        user.phone = phone;
        user.password = password;
        USERS.put(user.userId, user);
        return user;
    }

    /** The user a request names by its userId, who must exist. */
    static User userOf(StandInServer.Request request) throws StandInServer.Refusal {
        User user = USERS.get(request.get("userId"));
        if (user == null) {
            throw new StandInServer.Refusal("请先登录");
        }
        return user;
    }

    static User byPhone(String phone) {
        for (User user : USERS.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The lower-case hex MD5 the app sends passwords as. */
    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void checkSms(StandInServer.Request request) throws StandInServer.Refusal {
        String code = SMS_CODES.get(request.get("phone"));
        if (code == null || !code.equals(request.get("checkCode"))) {
            throw new StandInServer.Refusal("验证码错误");
        }
        SMS_CODES.remove(request.get("phone"));
    }

    static void register() {
        StandInServer.register("UserCenter/SendSms", request -> {
            String phone = request.get("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new StandInServer.Refusal("手机号格式不正确");
            }
            boolean known = byPhone(phone) != null;
            if ("1".equals(request.get("type")) && known) {
                throw new StandInServer.Refusal("该手机号已注册");
            }
            if ("2".equals(request.get("type")) && !known) {
                throw new StandInServer.Refusal("该手机号未注册");
            }
            // The four-digit code, 1000 to 9999, is only kept in memory for smsCode to read; no
            // message goes out to the phone, and a new request replaces the old code.
            SMS_CODES.put(phone, String.valueOf(1000 + RANDOM.nextInt(9000)));
            return reply("验证码已发送", null);
        });
        StandInServer.register("UserCenter/Register", request -> {
            if (request.get("userName").isEmpty() || request.get("password").isEmpty()) {
                throw new StandInServer.Refusal("用户名和密码不能为空");
            }
            if (user(request.get("userName")) != null) {
                throw new StandInServer.Refusal("用户名已存在");
            }
            if (byPhone(request.get("phone")) != null) {
                throw new StandInServer.Refusal("该手机号已注册");
            }
            checkSms(request);
            create(request.get("userName"), request.get("phone"), request.get("password"));
            return reply("注册成功", null);
        });
        StandInServer.register("UserCenter/FengNiaoLogin", request -> {
            User user = user(request.get("userName"));
            if (user == null || !user.password.equals(request.get("password"))) {
                throw new StandInServer.Refusal("用户名或密码错误");
            }
            Map<String, Object> profile = new LinkedHashMap<String, Object>();
            profile.put("nickName", user.nickName);
            profile.put("openId", user.userId);
            profile.put("pic", user.pic);
            return StandInServer.ok(profile);
        });
        StandInServer.register("UserCenter/ThirdPartyLogin", request -> {
            User user = USERS.get(request.get("openId"));
            if (user == null) {
                throw new StandInServer.Refusal("登录失败");
            }
            return StandInServer.ok(user.toReply());
        });
        StandInServer.register("UserCenter/FindPasswordByPhone", request -> {
            User user = byPhone(request.get("phone"));
            if (user == null) {
                throw new StandInServer.Refusal("该手机号未注册");
            }
            checkSms(request);
            user.password = md5(request.get("password"));
            return reply("密码已重置", null);
        });
        StandInServer.register("UserCenter/FindPasswordByEmail", request -> {
            for (User user : USERS.values()) {
                if (request.get("email").equals(user.email)) {
                    // Only checks that some user has this address; no mail goes out and the
                    // password stays as it was.
                    return reply("重置密码的邮件已发送", null);
                }
            }
            throw new StandInServer.Refusal("该邮箱未注册");
        });
        StandInServer.register("UserCenter/ChangeNickName", request -> {
            User user = userOf(request);
            if (request.get("nickName").trim().isEmpty()) {
                throw new StandInServer.Refusal("昵称不能为空");
            }
            user.nickName = request.get("nickName");
            return reply("修改成功", user.toReply());
        });
        StandInServer.register("UserCenter/UploadAvatar", request -> {
            User user = userOf(request);
            byte[] picture = request.files.get("uploadFile");
            if (picture == null || picture.length == 0) {
                throw new StandInServer.Refusal("请选择头像");
            }
            user.pic = StandInServer.storeFile("avatar.jpg", picture);
            return reply("头像已更新", user.toReply());
        });
        StandInServer.register("UserCenter/Feedback", request -> {
            if (request.get("content").trim().isEmpty()) {
                throw new StandInServer.Refusal("反馈内容不能为空");
            }
            Map<String, String> feedback = new HashMap<String, String>();
            feedback.put("userId", request.get("userId"));
            feedback.put("content", request.get("content"));
            feedback.put("contact", request.get("contact"));
            FEEDBACK.add(feedback);
            return reply("感谢您的反馈", null);
        });
    }

    static Map<String, Object> reply(String msg, Object content) {
        Map<String, Object> reply = StandInServer.ok(content);
        reply.put("msg", msg);
        return reply;
    }
}
