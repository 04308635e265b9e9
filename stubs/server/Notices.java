/*
 * Part of the stand-in server (see StandInServer): messages per user or device, and invitation codes.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Notices {

    /** Message skips, as the message centre reads them. */
    public static final int SKIP_ORDER = 1, SKIP_NOTICE = 2, SKIP_ACTIVITY = 3, SKIP_COUPONS = 5;

    /** A message for one user, one device, or (to null) everyone. */
    static class Message {
        String to;
        int skip;
        String title;
        String content;
        String url;
        String sendTime;
    }

    private static final List<Message> MESSAGES = new ArrayList<Message>();
    private static final Random RANDOM = new Random();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void reset() {
        MESSAGES.clear();
    }

    /**
     * Sends a message, as the operators would: {@code to} is a userId or a device token, null for
     * everyone; {@code skip} says what a tap opens (1 the order {@code url} names, 2 a notice, 3 an
     * activity whose page is {@code url}, 5 the user's coupons).
     */
    public static synchronized void addMessage(String to, int skip, String title, String content, String url) {
        Message message = new Message();
        message.to = to;
        message.skip = skip;
        message.title = title;
        message.content = content;
        message.url = url == null ? "" : url;
        message.sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        MESSAGES.add(0, message);
    }

    private static boolean isFor(Message message, String userId, String deviceToken) {
        return message.to == null
                || (!userId.isEmpty() && message.to.equals(userId))
                || (!deviceToken.isEmpty() && message.to.equals(deviceToken));
    }

    /** The user's invitation code, made on first use and unique among the users. */
    static String invitationCode(Accounts.User user) {
        while (user.invitationCode == null) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            boolean taken = false;
            for (Accounts.User other : Accounts.USERS.values()) {
                taken |= code.toString().equals(other.invitationCode);
            }
            if (!taken) {
                user.invitationCode = code.toString();
            }
        }
        return user.invitationCode;
    }

    static void register() {
        StandInServer.register("Message/MessageList", request -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Message message : MESSAGES) {
                if (isFor(message, request.get("userId"), request.get("deviceToken"))) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("title", message.title);
                    item.put("content", message.content);
                    item.put("sendTime", message.sendTime);
                    item.put("url", message.url);
                    item.put("skip", message.skip);
                    list.add(item);
                }
            }
            return StandInServer.ok(list);
        });
        StandInServer.register("UserCenter/InviteFriend", request -> {
            Accounts.User user = Accounts.userOf(request);
            String code = invitationCode(user);
            String name = request.get("nickName").isEmpty() ? user.nickName : request.get("nickName");
            Map<String, Object> share = new LinkedHashMap<String, Object>();
            share.put("title", name + "邀请你一起做照片书");
            share.put("content", "注册时填写邀请码 " + code + " 即可领取优惠券");
            share.put("pic", "");
            share.put("url", "https://app.example:" + StandInServer.PORT + "/Static/invite.html?code=" + code);
            Map<String, Object> content = new LinkedHashMap<String, Object>();
            content.put("invitationCode", code);
            content.put("shareInfo", share);
            return StandInServer.ok(content);
        });
    }
}
