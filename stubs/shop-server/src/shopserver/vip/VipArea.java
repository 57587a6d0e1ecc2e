/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): coupons held, given
 * and redeemed, and the membership's levels, rules and purchase.
 */
package shopserver.vip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.DataSet;
import shopserver.Area;
import shopserver.Call;
import shopserver.Refused;
import shopserver.ShopServer;
import shopserver.Store;
import shopserver.User;

/**
 * Coupons held are Store records of kind "coupons", as the goods and order areas keep them (id,
 * couponsId, couponsName, couponsType, deduction, minimumCharge, state "0" unused, "1" used), with
 * drawTime, validTime, couponsPattern, couponsTransfer, couponsRemark and cdkey beside. Coupon
 * kinds are those of data/goods.json ("coupons": the centre's) and data/vip.json ("coupons":
 * members', codes' and prizes'); codes to redeem are vip.json's "cdKeys". Fields answered are
 * those that CouponCenterActivity, MyCouponActivity, CouponDetailActivity, PresentCouPonActivity
 * and VipFragment read.
 *
 * <p>Membership: vip.json's "memberRules" (packages: days, money, the beans and coupons that come
 * with joining or renewing) and "levels" (growth ranges). Buying a package places an order of kind
 * "orders" (orderSource "3", ruleId) that the order area's /app/order/pay pays; only a paid one
 * (payTime set) makes the user a member, recorded under kind "membership" (becomeTime,
 * expireTime). Growth is one point a yuan of the user's paid orders.
 */
public class VipArea implements Area {

