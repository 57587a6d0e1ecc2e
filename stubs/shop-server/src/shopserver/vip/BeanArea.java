/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): beans (亲密豆) earned
 * and spent: sign-in, newbie tasks, the log and ranking, goods bought with beans, the lottery
 * and the drinks' exchange codes.
 */
package shopserver.vip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.DataSet;
import shopserver.Area;
import shopserver.Call;
import shopserver.Json;
import shopserver.Refused;
import shopserver.ShopServer;
import shopserver.Store;
import shopserver.User;
import shopserver.address.AddressArea;

/**
 * From data/vip.json: "beanRules" (the task rules; type 2 is the sign-in with its points a day of
 * the week's streak, "7" the seventh day's extra as "min~max"; 52 the newbie box),
 * "exchangeGoods", "turntable" (cost, free draws a day, prizes with their odds) and "drinks"
 * (products and free exchanges a month for members). Kept per user: "beans" (the log: flowType
 * 1 in, 2 out, intimacyNumber, text, createTime; the total is their sum), "signs" (date, point,
 * extraPoint, persistentDays, createTime), "newTaskAward", "draws" (the lottery's records),
 * "awardOrders" (goods won, to be sent to an address), "coffeeCodes"; exchange orders go to
 * "orders" with activityType "4". What beans pay for at checkout is the order area's intimacyRule.
 */
public class BeanArea implements Area {

    public static final String BEANS = "beans";
    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void register(ShopServer server) {
        server.addUserFields((user, fields) -> {
            int total = total(server.store(), user);
            fields.put("intimacyNumber", total);
            fields.put("intimacyNumberPast", 0);
            // the order area's rule of what beans pay for; the beans it carries are these
            @SuppressWarnings("unchecked")
            Map<String, Object> rule = (Map<String, Object>) fields.get("intimacyRule");
            if (rule != null) {
                rule.put("intimacyNumber", total);
                rule.put("activityIntimacy", turntable(server).get("intimacy"));
            }
        });
        server.route("/app/intimacy/rules", c -> c.server.data().list("vip", "beanRules"));
        server.route("/app/intimacy/sign", this::sign);
        server.route("/app/intimacy/signLog", this::signLog);
        server.route("/app/intimacy/userRealizeDegree", this::realizeDegree);
        server.route("/app/intimacy/newTaskAward", this::newTaskAward);
        server.route("/app/intimacy/logList", c -> c.page(c.store().records(c.user(), BEANS)));
        server.route("/app/intimacy/ranks", this::ranks);
        server.route("/app/intimacy/getExchangeableGoods", this::exchangeable);
        server.route("/app/order/placeExchangeable1", this::exchange);
        server.route("/app/lottery/turntableList", this::turntableList);
        server.route("/app/lottery/turntableWinner", this::draw);
        server.route("/app/lottery/turntableWinnerLog", c -> c.page(c.store().records(c.user(), "draws")));
        server.route("/app/lottery/plturntableWinnerLog", this::ticker);
        server.route("/app/awardTurntableOrder/list", c -> c.store().records(c.user(), "awardOrders"));
        server.route("/app/awardTurntableOrder/modify", this::awardAddress);
        server.route("/app/awardTurntableOrder/submit", this::awardAddress);
        server.route("/app/awardTurntableOrder/getDelivery", this::delivery);
        server.route("/app/coffee/getProducts", this::drinks);
        server.route("/app/coffee/getCoffeeCode", this::coffeeCode);
        server.route("/app/coffee/deleteCoffeeCode", this::deleteCoffeeCode);
        server.route("/app/order/drinkOrderList", this::drinkOrders);
    }

    // ---- beans ----

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** The user's beans: what came in less what went out. */
    public static int total(Store store, User user) {
        int total = 0;
        for (Map<String, Object> entry : store.records(user, BEANS)) {
            int n = ((Number) entry.get("intimacyNumber")).intValue();
            total += "1".equals(entry.get("flowType")) ? n : -n;
        }
        return total;
    }

