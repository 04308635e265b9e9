/*
 * Part of the stand-in server (see StandInServer): print orders, addresses, express, promotions, payment, invoices, order lists.
 * Prices are kept in cents: the book's unit price × quantity + express − promotion − coupon (never below 0).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Orders {

    /** Order statuses as the app reads them. */
    public static final String UNPAID = "0", PAID = "1", SENT = "3", RECEIVED = "4", CANCELLED = "5";
    /** Express choices: key, name, price in cents. */
    static final String[][] EXPRESS = {{"1", "圆通快递", "1000"}, {"2", "顺丰速运", "2200"}};

    /** A delivery address as the app sends and reads it. */
    public static class Address {
        public String realName = "", phone = "", province = "", provinceCode = "", city = "", cityCode = "",
                town = "", townCode = "", address = "", postCode = "";

        public String desc() {
            return province + city + town + address;
        }
    }

    /** One order. Coupons sets couponId/couponValue (cents) to put a coupon on it. */
    public static class Order {
        public String orderId, orderNum, userId, fileId, title, picUrl, bookUrl, createTime;
        public int pageCount, unitPrice, bookNum = 1, promotionValue, couponValue;
        public String express = "", couponId = "", status = UNPAID, invoiceTitle = "", expressNumber = "";
        /** submitted: the order form was sent (Order/OrderAdd); only such orders are listed. */
        public boolean submitted;
        public Address address = new Address();

        public int goods() {
            return unitPrice * bookNum;
        }

        public int expressPrice() {
            String[] e = expressOf(express);
            return e == null ? 0 : Integer.parseInt(e[2]);
        }

        /** The coupon on the order has passed its last valid day: the order is paid without it. */
        public boolean couponOverdue() {
            return !couponId.isEmpty() && Coupons.COUPONS.get(couponId).expired();
        }

        public int discount() {
            return Math.min(goods() + expressPrice(), promotionValue + (couponOverdue() ? 0 : couponValue));
        }

        public int total() {
            return goods() + expressPrice() - discount();
        }
    }

    static final Map<String, Order> ORDERS = new LinkedHashMap<String, Order>();
    static final Map<String, Address> ADDRESSES = new HashMap<String, Address>();
    /** Promotion codes the stand-in knows: code → {promotionId, name, cents}; and the codes each user added. */
    static final Map<String, String[]> PROMOTIONS = new LinkedHashMap<String, String[]>();
    static final Map<String, List<String>> USER_PROMOTIONS = new HashMap<String, List<String>>();
    /** Books made known by addBook: fileId → {userId, title, pages}. */
    static final Map<String, String[]> BOOKS = new HashMap<String, String[]>();

    static void reset() {
        ORDERS.clear();
        ADDRESSES.clear();
        PROMOTIONS.clear();
        USER_PROMOTIONS.clear();
        BOOKS.clear();
        addPromotion("KACHA5", "新用户立减", 500);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static String money(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /** Makes a promotion code known to the stand-in. */
    public static synchronized void addPromotion(String code, String name, int cents) {
        PROMOTIONS.put(code, new String[]{StandInServer.newId(), name, String.valueOf(cents)});
    }

    /** Makes an uploaded book known, so Order/OrderCreate can make an order of it. */
    public static synchronized void addBook(String fileId, String userId, String title, int pages) {
        BOOKS.put(fileId, new String[]{userId, title, String.valueOf(pages)});
    }

    /** A new order of the user's book, unpaid and not yet submitted. */
    public static synchronized Order create(String userId, String fileId) throws StandInServer.Refusal {
        String[] book = BOOKS.get(fileId);
        if (book == null || !book[0].equals(userId)) {
            throw new StandInServer.Refusal("作品不存在");
        }
        Order o = new Order();
        o.orderId = StandInServer.newId();
        o.orderNum = "KC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.orderId;
        o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        o.userId = userId;
        o.fileId = fileId;
        o.title = book[1];
        o.pageCount = Integer.parseInt(book[2]);
        o.unitPrice = 1990 + 100 * o.pageCount;
        o.picUrl = "https://api.example:" + StandInServer.PORT + "/files/" + fileId + "_cover.jpg";
        o.bookUrl = "https://api.example:" + StandInServer.PORT + "/Static/book/" + fileId;
        if (ADDRESSES.containsKey(userId)) {
            o.address = JSON.parseObject(JSON.toJSONString(ADDRESSES.get(userId)), Address.class);
        }
        ORDERS.put(o.orderId, o);
        return o;
    }

    /** A submitted order of a new 20-page book of the user, with an address and express (for lists). */
    public static synchronized Order place(String userId, String title) throws StandInServer.Refusal {
        String fileId = StandInServer.newId();
        addBook(fileId, userId, title, 20);
        Order o = create(userId, fileId);
        o.address = JSON.parseObject("{realName:'张三',phone:'13800000002',province:'北京市',address:'长安街1号'}", Address.class);
        o.express = "1";
        o.submitted = true;
        return o;
    }

    /** The shop sends the order: status "sent" with the courier's number. */
    public static synchronized void markSent(String orderId, String expressNumber) {
        ORDERS.get(orderId).status = SENT;
        ORDERS.get(orderId).expressNumber = expressNumber;
    }

    public static synchronized Order order(String orderId) {
        return ORDERS.get(orderId);
    }

    /** The order made last. */
    public static synchronized Order last() {
        return new ArrayList<Order>(ORDERS.values()).get(ORDERS.size() - 1);
    }

    /** The user's order the request names; refused when there is none. */
    public static Order orderOf(StandInServer.Request r) throws StandInServer.Refusal {
        Order o = ORDERS.get(r.get("orderId"));
        if (o == null || !o.userId.equals(Accounts.userOf(r).userId)) {
            throw new StandInServer.Refusal("订单不存在");
        }
        return o;
    }

    static String[] expressOf(String key) {
        for (String[] e : EXPRESS) {
            if (e[0].equals(key)) {
                return e;
            }
        }
        return null;
    }

    static List<Object> expressList() {
        List<Object> list = new ArrayList<Object>();
        for (String[] e : EXPRESS) {
            list.add(map("key", e[0], "choose", e[0], "name", e[1] + " ￥" + money(Integer.parseInt(e[2]))));
        }
        return list;
    }

    /** Prices of the order as the order screens read them after a change (coupon, express, count). */
    public static Map<String, Object> prices(Order o) {
        return map("orderId", o.orderId, "orderPrice", money(o.total()), "bookNum", String.valueOf(o.bookNum),
                "bookPrice", money(o.goods()), "allBookPrice", money(o.goods()),
                "canUseCoupon", o.couponId.isEmpty() ? "点击可选取优惠券" : "已使用优惠券",
                "specialOffers", map("goodsAmount", money(o.goods()), "expressAmount", money(o.expressPrice()),
                        "activities", money(o.promotionValue), "couponPrice", money(o.couponValue),
                        "expressFavorable", "0.00", "preferentialPrice", money(o.discount())));
    }

    static Map<String, Object> detail(Order o) {
        Address a = o.address;
        Map<String, Object> address = new LinkedHashMap<String, Object>(JSON.parseObject(JSON.toJSONString(a)));
        address.put("addressDesc", a.realName.isEmpty() ? "" : a.desc());
        String[] e = expressOf(o.express);
        Map<String, Object> m = prices(o);
        m.putAll(map("title", o.title, "pageCount", "" + o.pageCount, "bookPage", "" + o.pageCount,
                "picUrl", o.picUrl, "bigPicUrl", o.picUrl, "titlePic", o.picUrl, "titleBigPic", o.picUrl,
                "bookUrl", o.bookUrl, "fileId", o.fileId, "oneBookPrice", money(o.unitPrice),
                "onePrice", money(o.unitPrice), "costPrice", money(o.unitPrice), "totalPrice", money(o.goods()),
                "bookPriceCount", money(o.goods()), "userAddress", address, "express", expressList(),
                "orderNum", o.orderNum, "createTime", o.createTime, "realName", a.realName, "phone", a.phone,
                "address", a.desc(), "postCode", a.postCode, "expressPrice", money(o.expressPrice()),
                "expressName", e == null ? "" : e[1], "saleCount", money(o.discount()), "priceCount", money(o.total()),
                "isInvoice", o.invoiceTitle.isEmpty() ? "0" : "1", "status", o.status,
                "canPay", UNPAID.equals(o.status) ? "1" : "0",
                "sharaInfo", map("title", o.title, "content", "我在咔嚓做了一本照片书，快来看看吧", "pic", o.picUrl, "url", o.bookUrl)));
        return m;
    }

    static Order unpaid(StandInServer.Request r) throws StandInServer.Refusal {
        Order o = orderOf(r);
        if (!UNPAID.equals(o.status)) {
            throw new StandInServer.Refusal("订单状态已变更");
        }
        return o;
    }

    static Order payable(StandInServer.Request r) throws StandInServer.Refusal {
        Order o = unpaid(r);
        if (!o.submitted || o.total() == 0) {
            throw new StandInServer.Refusal("订单无需支付");
        }
        return o;
    }

    static void chooseExpress(Order o, String key) throws StandInServer.Refusal {
        if (expressOf(key) == null) {
            throw new StandInServer.Refusal("请选择配送方式");
        }
        o.express = key;
    }

    static void count(Order o, int n) throws StandInServer.Refusal {
        if (n < 1 || n > 20) {
            throw new StandInServer.Refusal("打印数量为1到20本");
        }
        o.bookNum = n;
    }

    /** The address fields of a form or of the order form's info (codes named e.g. provincecode or provinceCode). */
    static Address address(JSONObject f, String name, String code) throws StandInServer.Refusal {
        String[] keys = {name, "phone", "province", "province" + code, "city", "city" + code, "town", "town" + code, "address"};
        for (String k : keys) {
            f.put(k, f.getString(k) == null ? "" : f.getString(k).trim());
        }
        Address a = new Address();
        a.realName = f.getString(name);
        a.phone = f.getString("phone");
        a.province = f.getString("province");
        a.provinceCode = f.getString("province" + code);
        a.city = f.getString("city");
        a.cityCode = f.getString("city" + code);
        a.town = f.getString("town");
        a.townCode = f.getString("town" + code);
        a.address = f.getString("address");
        if (a.realName.isEmpty() || !a.phone.matches("1\\d{10}") || a.province.isEmpty() || a.address.isEmpty()) {
            throw new StandInServer.Refusal("收货地址不完整");
        }
        return a;
    }

    static List<String> promotionsOf(StandInServer.Request r) throws StandInServer.Refusal {
        String userId = Accounts.userOf(r).userId;
        if (!USER_PROMOTIONS.containsKey(userId)) {
            USER_PROMOTIONS.put(userId, new ArrayList<String>());
        }
        return USER_PROMOTIONS.get(userId);
    }

    static void register() {
        StandInServer.register("Order/OrderCreate", r -> detail(create(Accounts.userOf(r).userId, r.get("fileId"))));
        for (String ac : new String[]{"Order/OrderBookAdd", "Order/OrderBookNum"}) {
            StandInServer.register(ac, r -> {
                Order o = unpaid(r);
                count(o, o.bookNum + ("1".equals(r.get("type") + r.get("numSign")) ? 1 : -1));
                return prices(o);
            });
        }
        StandInServer.register("Order/OrderSelectExpress", r -> {
            Order o = unpaid(r);
            chooseExpress(o, r.get("express"));
            return prices(o);
        });
        StandInServer.register("Order/OrderSaveAddress", r -> {
            Address a = address(new JSONObject(new HashMap<String, Object>(r.params)), "name", "code");
            ADDRESSES.put(Accounts.userOf(r).userId, a);
            Map<String, Object> m = map();
            if (!r.get("orderId").isEmpty()) {
                Order o = unpaid(r);
                o.address = a;
                m = prices(o);
            }
            m.put("addressDesc", a.desc());
            m.put("express", expressList());
            return m;
        });
        StandInServer.register("Order/OrderAddPromotion", r -> {
            String code = r.get("proCode").trim();
            if (!PROMOTIONS.containsKey(code)) {
                throw new StandInServer.Refusal("促销码不存在");
            }
            if (promotionsOf(r).contains(code)) {
                throw new StandInServer.Refusal("该促销码已添加");
            }
            promotionsOf(r).add(code);
            return Accounts.reply("添加成功", null);
        });
        StandInServer.register("Order/OrderGetPromotion", r -> {
            List<Object> list = new ArrayList<Object>();
            for (String code : promotionsOf(r)) {
                String[] p = PROMOTIONS.get(code);
                list.add(map("promotionId", p[0], "name", p[1], "proCode", code,
                        "price", money(Integer.parseInt(p[2])), "endTime", "2099-12-31"));
            }
            return list;
        });
        StandInServer.register("Order/OrderUsePromotion", r -> {
            Order o = unpaid(r);
            String[] p = PROMOTIONS.get(r.get("promotionCode").trim());
            if (p == null) {
                throw new StandInServer.Refusal("促销码无效");
            }
            o.promotionValue = Integer.parseInt(p[2]);
            Map<String, Object> m = prices(o);
            m.put("bookPrice", money(o.unitPrice));
            return m;
        });
        StandInServer.register("Order/OrderAdd", r -> {
            Order o;
            if (r.params.containsKey("info")) {
                JSONObject info = JSON.parseObject(r.get("info"));
                r.params.put("orderId", info.getString("orderId"));
                o = unpaid(r);
                Address a = address(info, "realname", "Code");
                chooseExpress(o, info.getString("express"));
                count(o, info.getIntValue("bookNum"));
                o.address = a;
            } else {
                o = unpaid(r);
                if (o.address.realName.isEmpty()) {
                    throw new StandInServer.Refusal("请先填写收货地址");
                }
                chooseExpress(o, o.express);
            }
            o.submitted = true;
            o.status = o.total() > 0 ? UNPAID : PAID;
            return map("orderId", o.orderId, "priceCount", money(o.total()), "noPay", o.total() > 0 ? "1" : "0");
        });
        StandInServer.register("Order/OrderDetail", r -> detail(orderOf(r)));
        StandInServer.register("Order/OrderCancel", r -> {
            unpaid(r).status = CANCELLED;
            return Accounts.reply("订单已取消", null);
        });
        StandInServer.register("Order/OrderReceiv", r -> {
            Order o = orderOf(r);
            if (!SENT.equals(o.status)) {
                throw new StandInServer.Refusal("请发货后再确认");
            }
            o.status = RECEIVED;
            return Accounts.reply("已确认收货", null);
        });
        StandInServer.register("Order/OrderInvoice", r -> {
            Order o = orderOf(r);
            if (r.get("invoiceTitle").trim().isEmpty()) {
                throw new StandInServer.Refusal("发票抬头不能为空");
            }
            o.invoiceTitle = r.get("invoiceTitle").trim();
            return Accounts.reply("发票信息已保存", null);
        });
        StandInServer.register("Order/MyOrder", r -> {
            String userId = Accounts.userOf(r).userId;
            List<Object> mine = new ArrayList<Object>();
            for (Order o : ORDERS.values()) {
                String[] e = expressOf(o.express);
                if (o.submitted && o.userId.equals(userId)) {
                    mine.add(map("orderId", o.orderId, "orderStatus", o.status, "imageUrl", o.picUrl,
                            "createTime", o.createTime, "pageNum", "" + o.pageCount, "bookNum", "" + o.bookNum,
                            "bookPrice", money(o.total()), "expressNumber", o.expressNumber,
                            "express", map("key", o.express, "name", e == null ? "" : e[1])));
                }
            }
            Collections.reverse(mine);
            return StandInServer.page(mine, r, 10);
        });
        StandInServer.register("Pay/weChatPay", r -> {
            Order o = payable(r);
            Map<String, Object> m = map("appid", "wx_stand_in", "partnerid", "1900000109",
                    "prepayid", "wx" + StandInServer.newId(), "noncestr", Accounts.md5(o.orderId + System.nanoTime()),
                    "timestamp", "" + System.currentTimeMillis() / 1000, "package", "Sign=WXPay");
            m.put("sign", Accounts.md5(m.toString()).toUpperCase());
            m.put("orderPrice", money(o.total()));
            m.put("couponOverdue", o.couponOverdue() ? "1" : "0");
            return m;
        });
        StandInServer.register("Pay/aliPay", r -> {
            Order o = payable(r);
            return map("orderId", o.orderId, "body", "照片书《" + o.title + "》×" + o.bookNum, "price", money(o.total()),
                    "orderPrice", money(o.total()), "notifyUrl", "https://api.example:" + StandInServer.PORT + "/Pay/aliPayNotify",
                    "couponOverdue", o.couponOverdue() ? "1" : "0");
        });
        StandInServer.register("Pay/aliPayCallback", r -> {
            Matcher m = Pattern.compile("out_trade_no=\"([^\"]*)\".*&total_fee=\"([^\"]*)\"").matcher(r.get("result"));
            Order o = m.find() ? ORDERS.get(m.group(1)) : null;
            if (o == null || !r.get("result").contains("success=\"true\"") || !money(o.total()).equals(m.group(2))) {
                throw new StandInServer.Refusal("支付结果无效");
            }
            o.status = PAID;
            return Accounts.reply("支付成功", null);
        });
    }
}
