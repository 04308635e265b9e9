/*
 * Part of the stand-in server (see StandInServer): coupons per user, with expiry, and their use on orders.
 * Codes the operators hand out are made known with addCode; a user adds one (Coupon/AddCoupon) or is
 * given it (give). A coupon is invalid once past its last day, or used once the order it is on is paid.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Coupons {

    /** A kind of coupon, named by its code: value and least order amount in cents, last valid day. */
    static class Code {
        String code, name, validDate;
        int cents, minCents;
    }

    /** One coupon a user holds; orderId names the order it is on (empty for none). */
    static class Coupon {
        String couponId, userId, orderId = "";
        Code code;

        boolean expired() {
            return Coupons.expired(code);
        }

        boolean used() {
            Orders.Order o = Orders.order(orderId);
            return o != null && !Orders.UNPAID.equals(o.status) && !Orders.CANCELLED.equals(o.status);
        }
    }

    static boolean expired(Code code) {
        return code.validDate.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    static final Map<String, Code> CODES = new LinkedHashMap<String, Code>();
    static final Map<String, Coupon> COUPONS = new LinkedHashMap<String, Coupon>();

    static void reset() {
        CODES.clear();
        COUPONS.clear();
    }

    /** Makes a coupon code known: worth {@code cents} on orders of at least {@code minCents}, valid to validDate (yyyy-MM-dd). */
    public static synchronized void addCode(String code, String name, int cents, int minCents, String validDate) {
        Code c = new Code();
        c.code = code;
        c.name = name;
        c.cents = cents;
        c.minCents = minCents;
        c.validDate = validDate;
        CODES.put(code, c);
    }

    /** Gives the user the coupon of a known code, as the operators would (even an expired one); answers its id. */
    public static synchronized String give(String userId, String code) {
        Coupon c = new Coupon();
        c.couponId = StandInServer.newId();
        c.userId = userId;
        c.code = CODES.get(code);
        COUPONS.put(c.couponId, c);
        return c.couponId;
    }

    /** The user's coupon, if valid, not on another order and within the order's amount; refused otherwise. */
    static Coupon usable(Coupon c, Orders.Order o) throws StandInServer.Refusal {
        if (c == null || !c.userId.equals(o.userId) || c.used() || c.expired()) {
            throw new StandInServer.Refusal("优惠券不可用");
        }
        Orders.Order other = Orders.order(c.orderId);
        if (other != null && other != o && Orders.UNPAID.equals(other.status)) {
            throw new StandInServer.Refusal("优惠券已用于其他订单");
        }
        if (o.goods() + o.expressPrice() < c.code.minCents) {
            throw new StandInServer.Refusal("订单金额未达到优惠券使用条件");
        }
        return c;
    }

    static Map<String, Object> row(Coupon c, boolean usable) {
        return Orders.map("couponId", c.couponId, "name", "¥" + Orders.money(c.code.cents), "title", c.code.name,
                "limitDesc", c.code.minCents == 0 ? "无门槛使用" : "满" + Orders.money(c.code.minCents) + "元可用",
                "desc", "优惠码 " + c.code.code, "numDesc", "1张", "saleType", "1", "isUse", usable ? "1" : "0",
                "validDate", "有效期至 " + c.code.validDate, "statusText", c.used() ? "已使用" : "已过期");
    }

    /** Takes the coupon off the order (the coupon stays with its user). */
    static void clear(Orders.Order o) {
        Coupon c = COUPONS.get(o.couponId);
        if (c != null) {
            c.orderId = "";
        }
        o.couponId = "";
        o.couponValue = 0;
    }

    static void register() {
        StandInServer.register("Coupon/AddCoupon", r -> {
            String userId = Accounts.userOf(r).userId;
            Code code = CODES.get(r.get("code").trim());
            if (code == null) {
                throw new StandInServer.Refusal("优惠码不存在");
            }
            for (Coupon c : COUPONS.values()) {
                if (c.code == code && c.userId.equals(userId)) {
                    throw new StandInServer.Refusal("您已领取过该优惠券");
                }
            }
            if (expired(code)) {
                throw new StandInServer.Refusal("优惠码已过期");
            }
            give(userId, code.code);
            return Accounts.reply("优惠券添加成功", null);
        });
        // couponType "1": usable coupons; "2": used or expired ones. Ten a page, pages from 1; no page: all.
        StandInServer.register("Coupon/MyCoupons", r -> {
            String userId = Accounts.userOf(r).userId;
            boolean invalid = "2".equals(r.get("couponType"));
            List<Object> list = new ArrayList<Object>();
            for (Coupon c : COUPONS.values()) {
                if (c.userId.equals(userId) && invalid == (c.used() || c.expired())) {
                    list.add(row(c, !invalid));
                }
            }
            return r.params.containsKey("page") ? StandInServer.page(list, r, 10) : list;
        });
        // The user's valid coupons, each marked whether it can go on this order.
        StandInServer.register("Coupon/OrderCoupons", r -> {
            Orders.Order o = Orders.unpaid(r);
            List<Object> list = new ArrayList<Object>();
            for (Coupon c : COUPONS.values()) {
                if (c.userId.equals(o.userId) && !c.used() && !c.expired()) {
                    boolean usable = true;
                    try {
                        usable(c, o);
                    } catch (StandInServer.Refusal refusal) {
                        usable = false;
                    }
                    list.add(row(c, usable));
                }
            }
            return list;
        });
        StandInServer.register("Order/OrderUseCoupon", r -> {
            Orders.Order o = Orders.unpaid(r);
            Coupon c = usable(COUPONS.get(r.get("couponId")), o);
            clear(o);
            c.orderId = o.orderId;
            o.couponId = c.couponId;
            o.couponValue = c.code.cents;
            return Orders.prices(o);
        });
        StandInServer.register("Order/OrderCancelCoupon", r -> {
            Orders.Order o = Orders.unpaid(r);
            clear(o);
            return Orders.prices(o);
        });
    }
}