    /** Adds (in) or takes (out, refused when short) beans, with the log's line. */
    public static void beans(Store store, User user, boolean in, int number, String text) {
        if (!in && total(store, user) < number) {
            throw new Refused("亲密豆不足");
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", String.valueOf(store.nextId()));
        entry.put("flowType", in ? "1" : "2");
        entry.put("intimacyNumber", number);
        entry.put("text", text);
        entry.put("createTime", now(TIME));
        store.records(user, BEANS).add(0, entry);
    }

    private static Map<String, Object> rule(ShopServer server, int type) {
        for (Map<String, Object> rule : server.data().list("vip", "beanRules")) {
            if (((Number) rule.get("intimacyChangeType")).intValue() == type) {
                return rule;
            }
        }
        throw new IllegalStateException("no bean rule " + type);
    }

    /** The signs of the running streak (ending today or yesterday) in this week of it, oldest first. */
    private static List<Map<String, Object>> streak(Store store, User user) {
        List<Map<String, Object>> signs = store.records(user, "signs");
        List<Map<String, Object>> run = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat(DAY);
        if (signs.isEmpty() || !signs.get(0).get("date").equals(f.format(day.getTime()))) {
            day.add(Calendar.DATE, -1);
        }
        for (Map<String, Object> sign : signs) {
            if (!sign.get("date").equals(f.format(day.getTime()))) {
                break;
            }
            run.add(0, sign);
            day.add(Calendar.DATE, -1);
        }
        return new ArrayList<>(run.subList((run.size() - 1) / 7 * 7 < 0 ? 0 : (run.size() - 1) / 7 * 7, run.size()));
    }

    /** Once a day: the points of the streak's day, and on its seventh day the extra in its range. */
    private Object sign(Call call) {
        User user = call.user();
        Store store = call.store();
        List<Map<String, Object>> signs = store.records(user, "signs");
        String today = now(DAY);
        if (!signs.isEmpty() && signs.get(0).get("date").equals(today)) {
            throw new Refused("今日已签到");
        }
        int days = streak(store, user).size() % 7 + 1;
        @SuppressWarnings("unchecked")
        Map<String, Object> points = (Map<String, Object>) Json.parse((String) rule(call.server, 2).get("signRule"));
        int point = Integer.parseInt((String) points.get(String.valueOf(days - 1)));
        int extra = 0;
        if (days == 7) {
            String[] range = ((String) points.get("7")).split("~");
            int min = Integer.parseInt(range[0]);
            extra = min + call.server.random().nextInt(Integer.parseInt(range[1]) - min + 1);
        }
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("date", today);
        sign.put("createTime", now(TIME));
        sign.put("point", String.valueOf(point));
        sign.put("extraPoint", String.valueOf(extra));
        sign.put("persistentDays", String.valueOf(days));
        signs.add(0, sign);
        beans(store, user, true, point + extra, "每日签到");
        return null;
    }

    private Object signLog(Call call) {
        User user = call.user();
        List<Map<String, Object>> signs = call.store().records(user, "signs");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("todaySigned", !signs.isEmpty() && signs.get(0).get("date").equals(now(DAY)));
        List<Map<String, Object>> logs = new ArrayList<>();
        for (Map<String, Object> sign : streak(call.store(), user)) {
            logs.add(DataSet.pick(sign, "createTime", "point", "extraPoint", "persistentDays"));
        }
        data.put("signLogs", logs);
        return data;
    }

    /** The newbie tasks and the others, 1 when done, worked out from the user and the records. */
    private static Map<String, Object> degree(ShopServer server, User user) {
        Store store = server.store();
        int paid = 0;
        int paidThisMonth = 0;
        int memberOrders = 0;
        for (Map<String, Object> order : store.records(user, "orders")) {
            if (order.get("payTime") != null) {
                if ("3".equals(order.get("orderSource")) && order.get("ruleId") != null) {
                    memberOrders++;
                } else {
                    paid++;
                    paidThisMonth += ((String) order.get("payTime")).startsWith(now("yyyy-MM")) ? 1 : 0;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("noobTask", store.records(user, "newTaskAward").isEmpty() ? 0 : 1);
        data.put("perfectData", user.gender != 0 && !user.birthday.isEmpty() && !user.avatar.isEmpty() ? 1 : 0);
        data.put("cityExpert", user.areaCity.isEmpty() ? 0 : 1);
        data.put("becomeMember", VipArea.membership(server, user) == null ? 0 : 1);
        data.put("attention", 0);
        data.put("firstOrder", paid > 0 ? 1 : 0);
        data.put("userGoodOrder", paid);
        data.put("becomeRecommend", 0);
        data.put("monthGoodOrderNum", paidThisMonth);
        data.put("userMemberOrder", memberOrders);
        data.put("inviteMember", 0);
        return data;
    }

    private Object realizeDegree(Call call) {
        return degree(call.server, call.user());
    }

    /** The newbie box: its beans once the four newbie tasks are done, once; a refusal's text is in data. */
    private Object newTaskAward(Call call) {
        User user = call.user();
        Map<String, Object> done = degree(call.server, user);
        if (((Number) done.get("noobTask")).intValue() != 0) {
            throw new Refused("新手礼包已领取").textInData();
        }
        for (String task : new String[]{"perfectData", "cityExpert", "becomeMember", "attention"}) {
            if (((Number) done.get(task)).intValue() == 0) {
                throw new Refused("新手任务未全部完成").textInData();
            }
        }
        int number = ((Number) rule(call.server, 52).get("intimacyNumber")).intValue();
        beans(call.store(), user, true, number, "新手礼包");
        call.store().records(user, "newTaskAward").add(new LinkedHashMap<>());
        return "领取成功";
    }

    /** type 0: beans gained in the last seven days; 1: all beans held. Highest first. */
    private Object ranks(Call call) {
        call.user();
        boolean week = "0".equals(call.param("type"));
        String since = new SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() - 7 * 86400000L));
        List<Map<String, Object>> out = new ArrayList<>();
        Store store = call.store();
        for (User user : store.users()) {
            int number = 0;
            if (week) {
                for (Map<String, Object> entry : store.records(user, BEANS)) {
                    if ("1".equals(entry.get("flowType")) && ((String) entry.get("createTime")).compareTo(since) >= 0) {
                        number += ((Number) entry.get("intimacyNumber")).intValue();
                    }
                }
            } else {
                number = total(store, user);
            }
            if (number > 0) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", String.valueOf(user.id));
                item.put("nickName", user.nickName);
                item.put("avatar", user.avatar);
                item.put("intimacyNumber", String.valueOf(number));
                out.add(item);
            }
        }
        out.sort((a, b) -> Integer.parseInt((String) b.get("intimacyNumber")) - Integer.parseInt((String) a.get("intimacyNumber")));
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map<String, Object> item : out) {
            fields.clear();
            for (java.util.function.BiConsumer<User, Map<String, Object>> f : call.server.userFields()) {
                f.accept(store.userById(Long.parseLong((String) item.get("id"))), fields);
            }
            item.put("memberLevel", fields.get("memberLevel"));
            item.put("intimacyName", fields.get("intimacyName"));
        }
        return out;
    }