    public static final String COUPONS = "coupons";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] COUPON_FIELDS = {"id", "couponsId", "couponsName", "couponsType", "couponsPattern",
            "deduction", "minimumCharge", "couponsTransfer", "couponsRemark", "drawTime", "validTime"};

    @Override
    public void register(ShopServer server) {
        server.route("/app/coupons/getCoupons", this::claim);
        server.route("/app/coupons/oneClickDraw", this::claimAll);
        server.route("/app/coupons/myCoupons", this::myCoupons);
        server.route("/app/coupons/selectCouponsUserById", this::heldCoupon);
        server.route("/app/coupons/getCDkeyCoupons", this::redeem);
        server.route("/app/coupons/transferCoupons", this::transfer);
        server.route("/app/coupons/selectCouponsByType", this::couponsByType);
        server.route("/app/user/getUserByMobile", this::userByMobile);
        // membership
        server.addUserFields((user, fields) -> memberFields(server, user, fields));
        server.route("/app/user/wxUserMemberRuleNew", this::memberRules);
        server.route("/app/user/memberCard", this::memberCard);
        server.route("/app/user/log/growth", this::growthLog);
        server.route("/app/user/getUserCode", this::userCode);
        server.route("/app/good/getGoodGifts", this::gifts);
    }

    // ---- coupons ----

    /** The coupon kind of that couponsId, from goods.json or vip.json; null when there is none. */
    static Map<String, Object> kind(Call call, Object couponsId) {
        return kindIn(call.server, couponsId);
    }

    static Map<String, Object> kindIn(ShopServer server, Object couponsId) {
        for (String file : new String[]{"goods", "vip"}) {
            for (Map<String, Object> kind : server.data().list(file, COUPONS)) {
                if (String.valueOf(kind.get("couponsId")).equals(String.valueOf(couponsId))) {
                    return kind;
                }
            }
        }
        return null;
    }

    /** Gives the user a coupon of that kind, valid for its validDays (30 when not given) from now. */
    static Map<String, Object> give(Call call, User user, Map<String, Object> kind) {
        return give(call.store(), user, kind);
    }

    static Map<String, Object> give(Store store, User user, Map<String, Object> kind) {
        long id = store.nextId();
        Date now = new Date();
        long days = kind.get("validDays") == null ? 30 : ((Number) kind.get("validDays")).longValue();
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("id", String.valueOf(id));
        coupon.put("couponsId", String.valueOf(kind.get("couponsId")));
        coupon.put("couponsName", kind.get("couponsName"));
        coupon.put("couponsType", or(kind.get("couponsType"), "1"));
        coupon.put("couponsPattern", or(kind.get("couponsPattern"), "2"));
        coupon.put("deduction", kind.get("deduction"));
        coupon.put("minimumCharge", kind.get("minimumCharge"));
        coupon.put("couponsTransfer", Integer.parseInt(String.valueOf(or(kind.get("couponsTransfer"), "0"))));
        coupon.put("couponsRemark", or(kind.get("couponsRemark"), ""));
        coupon.put("drawTime", format(now));
        coupon.put("validTime", format(new Date(now.getTime() + days * 86400000L)));
        coupon.put("cdkey", String.format("%04d%08d", user.id % 10000, id));
        coupon.put("state", "0");
        store.records(user, COUPONS).add(0, coupon);
        return coupon;
    }

    private static Object or(Object value, Object otherwise) {
        return value == null ? otherwise : value;
    }

    private static String format(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }

    private static boolean expired(Map<String, Object> coupon) {
        return ((String) coupon.get("validTime")).compareTo(format(new Date())) < 0;
    }

    private static boolean held(Call call, User user, Object couponsId) {
        for (Map<String, Object> coupon : call.store().records(user, COUPONS)) {
            if (String.valueOf(coupon.get("couponsId")).equals(String.valueOf(couponsId))) {
                return true;
            }
        }
        return false;
    }

    /** couponsId: one of the centre's coupons that the user doesn't hold yet; a refusal's text is in data. */
    private Object claim(Call call) {
        User user = call.user();
        Map<String, Object> kind = kind(call, call.require("couponsId", "优惠券不存在"));
        if (kind == null || !kind.containsKey("centre")) {
            throw new Refused("优惠券不存在").textInData();
        }
        if (held(call, user, kind.get("couponsId"))) {
            throw new Refused("优惠券已经领取过了").textInData();
        }
        give(call, user, kind);
        return null;
    }

    /** Every centre coupon that the user doesn't hold yet. */
    private Object claimAll(Call call) {
        User user = call.user();
        int count = 0;
        for (Map<String, Object> kind : call.server.data().list("goods", COUPONS)) {
            if (kind.containsKey("centre") && !held(call, user, kind.get("couponsId"))) {
                give(call, user, kind);
                count++;
            }
        }
        if (count == 0) {
            throw new Refused("优惠券已经领取过了");
        }
        return count;
    }

    /** state 1 unused, 2 used, 3 expired unused; offset and limit. */
    private Object myCoupons(Call call) {
        User user = call.user();
        String state = call.require("state", "state不能为空");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> coupon : call.store().records(user, COUPONS)) {
            boolean used = "1".equals(String.valueOf(coupon.get("state")));
            boolean shown = state.equals("2") ? used : !used && (state.equals("3") == expired(coupon));
            if (shown) {
                out.add(DataSet.pick(coupon, COUPON_FIELDS));
            }
        }
        return call.page(out);
    }

    /** The user's own coupon by couponsUserId. */
    private static Map<String, Object> own(Call call, User user, String id) {
        for (Map<String, Object> coupon : call.store().records(user, COUPONS)) {
            if (String.valueOf(coupon.get("id")).equals(id)) {
                return coupon;
            }
        }
        throw new Refused("优惠券不存在");
    }

    /** couponsUserId: the coupon with its code (cdkey), which the screen shows as text and QR. */
    private Object heldCoupon(Call call) {
        User user = call.user();
        Map<String, Object> coupon = own(call, user, call.require("couponsUserId", "优惠券不存在"));
        Map<String, Object> data = DataSet.pick(coupon, COUPON_FIELDS);
        data.put("cdkey", coupon.get("cdkey"));
        return data;
    }

    /** cdKey: a code of vip.json's cdKeys gives its coupon, once per user. */
    private Object redeem(Call call) {
        User user = call.user();
        String code = call.require("cdKey", "请输入兑换码");
        for (Map<String, Object> key : call.server.data().list("vip", "cdKeys")) {
            if (code.equalsIgnoreCase((String) key.get("cdKey"))) {
                List<Map<String, Object>> used = call.store().records(user, "cdKeysUsed");
                if (used.stream().anyMatch(r -> code.equalsIgnoreCase((String) r.get("cdKey")))) {
                    throw new Refused("该兑换码已使用");
                }
                give(call, user, kind(call, key.get("couponsId")));
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("cdKey", key.get("cdKey"));
                used.add(r);
                return null;
            }
        }
        throw new Refused("兑换码无效");
    }

    /** userCouponsId to transferUserId: an unused, unexpired, transferable coupon changes hands. */
    private Object transfer(Call call) {
        User user = call.user();
        Map<String, Object> coupon = own(call, user, call.require("userCouponsId", "优惠券不存在"));
        String to = call.require("transferUserId", "请输入对方手机号");
        User receiver = to.matches("\\d+") ? call.store().userById(Long.parseLong(to)) : null;
        if (receiver == null) {
            throw new Refused("用户不存在");
        }
        if (receiver == user) {
            throw new Refused("不能赠送自己");
        }
        if (!"0".equals(String.valueOf(coupon.get("state"))) || expired(coupon)) {
            throw new Refused("优惠券不可用");
        }
        if (!"1".equals(String.valueOf(coupon.get("couponsTransfer")))) {
            throw new Refused("该优惠券不可转赠");
        }
        call.store().records(user, COUPONS).remove(coupon);
        coupon.put("transferFrom", String.valueOf(user.id));
        call.store().records(receiver, COUPONS).add(0, coupon);
        return null;
    }

    /** couponsType: the kinds of that type in vip.json (7: the members' coupons the vip tab shows). */
    private Object couponsByType(Call call) {
        String type = call.require("couponsType", "couponsType不能为空");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> kind : call.server.data().list("vip", COUPONS)) {
            if (type.equals(kind.get("couponsType"))) {
                out.add(DataSet.pick(kind, "couponsId", "couponsName", "couponsType", "deduction", "minimumCharge"));
            }
        }
        return out;
    }

    /** phoneNum: the user of that number; an unknown number answers no data. */
    private Object userByMobile(Call call) {
        call.user();
        User found = call.store().userByMobile(call.require("phoneNum", "请输入手机号"));
        if (found == null) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(found.id));
        data.put("nickName", found.nickName);
        data.put("mobile", found.mobile);
        data.put("avatar", found.avatar);
        return data;
    }

    // ---- membership ----

    private static final String MEMBERSHIP = "membership";

    private static Map<String, Object> rule(ShopServer server, String id) {
        for (Map<String, Object> rule : server.data().list("vip", "memberRules")) {
            if (rule.get("id").equals(id)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * The user's membership record, or null when never a member; a membership order paid since
     * the last look makes (or extends) it, with the package's coupons and beans.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> membership(ShopServer server, User user) {
        Store store = server.store();
        List<Map<String, Object>> kept = store.records(user, MEMBERSHIP);
        for (Map<String, Object> order : store.records(user, "orders")) {
            if ("3".equals(order.get("orderSource")) && order.get("ruleId") != null && order.get("payTime") != null && order.get("joined") == null) {
                order.put("joined", "1");
                Map<String, Object> rule = rule(server, (String) order.get("ruleId"));
                boolean renewing = !kept.isEmpty();
                Date now = new Date();
                if (kept.isEmpty()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("becomeTime", format(now));
                    m.put("expireTime", format(now));
                    kept.add(m);
                }
                Map<String, Object> m = kept.get(0);
                Date from = ((String) m.get("expireTime")).compareTo(format(now)) > 0 ? parse((String) m.get("expireTime")) : now;
                m.put("expireTime", format(new Date(from.getTime() + Long.parseLong((String) rule.get("days")) * 86400000L)));
                for (Object couponsId : (List<Object>) rule.get(renewing ? "couponsContinue" : "couponsStart")) {
                    give(store, user, kindIn(server, couponsId));
                }
                BeanArea.beans(store, user, true, ((Number) rule.get(renewing ? "intimacyContinue" : "intimacyStart")).intValue(),
                        renewing ? "续费会员" : "开通会员");
            }
        }
        if (kept.isEmpty()) {
            return null;
        }
        user.friendsQualified = ((String) kept.get(0).get("expireTime")).compareTo(format(new Date())) > 0 ? 1 : 0;
        return kept.get(0);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time);
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The growth that an order gives: once paid, one point a yuan of what was paid. */
    public static int growthOf(Map<String, Object> order) {
        return order.get("payTime") == null ? 0 : new java.math.BigDecimal(order.get("totalAmt").toString()).intValue();
    }

    /** The growth log: a paid order gives its growth. */
    private static List<Map<String, Object>> growth(ShopServer server, User user) {
        List<Map<String, Object>> log = new ArrayList<>();
        for (Map<String, Object> order : server.store().records(user, "orders")) {
            int points = growthOf(order);
            if (points > 0) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("flowType", "1");
                item.put("growthType", "1");
                item.put("growth", String.valueOf(points));
                item.put("text", "3".equals(order.get("orderSource")) && order.get("ruleId") != null ? "开通会员" : "购物消费");
                item.put("createTime", order.get("payTime"));
                log.add(item);
            }
        }
        return log;
    }

    /** The fields of /app/user/get that the vip tab, the membership and growth screens read. */
    private static void memberFields(ShopServer server, User user, Map<String, Object> fields) {
        Map<String, Object> m = membership(server, user);
        int growth = 0;
        for (Map<String, Object> item : growth(server, user)) {
            growth += Integer.parseInt((String) item.get("growth"));
        }
        List<Map<String, Object>> levels = server.data().list("vip", "levels");
        Map<String, Object> level = levels.get(0);
        for (Map<String, Object> l : levels) {
            String[] range = ((String) l.get("range")).split("~");
            if (growth >= Integer.parseInt(range[0]) && growth <= Integer.parseInt(range[1])) {
                level = l;
            }
        }
        for (int i = 0; i < levels.size(); i++) {
            fields.put("level" + (i + 1), levels.get(i).get("range"));
        }
        fields.put("growth", growth);
        fields.put("friendsQualifiedLevel", level.get("level"));
        fields.put("memberLevel", level.get("name"));
        fields.put("intimacyName", level.get("name"));
        fields.put("friendsQualified", user.friendsQualified);
        fields.putIfAbsent("bonusLevel", 0);
        fields.put("memberPrice", server.data().list("vip", "memberRules").get(0).get("money"));
        if (m == null) {
            fields.put("overdueDay", 0);
        } else {
            fields.put("memberBecomeTime", m.get("becomeTime"));
            fields.put("memberExpireTime", m.get("expireTime"));
            long days = (System.currentTimeMillis() - parse((String) m.get("expireTime")).getTime()) / 86400000L;
            fields.put("overdueDay", days);
        }
    }

    private static List<Map<String, Object>> couponsOf(ShopServer server, Object ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            out.add(DataSet.pick(kindIn(server, id), "couponsId", "couponsName", "couponsPattern", "deduction", "minimumCharge"));
        }
        return out;
    }

    /** The packages, each with the coupons that come with joining (Start) and renewing (Continue). */
    private Object memberRules(Call call) {
        call.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rule : call.server.data().list("vip", "memberRules")) {
            Map<String, Object> item = DataSet.pick(rule, "id", "title", "days", "money", "remark", "intimacyStart",
                    "intimacyContinue", "firstCouponsMoney", "renewCouponsMoney");
            item.put("couponsListStart", couponsOf(call.server, rule.get("couponsStart")));
            item.put("couponsListContinue", couponsOf(call.server, rule.get("couponsContinue")));
            out.add(item);
        }
        return out;
    }

    /**
     * ruleId: an unpaid membership order at the package's price; result "0" with its orderNo, or
     * result "1" with a hint when the package is not for this user (3 is for first joining only).
     */
    private Object memberCard(Call call) {
        User user = call.user();
        Map<String, Object> rule = rule(call.server, call.require("ruleId", "请选择套餐"));
        if (rule == null) {
            throw new Refused("套餐不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (rule.containsKey("firstOnly") && membership(call.server, user) != null) {
            data.put("result", "1");
            data.put("hint", "此套餐不支持续费!");
            return data;
        }
        long id = call.store().nextId();
        String now = format(new Date());
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", String.valueOf(id));
        order.put("orderNo", now.replaceAll("\\D", "") + id);
        order.put("userId", String.valueOf(user.id));
        order.put("orderState", 1);
        order.put("isPaying", "0");
        order.put("orderSource", "3");
        order.put("ruleId", rule.get("id"));
        order.put("goodAmt", rule.get("money"));
        order.put("totalAmt", rule.get("money"));
        order.put("createTime", now);
        order.put("details", new ArrayList<>());
        order.put("logistics", new ArrayList<>());
        call.store().records(user, "orders").add(order);
        data.put("result", "0");
        data.put("orderNo", order.get("orderNo"));
        return data;
    }

    private Object growthLog(Call call) {
        return call.page(growth(call.server, call.user()));
    }

    /** The member code that the vip tab's code dialog shows as text and QR. */
    private Object userCode(Call call) {
        User user = call.user();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userCode", String.format("%012d", user.id));
        data.put("userCodeQr", "/qrcode/member/" + user.id + ".png");
        return data;
    }

    /** type: the gift banners of that type (2: the vip and My tabs'). */
    private Object gifts(Call call) {
        String type = call.require("type", "type不能为空");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> gift : call.server.data().list("vip", "gifts")) {
            if (type.equals(gift.get("type"))) {
                out.add(DataSet.pick(gift, "bannerType", "giftsImageUrl", "giftsUrl"));
            }
        }
        return out;
    }

    // ---- shared ----

}
