/*
 * Part of the stand-in server (see StandInServer): card labels, stickers, card publishing, a user's
 * cards and their share pages, and the custom books made of cards (kept with Books' uploads, so
 * Orders can make their print orders).
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Lomo {

    /** The labels every user is offered, before the ones users have published with. */
    static final List<String> BASIC_LABELS = Arrays.asList("旅行", "美食", "日落", "海边", "家人", "宠物", "街拍", "校园");
    /** Most tags a card takes, and most characters of one tag. */
    public static final int MAX_LABELS = 3, MAX_LABEL_LENGTH = 8;
    static final int PAGE_SIZE = 20;

    /** A published card. */
    public static class Card {
        public String cardId;
        public String userId;
        public String bPic;
        public String sPic;
        public long createTime;
        public String cityCode;
        public List<String> labels;
        String shareUrl;
        public byte[] picture;
    }

    /** A sticker of the sticker list; its pictures are served by the server. */
    public static class Sticker {
        public String key;
        public String name;
        public String bpic;
        public String spic;
    }

    private static final List<Card> CARDS = new ArrayList<Card>();
    private static final List<Sticker> STICKERS = new ArrayList<Sticker>();
    private static final Map<String, Integer> LABEL_USES = new LinkedHashMap<String, Integer>();

    static synchronized void reset() {
        CARDS.clear();
        LABEL_USES.clear();
        STICKERS.clear();
        String[] names = {"爱心", "星星", "太阳", "月亮", "云朵", "花朵", "音符", "雪花"};
        Color[] colors = {Color.RED, Color.ORANGE, Color.YELLOW, Color.LIGHT_GRAY, Color.CYAN,
                Color.PINK, Color.MAGENTA, Color.BLUE};
        for (int i = 0; i < names.length; i++) {
            Sticker sticker = new Sticker();
            sticker.key = "sticker_" + (i + 1);
            sticker.name = names[i];
            sticker.bpic = StandInServer.storeFile(sticker.key + ".png", png(colors[i], 256, i));
            sticker.spic = StandInServer.storeFile(sticker.key + "_s.png", png(colors[i], 64, i));
            STICKERS.add(sticker);
        }
    }

    /** The stickers the server holds, in list order. */
    public static synchronized List<Sticker> stickers() {
        return new ArrayList<Sticker>(STICKERS);
    }

    /** The user's published cards, newest first. */
    public static synchronized List<Card> cardsOf(String userId) {
        List<Card> cards = new ArrayList<Card>();
        for (Card card : CARDS) {
            if (card.userId.equals(userId)) {
                cards.add(0, card);
            }
        }
        return cards;
    }

    /** Publishes the pictures as cards of the user (as Card/CardPublish does); their ids. */
    public static synchronized List<String> publish(String userId, String cityCode, List<String> labels, List<byte[]> pictures) {
        List<String> ids = new ArrayList<String>();
        long now = System.currentTimeMillis() / 1000;
        for (byte[] picture : pictures) {
            Card card = new Card();
            card.cardId = "C" + StandInServer.newId();
            card.userId = userId;
            card.picture = picture;
            card.bPic = StandInServer.storeFile(card.cardId + ".jpg", picture);
            card.sPic = card.bPic;
            card.createTime = now;
            card.cityCode = cityCode;
            card.labels = labels;
            CARDS.add(card);
            ids.add(card.cardId);
        }
        for (String label : labels) {
            Integer uses = LABEL_USES.get(label);
            LABEL_USES.put(label, uses == null ? 1 : uses + 1);
        }
        return ids;
    }

    /** A round sticker-like picture: a coloured disc with 3 + n points around it, transparent elsewhere. */
    static byte[] png(Color color, int size, int n) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.fillOval(size / 4, size / 4, size / 2, size / 2);
        for (int i = 0; i < 3 + n; i++) {
            double a = 2 * Math.PI * i / (3 + n);
            int x = (int) (size / 2 + Math.cos(a) * size * 0.38), y = (int) (size / 2 + Math.sin(a) * size * 0.38);
            g.fillOval(x - size / 12, y - size / 12, size / 6, size / 6);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The files sent as prefix0…prefix(count-1), which must all be there and hold something. */
    static List<byte[]> numberedFiles(StandInServer.Request request, String prefix, String what) throws StandInServer.Refusal {
        int count = request.getInt("count", -1);
        List<byte[]> files = new ArrayList<byte[]>();
        for (int i = 0; request.files.containsKey(prefix + i); i++) {
            files.add(request.files.get(prefix + i));
        }
        if (files.isEmpty()) {
            throw new StandInServer.Refusal("没有收到" + what);
        }
        if (count != files.size()) {
            throw new StandInServer.Refusal(what + "数量不符：应为 " + count + " 张，收到 " + files.size() + " 张");
        }
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).length == 0) {
                throw new StandInServer.Refusal("第 " + (i + 1) + " 张" + what + "是空文件");
            }
        }
        return files;
    }

    static List<String> labels(String text) throws StandInServer.Refusal {
        List<String> labels = new ArrayList<String>();
        for (String label : text.split(",")) {
            label = label.trim();
            if (label.isEmpty() || labels.contains(label)) {
                continue;
            }
            if (label.length() > MAX_LABEL_LENGTH) {
                throw new StandInServer.Refusal("标签「" + label + "」超过 " + MAX_LABEL_LENGTH + " 个字");
            }
            labels.add(label);
        }
        if (labels.size() > MAX_LABELS) {
            throw new StandInServer.Refusal("最多只能选择" + MAX_LABELS + "个标签");
        }
        return labels;
    }

    static Map<String, Object> cardReply(Card card) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("cardId", card.cardId);
        item.put("bPic", card.bPic);
        item.put("sPic", card.sPic);
        item.put("createTime", String.valueOf(card.createTime));
        item.put("labels", card.labels);
        return item;
    }

    static Card card(String cardId) throws StandInServer.Refusal {
        for (Card card : CARDS) {
            if (card.cardId.equals(cardId)) {
                return card;
            }
        }
        throw new StandInServer.Refusal("卡片不存在");
    }

    /** Which page counts a custom book of an order type may have (the order type page's buttons). */
    static boolean isBookSize(int orderType, int pages) {
        switch (orderType) {
            case 1:
                return pages == 24 || pages == 32 || pages == 40;
            case 2:
                return pages == 20 || pages == 32 || pages == 40;
            case 3:
                return pages >= 1 && pages <= Books.MAX_PAGES;
            default:
                return false;
        }
    }

    static void register() {
        reset();
        StandInServer.register("Card/CardLabels", request -> {
            // The basic labels, then those users have published with, most used first.
            List<String> names = new ArrayList<String>(BASIC_LABELS);
            List<Map.Entry<String, Integer>> used = new ArrayList<Map.Entry<String, Integer>>(LABEL_USES.entrySet());
            used.sort((a, b) -> b.getValue() - a.getValue());
            for (Map.Entry<String, Integer> entry : used) {
                if (!names.contains(entry.getKey())) {
                    names.add(entry.getKey());
                }
            }
            List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
            for (String name : names) {
                Map<String, Object> label = new LinkedHashMap<String, Object>();
                label.put("name", name);
                content.add(label);
            }
            return StandInServer.ok(content);
        });
        StandInServer.register("Card/CardPublish", request -> {
            Accounts.User user = Accounts.userOf(request);
            List<String> labels = labels(request.get("labels"));
            List<byte[]> pictures = numberedFiles(request, "card", "卡片");
            return Accounts.reply("发布成功", publish(user.userId, request.get("cityCode"), labels, pictures));
        });
        StandInServer.register("Card/MyCards", request -> {
            Accounts.User user = Accounts.userOf(request);
            List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
            for (Card card : StandInServer.page(cardsOf(user.userId), request, PAGE_SIZE)) {
                content.add(cardReply(card));
            }
            return StandInServer.ok(content);
        });
        StandInServer.register("Shara/CardShara", request -> {
            Card card = card(request.get("cardId"));
            if (!card.userId.equals(request.get("userId"))) {
                throw new StandInServer.Refusal("只能分享自己的卡片");
            }
            Accounts.User user = Accounts.userOf(request);
            if (card.shareUrl == null) {
                String html = "<html><body><h3>" + user.nickName + "的LOMO卡片</h3><img src=\"" + card.bPic
                        + "\"/><p>" + String.join(" ", card.labels) + "</p></body></html>";
                card.shareUrl = StandInServer.storeFile(card.cardId + ".html", html.getBytes(StandardCharsets.UTF_8));
            }
            Map<String, Object> content = new LinkedHashMap<String, Object>();
            content.put("title", user.nickName + "的LOMO卡片");
            content.put("content", card.labels.isEmpty() ? "来看看我做的LOMO卡片" : "#" + String.join(" #", card.labels));
            content.put("pic", card.sPic);
            content.put("url", card.shareUrl);
            return StandInServer.ok(content);
        });
        StandInServer.register("Element/ElementList", request -> {
            if (!"sticker".equals(request.get("type"))) {
                throw new StandInServer.Refusal("未知的素材类型：" + request.get("type"));
            }
            List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
            for (Sticker sticker : STICKERS) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("bpic", sticker.bpic);
                item.put("spic", sticker.spic);
                item.put("pickey", sticker.key);
                item.put("picname", sticker.name);
                content.add(item);
            }
            return StandInServer.ok(content);
        });
        StandInServer.register("Upload/UploadCards", request -> {
            Accounts.User user = Accounts.userOf(request);
            List<byte[]> pages = numberedFiles(request, "page", "照片");
            int orderType = request.getInt("orderType", 0);
            if (!isBookSize(orderType, pages.size())) {
                throw new StandInServer.Refusal("这种照片书不能做 " + pages.size() + " 页");
            }
            Books.Book book = new Books.Book();
            book.fileId = "F" + StandInServer.newId();
            book.bookId = "B" + StandInServer.newId();
            book.userId = user.userId;
            book.title = request.get("title").isEmpty() ? "定制照片书" : request.get("title");
            book.pages.addAll(pages);
            book.pageCount = pages.size();
            Books.add(book, "page.jpg");
            Map<String, Object> content = new LinkedHashMap<String, Object>();
            content.put("bookId", book.bookId);
            content.put("fileId", book.fileId);
            return StandInServer.ok(content);
        });
    }
}