    // ---- goods bought with beans ----

    private static Map<String, Object> exchangeGood(Call call, Object id) {
        for (Map<String, Object> good : call.server.data().list("vip", "exchangeGoods")) {
            if (good.get("id").equals(String.valueOf(id))) {
                return good;
            }
        }
        throw new Refused("商品不存在");
    }

    private static int exchanged(Call call, User user, Object id) {
        int count = 0;
        for (Map<String, Object> order : call.store().records(user, "orders")) {
            if ("4".equals(order.get("activityType"))) {
                for (Object line : (List<?>) order.get("details")) {
                    Map<?, ?> l = (Map<?, ?>) line;
                    count += l.get("skuId").equals(id) ? ((Number) l.get("num")).intValue() : 0;
                }
            }
        }
        return count;
    }

    /** shopId: the goods beans buy there, with their state (0 open, 1 none left, 2 the limit reached). */
    private Object exchangeable(Call call) {
        User user = call.user();
        String shopId = call.param("shopId") == null ? "1" : call.param("shopId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> good : call.server.data().list("vip", "exchangeGoods")) {
            Map<String, Object> item = DataSet.pick(good, "id", "goodName", "imageUrl", "propertiesValue",
                    "exchangeableIntimacy", "realPrice", "originPrice", "restrictOrderCount");
            int stock = ((Number) good.get("stock")).intValue();
            int limit = ((Number) good.get("restrictOrderCount")).intValue();
            item.put("stock", String.valueOf(stock));
            item.put("shopId", shopId);
            item.put("exchangeState", stock <= 0 ? "1" : exchanged(call, user, good.get("id")) >= limit ? "2" : "0");
            out.add(item);
        }
        return out;
    }

    /**
     * skuStr ([{skuId, num}]), addressId, shopId: an order sent to the address, paid with beans
     * (taken now; refused when short); an order with money still due waits to be paid.
     */
    private Object exchange(Call call) {
        User user = call.user();
        Store store = call.store();
        Map<String, Object> address = AddressArea.find(user, call, call.require("addressId", "请选择收货地址"));
        List<?> wanted = (List<?>) Json.parse(call.require("skuStr", "请选择兑换商品"));
        if (wanted.isEmpty()) {
            throw new Refused("请选择兑换商品");
        }
        int beans = 0;
        java.math.BigDecimal money = java.math.BigDecimal.ZERO;
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Object w : wanted) {
            Map<?, ?> want = (Map<?, ?>) w;
            Map<String, Object> good = exchangeGood(call, want.get("skuId"));
            int num = ((Number) want.get("num")).intValue();
            if (num <= 0 || num > ((Number) good.get("stock")).intValue()) {
                throw new Refused("库存不足");
            }
            if (exchanged(call, user, good.get("id")) + num > ((Number) good.get("restrictOrderCount")).intValue()) {
                throw new Refused("已达兑换上限");
            }
            beans += Integer.parseInt((String) good.get("exchangeableIntimacy")) * num;
            money = money.add(new java.math.BigDecimal((String) good.get("realPrice")).multiply(java.math.BigDecimal.valueOf(num)));
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("goodId", good.get("id"));
            line.put("skuId", good.get("id"));
            line.put("goodName", good.get("goodName"));
            line.put("imageUrl", good.get("imageUrl"));
            line.put("picUrl", good.get("imageUrl"));
            line.put("propertyValues", good.get("propertiesValue"));
            line.put("realPrice", good.get("realPrice"));
            line.put("originPrice", good.get("originPrice"));
            line.put("num", num);
            line.put("goodNum", num);
            lines.add(line);
        }
        beans(store, user, false, beans, "亲密豆兑换");
        for (Map<String, Object> line : lines) {
            Map<String, Object> good = exchangeGood(call, line.get("skuId"));
            good.put("stock", ((Number) good.get("stock")).intValue() - ((Number) line.get("num")).intValue());
        }
        long id = store.nextId();
        String now = now(TIME);
        boolean due = money.signum() > 0;
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", String.valueOf(id));
        order.put("orderNo", now.replaceAll("\\D", "") + id);
        order.put("userId", String.valueOf(user.id));
        order.put("orderState", due ? 1 : 2);
        order.put("isPaying", "0");
        order.put("activityType", "4");
        order.put("deliveryType", "1");
        order.put("orderDetailType", "1");
        order.put("shopId", call.param("shopId") == null ? "1" : call.param("shopId"));
        order.put("consignee", address.get("name"));
        order.put("phone", address.get("mobileNumber"));
        order.put("province", address.get("province"));
        order.put("city", address.get("city"));
        order.put("district", address.get("district"));
        order.put("address", address.get("address"));
        order.put("receiverAddress", address.get("addressLocation") + "" + address.get("address"));
        order.put("goodAmt", money.setScale(2).toPlainString());
        order.put("freight", "0.00");
        order.put("discountIntimacy", String.valueOf(beans));
        order.put("totalAmt", money.setScale(2).toPlainString());
        order.put("payAmt", money.setScale(2).toPlainString());
        order.put("createTime", now);
        if (!due) {
            order.put("payTime", now);
        }
        order.put("aftersaleState", 0);
        order.put("details", lines);
        order.put("logistics", new ArrayList<>());
        store.records(user, "orders").add(order);
        return order.get("orderNo");
    }

    // ---- the lottery ----

    private static Map<String, Object> turntable(ShopServer server) {
        return server.data().list("vip", "turntable").get(0);
    }

    /** Free draws left today. */
    private static int timesLeft(ShopServer server, User user) {
        int used = 0;
        for (Map<String, Object> draw : server.store().records(user, "draws")) {
            used += "1".equals(draw.get("type")) && ((String) draw.get("createTime")).startsWith(now(DAY)) ? 1 : 0;
        }
        return Math.max(0, ((Number) turntable(server).get("freeTimes")).intValue() - used);
    }

    private static final String[] PRIZE_FIELDS = {"id", "prize", "image", "awardType", "intimacy", "balance", "couponsName"};

    @SuppressWarnings("unchecked")
    private Object turntableList(Call call) {
        User user = call.user();
        Map<String, Object> table = turntable(call.server);
        List<Map<String, Object>> award = new ArrayList<>();
        for (Map<String, Object> prize : (List<Map<String, Object>>) table.get("prizes")) {
            award.add(DataSet.pick(prize, PRIZE_FIELDS));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("award", award);
        data.put("times", timesLeft(call.server, user));
        data.put("intimacy", table.get("intimacy"));
        data.put("activityName", table.get("activityName"));
        data.put("rule", table.get("rule"));
        return data;
    }

    /**
     * type 1 uses a free draw of today's, type 2 pays the table's beans (refused when short); the
     * prize is drawn against the odds with the server's Random and given at once: a coupon, beans,
     * or goods to be sent (an award order waiting for its address).
     */
    @SuppressWarnings("unchecked")
    private Object draw(Call call) {
        User user = call.user();
        Store store = call.store();
        Map<String, Object> table = turntable(call.server);
        String type = call.require("type", "type不能为空");
        if (type.equals("1")) {
            if (timesLeft(call.server, user) <= 0) {
                throw new Refused("今日免费次数已用完");
            }
        } else {
            beans(store, user, false, ((Number) table.get("intimacy")).intValue(), "大转盘抽奖");
        }
        List<Map<String, Object>> prizes = (List<Map<String, Object>>) table.get("prizes");
        int sum = 0;
        for (Map<String, Object> prize : prizes) {
            sum += ((Number) prize.get("odds")).intValue();
        }
        int roll = call.server.random().nextInt(sum);
        Map<String, Object> won = null;
        for (Map<String, Object> prize : prizes) {
            roll -= ((Number) prize.get("odds")).intValue();
            if (roll < 0) {
                won = prize;
                break;
            }
        }
        String awardType = (String) won.get("awardType");
        String now = now(TIME);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("awardId", won.get("id"));
        data.put("awardType", awardType);
        data.put("intimacy", won.get("intimacy"));
        data.put("balance", won.get("balance"));
        if (awardType.equals("2")) {
            VipArea.give(store, user, VipArea.kindIn(call.server, won.get("couponsId")));
        } else if (awardType.equals("3")) {
            beans(store, user, true, Integer.parseInt((String) won.get("intimacy")), "大转盘中奖");
        } else if (awardType.equals("5")) {
            long id = store.nextId();
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("id", String.valueOf(id));
            order.put("userId", String.valueOf(user.id));
            order.put("awardTurntableId", won.get("id"));
            order.put("orderNo", "A" + now.replaceAll("\\D", "") + id);
            order.put("type", awardType);
            order.put("imageUrl", won.get("image"));
            order.put("prize", won.get("prize"));
            order.put("awardTime", now);
            order.put("userName", user.nickName);
            order.put("state", 0);
            store.records(user, "awardOrders").add(0, order);
            data.put("awardOrderNo", order.get("orderNo"));
        }
        Map<String, Object> record = DataSet.pick(won, "prize", "awardType", "intimacy", "balance", "couponsName", "image");
        record.put("id", String.valueOf(store.nextId()));
        record.put("type", type);
        record.put("createTime", now);
        store.records(user, "draws").add(0, record);
        return data;
    }

    /** Everybody's latest prizes (not the empty ones), for the ticker. */
    private Object ticker(Call call) {
        call.user();
        Store store = call.store();
        List<Map<String, Object>> out = new ArrayList<>();
        for (User user : store.users()) {
            for (Map<String, Object> draw : store.records(user, "draws")) {
                if (!"1".equals(draw.get("awardType"))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("nickName", user.nickName);
                    item.put("avatar", user.avatar);
                    item.put("loMsg", "抽中了" + draw.get("prize"));
                    item.put("payTime", draw.get("createTime"));
                    item.put("currentTime", now(TIME));
                    out.add(item);
                }
            }
        }
        out.sort((a, b) -> ((String) b.get("payTime")).compareTo((String) a.get("payTime")));
        return out.size() > 20 ? new ArrayList<>(out.subList(0, 20)) : out;
    }

    private static Map<String, Object> awardOrder(Call call, User user) {
        String orderNo = call.require("orderNo", "订单号不能为空");
        for (Map<String, Object> order : call.store().records(user, "awardOrders")) {
            if (orderNo.equals(order.get("orderNo"))) {
                return order;
            }
        }
        throw new Refused("订单不存在");
    }

    /** orderNo and addressId: where the prize goes, until it is sent. */
    private Object awardAddress(Call call) {
        User user = call.user();
        Map<String, Object> order = awardOrder(call, user);
        if (order.get("deliveryNo") != null) {
            throw new Refused("奖品已发货");
        }
        Map<String, Object> address = AddressArea.find(user, call, call.require("addressId", "请选择收货地址"));
        order.put("userAddressId", address.get("id"));
        order.put("receiverConsignee", address.get("name"));
        order.put("receiverPhone", address.get("mobileNumber"));
        order.put("receiverDistrict", address.get("province") + "" + address.get("city") + address.get("district"));
        order.put("receiverAddress", address.get("address"));
        order.put("state", 1);
        return null;
    }

    private Object delivery(Call call) {
        Map<String, Object> order = awardOrder(call, call.user());
        if (order.get("deliveryNo") == null) {
            throw new Refused("奖品尚未发货");
        }
        return DataSet.pick(order, "deliveryCom", "deliveryNo");
    }

    // ---- drinks ----

    private static String shopName(Call call, String shopId) {
        for (Map<String, Object> shop : call.server.data().list("goods", "shops")) {
            if (String.valueOf(shop.get("id")).equals(shopId)) {
                return (String) shop.get("shopName");
            }
        }
        throw new Refused("门店不存在");
    }

    /** Free exchanges left this month: members only. */
    private static int drinkTimes(Call call, User user) {
        if (VipArea.membership(call.server, user) == null || user.friendsQualified == 0) {
            return 0;
        }
        int used = 0;
        for (Map<String, Object> code : call.store().records(user, "coffeeCodes")) {
            used += "1".equals(String.valueOf(code.get("exchangeType"))) && ((String) code.get("time")).startsWith(now("yyyy-MM")) ? 1 : 0;
        }
        return Math.max(0, ((Number) call.server.data().list("vip", "drinks").get(0).get("monthlyTimes")).intValue() - used);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> products(Call call) {
        return (List<Map<String, Object>>) call.server.data().list("vip", "drinks").get(0).get("products");
    }

    /** shopId and productType: the drinks of that type, and the free exchanges left this month. */
    private Object drinks(Call call) {
        User user = call.user();
        String shopId = call.require("shopId", "请选择门店");
        String shopName = shopName(call, shopId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> product : products(call)) {
            if (product.get("productType").equals(call.param("productType"))) {
                Map<String, Object> item = DataSet.pick(product, "productPid", "productName", "productUrl", "productType",
                        "propertyValue", "intimacy", "productPrice");
                item.put("shopId", shopId);
                item.put("shopName", shopName);
                list.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("times", String.valueOf(drinkTimes(call, user)));
        data.put("list", list);
        return data;
    }

    /**
     * Without productPid: the user's codes of that type at the shop. With it (members only): a new
     * code, on a free exchange of the month or else for the drink's beans.
     */
    private Object coffeeCode(Call call) {
        User user = call.user();
        Store store = call.store();
        String shopId = call.require("shopId", "请选择门店");
        String productPid = call.param("productPid");
        if (productPid != null) {
            Map<String, Object> product = null;
            for (Map<String, Object> p : products(call)) {
                product = p.get("productPid").equals(productPid) ? p : product;
            }
            if (product == null) {
                throw new Refused("商品不存在");
            }
            if (VipArea.membership(call.server, user) == null || user.friendsQualified == 0) {
                throw new Refused("会员专享,请先开通会员");
            }
            boolean free = drinkTimes(call, user) > 0;
            int intimacy = ((Number) product.get("intimacy")).intValue();
            if (!free) {
                if (intimacy <= 0) {
                    throw new Refused("可兑换次数为0啦~");
                }
                beans(store, user, false, intimacy, "兑换" + product.get("productName"));
            }
            long id = store.nextId();
            Map<String, Object> code = new LinkedHashMap<>();
            code.put("coffeeCode", String.format("%010d", id * 7919L % 10000000000L));
            code.put("productPid", productPid);
            code.put("productType", product.get("productType"));
            code.put("productName", product.get("productName"));
            code.put("drinkName", product.get("productName"));
            code.put("productUrl", product.get("productUrl"));
            code.put("shopId", shopId);
            code.put("shopName", shopName(call, shopId));
            code.put("exchangeType", free ? 1 : 2);
            code.put("intimacy", free ? 0 : intimacy);
            code.put("state", 1);
            code.put("time", now(TIME));
            store.records(user, "coffeeCodes").add(0, code);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> code : store.records(user, "coffeeCodes")) {
            if (code.get("shopId").equals(shopId) && String.valueOf(code.get("productType")).equals(call.param("productType"))) {
                out.add(DataSet.pick(code, "coffeeCode", "intimacy", "productName", "shopName", "state"));
            }
        }
        return out;
    }

    /** coffeeCode: an unused code is given up; the beans it took come back. */
    private Object deleteCoffeeCode(Call call) {
        User user = call.user();
        String wanted = call.require("coffeeCode", "兑换码不存在");
        for (Map<String, Object> code : call.store().records(user, "coffeeCodes")) {
            if (code.get("coffeeCode").equals(wanted)) {
                if (((Number) code.get("state")).intValue() != 1) {
                    throw new Refused("兑换码已使用");
                }
                call.store().records(user, "coffeeCodes").remove(code);
                int intimacy = ((Number) code.get("intimacy")).intValue();
                if (intimacy > 0) {
                    beans(call.store(), user, true, intimacy, "兑换码返还");
                }
                return null;
            }
        }
        throw new Refused("兑换码不存在");
    }

    /** The user's exchanges (the codes taken), newest first. */
    private Object drinkOrders(Call call) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> code : call.store().records(call.user(), "coffeeCodes")) {
            Map<String, Object> item = DataSet.pick(code, "exchangeType", "productUrl", "shopName", "time", "drinkName");
            item.put("intimacy", String.valueOf(code.get("intimacy")));
            item.put("code", code.get("coffeeCode"));
            out.add(item);
        }
        return call.page(out);
    }
}
