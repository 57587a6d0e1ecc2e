/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): group buying.
 */
package shopserver.group;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.Area;
import shopserver.Call;
import shopserver.Refused;
import shopserver.ShopServer;
import shopserver.Store;
import shopserver.User;

/**
 * Group goods are goods.json's "groupBookings" (goodId, skuId, groupBookingPrice,
 * groupBookingNumber). A shopper's place in a group is a Store record of kind "groupBookings"
 * (id, commanderId, goodId, skuId, cartId): made when the group's line goes into the cart
 * (groupBookingTobuy, after isCanGroupBooking has said yes), and a member once the order area has
 * made an order of that cart line (kind "orders", activityType "5"); the member has paid once the
 * order has left state 1 (the order is given the group's commanderId once the group paths have
 * seen it). The one who opens a group is its commander: the group's id
 * (commanderId) is the id of that record. groups.json holds groups other shoppers opened and paid
 * (hoursLeft of the 24 a group has to fill). A group is open (orderState 6) until it is full of
 * paid members (then 2, formed) or its time is up (7, failed). Opening and joining a group are
 * for members (friendsQualified not 0), as the app asks.
 */
public class GroupArea implements Area {

    public static final String GROUP_BOOKINGS = "groupBookings";
    private static final String INTENT = "groupBookingIntent";
    private static final long HOURS = 24;

    private ShopServer server;

    @Override
    public void register(ShopServer server) {
        this.server = server;
        long now = System.currentTimeMillis();
        for (Map<String, Object> seed : server.data().list("groups", "groups")) {
            String opened = time(now - (HOURS - ((Number) seed.get("hoursLeft")).longValue()) * 3600000L);
            String commanderId = null;
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> members = (List<Map<String, Object>>) seed.get("members");
            for (Map<String, Object> member : members) {
                User user = server.store().userByMobile((String) member.get("mobile"));
                if (user == null) {
                    user = server.store().addUser((String) member.get("mobile"));
                    user.nickName = (String) member.get("nickName");
                }
                Map<String, Object> record = new LinkedHashMap<>();
                long id = server.store().nextId();
                commanderId = commanderId == null ? String.valueOf(id) : commanderId;
                record.put("id", String.valueOf(id));
                record.put("commanderId", commanderId);
                record.put("goodId", seed.get("goodId"));
                record.put("skuId", seed.get("skuId"));
                record.put("orderNo", "G" + id);
                record.put("createTime", opened);
                server.store().records(user, GROUP_BOOKINGS).add(record);
            }
        }
        server.route("/app/good/isCanGroupBooking", this::isCan);
        server.route("/app/good/cart/groupBookingTobuy", this::toBuy);
        server.route("/app/good/selectGroupBookingList", this::openGroups);
        server.route("/app/good/selectRecommendGroupBooking", this::recommend);
        server.route("/app/order/groupBookingDetails", this::details);
        server.route("/app/order/getMyGroupBookingList", this::myGroups);
    }

    // ---- paths ----

    /**
     * goodId, skuId and, to join, commanderId: data.data.resurt "0" when the user may open or
     * join, otherwise "1" with the hint the app shows.
     */
    private Object isCan(Call call) {
        User user = call.user();
        String goodId = call.require("goodId", "商品不存在");
        String skuId = call.require("skuId", "请选择规格");
        String commanderId = call.param("commanderId");
        String hint = null;
        if (offer(goodId, skuId) == null) {
            hint = "该商品暂无拼团";
        } else if (user.friendsQualified == 0) {
            hint = "开团、参团仅限会员";
        } else if (commanderId != null) {
            Group group = group(commanderId);
            if (group == null || !group.goodId.equals(goodId)) {
                hint = "该团不存在";
            } else if (group.member(user) != null) {
                hint = "您已在该团中";
            } else if (group.state() != 6) {
                hint = group.state() == 7 ? "该团已结束" : "该团已满";
            } else if (group.members.size() >= group.size) {
                hint = "该团人数已满，请稍后再试";
            }
        }
        List<Map<String, Object>> intent = call.store().records(user, INTENT);
        intent.clear();
        if (hint == null) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("goodId", goodId);
            record.put("skuId", skuId);
            record.put("commanderId", commanderId);
            intent.add(record);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("resurt", hint == null ? "0" : "1");
        result.put("hint", hint == null ? "" : hint);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", result);
        return data;
    }

    /**
     * goodId, skuId, num: a cart line of the group good, for the group that isCanGroupBooking
     * last allowed; answers the line's id (the shopCartIds of the order).
     */
    private Object toBuy(Call call) {
        User user = call.user();
        Store store = call.store();
        String goodId = call.require("goodId", "商品不存在");
        String skuId = call.require("skuId", "请选择规格");
        Map<String, Object> intent = null;
        for (Map<String, Object> record : store.records(user, INTENT)) {
            if (goodId.equals(record.get("goodId")) && skuId.equals(record.get("skuId"))) {
                intent = record;
            }
        }
        if (intent == null) {
            throw new Refused("请先确认能否拼团");
        }
        store.records(user, INTENT).clear();
        int num = Integer.parseInt(call.require("num", "请选择数量"));
        if (num <= 0) {
            throw new Refused("购买数量有误");
        }
        Map<String, Object> line = new LinkedHashMap<>();
        long cartId = store.nextId();
        line.put("id", cartId);
        line.put("goodId", goodId);
        line.put("skuId", skuId);
        line.put("num", num);
        line.put("shopId", "1");
        line.put("activityType", "5");
        line.put("groupBookingPrice", offer(goodId, skuId).get("groupBookingPrice"));
        store.records(user, "cart").add(line);
        Map<String, Object> record = new LinkedHashMap<>();
        String id = String.valueOf(store.nextId());
        record.put("id", id);
        record.put("commanderId", intent.get("commanderId") == null ? id : intent.get("commanderId"));
        record.put("goodId", goodId);
        record.put("skuId", skuId);
        record.put("cartId", String.valueOf(cartId));
        store.records(user, GROUP_BOOKINGS).add(record);
        return String.valueOf(cartId);
    }

    /** goodId, offset, limit: the good's open groups with their commander and seats left. */
    private Object openGroups(Call call) {
        String goodId = call.require("goodId", "商品不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Group group : groups()) {
            if (group.goodId.equals(goodId) && group.state() == 6) {
                Member commander = group.members.get(0);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("commanderId", group.id);
                row.put("userId", String.valueOf(commander.user.id));
                row.put("nickName", commander.user.nickName);
                row.put("avatar", commander.user.avatar);
                row.put("skuId", group.skuId);
                row.put("orderNo", commander.orderNo);
                row.put("finalTime", group.finalTime());
                row.put("residue", String.valueOf(group.size - group.paid()));
                rows.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userList", call.page(rows));
        data.put("number", String.valueOf(rows.size()));
        data.put("currentTime", time(System.currentTimeMillis()));
        return data;
    }

    /** shopId, offset, limit: the group goods, each with the number of its paid members. */
    private Object recommend(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> offer : server.data().list("goods", "groupBookings")) {
            rows.add(good(offer));
        }
        return call.page(rows);
    }

    /** commanderId: the group as a good with its state and times, and its members. */
    private Object details(Call call) {
        Group group = group(call.require("commanderId", "该团不存在"));
        if (group == null) {
            throw new Refused("该团不存在");
        }
        User caller = call.param("token") == null ? null : call.user();
        Map<String, Object> row = good(offer(group.goodId, group.skuId));
        row.put("orderState", group.state());
        row.put("activityType", 5);
        row.put("createTime", group.createTime);
        row.put("finalTime", group.finalTime());
        row.put("currentTime", time(System.currentTimeMillis()));
        row.put("groupBookingSuccessTime", group.state() == 2 ? group.successTime : "");
        Member own = caller == null ? null : group.member(caller);
        row.put("orderNo", own == null ? "" : own.orderNo);
        List<Map<String, Object>> members = new ArrayList<>();
        for (Member member : group.members) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userId", String.valueOf(member.user.id));
            item.put("nickName", member.user.nickName);
            item.put("avatar", member.user.avatar);
            item.put("commanderId", group.id);
            item.put("orderNo", member.orderNo);
            item.put("isPay", member.paid ? 1 : 0);
            members.add(item);
        }
        List<Map<String, Object>> goods = new ArrayList<>();
        goods.add(row);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("groupBookingList", goods);
        data.put("wxUserList", members);
        return data;
    }

    /**
     * offset, limit: the user's group orders, newest first, as the order area keeps them, with
     * their group and the SKU's retail price (originPrice): state 1 while unpaid, then the group's
     * state (6 open, 2 formed, 7 failed) until the order moves on from "to ship".
     */
    private Object myGroups(Call call) {
        User user = call.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Group group : groups()) {
            Member member = group.member(user);
            if (member == null || member.order == null) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(member.order);
            int state = ((Number) member.order.get("orderState")).intValue();
            if (state == 2) {
                state = group.state();
            }
            row.put("orderState", state);
            row.put("commanderId", group.id);
            row.put("finalTime", group.finalTime());
            row.put("currentTime", time(System.currentTimeMillis()));
            row.put("participation", String.valueOf(group.paid()));
            row.put("groupBookingNumber", String.valueOf(group.size));
            row.put("groupBookingPrice", offer(group.goodId, group.skuId).get("groupBookingPrice"));
            row.put("originPrice", good(offer(group.goodId, group.skuId)).get("originPrice"));
            rows.add(0, row);
        }
        return call.page(rows);
    }

    /** For the goods area: the paid members of the good's groups (one of the good each). */
    public static int achieved(ShopServer server, String goodId) {
        GroupArea area = new GroupArea();
        area.server = server;
        int paid = 0;
        for (Group group : area.groups()) {
            if (group.goodId.equals(goodId)) {
                paid += group.paid();
            }
        }
        return paid;
    }

    // ---- groups as the records and orders make them ----

    private final class Member {
        final User user;
        final Map<String, Object> record;
        /** The order area's order of the member's cart line; null for the data set's members. */
        final Map<String, Object> order;
        final String orderNo;
        final boolean paid;
        final String createTime;

        Member(User user, Map<String, Object> record, Map<String, Object> order) {
            this.user = user;
            this.record = record;
            this.order = order;
            if (order == null) {
                orderNo = (String) record.get("orderNo");
                paid = true;
                createTime = (String) record.get("createTime");
            } else {
                orderNo = (String) order.get("orderNo");
                int state = ((Number) order.get("orderState")).intValue();
                paid = state != 0 && state != 1;
                createTime = (String) order.get("createTime");
            }
        }
    }

    private final class Group {
        final String id;
        final String goodId;
        final String skuId;
        final int size;
        final List<Member> members = new ArrayList<>();
        String createTime;
        String successTime;

        Group(String id, String goodId, String skuId) {
            this.id = id;
            this.goodId = goodId;
            this.skuId = skuId;
            Map<String, Object> offer = offer(goodId, skuId);
            this.size = ((Number) offer.get("groupBookingNumber")).intValue();
        }

        String finalTime() {
            return time(millis(createTime) + HOURS * 3600000L);
        }

        int paid() {
            int paid = 0;
            for (Member member : members) {
                if (member.paid) {
                    paid++;
                }
            }
            return paid;
        }

        /** 6 open, 2 formed (full of paid members), 7 failed (time up first). */
        int state() {
            if (paid() >= size) {
                return 2;
            }
            return System.currentTimeMillis() < millis(createTime) + HOURS * 3600000L ? 6 : 7;
        }

        Member member(User user) {
            for (Member member : members) {
                if (member.user == user) {
                    return member;
                }
            }
            return null;
        }
    }

    /** Every group with a commander who has ordered; the commander first, then by order time. */
    private List<Group> groups() {
        Store store = server.store();
        Map<String, Group> groups = new LinkedHashMap<>();
        List<Member> joined = new ArrayList<>();
        for (User user : store.users()) {
            for (Map<String, Object> record : store.records(user, GROUP_BOOKINGS)) {
                Map<String, Object> order = null;
                if (record.get("cartId") != null) {
                    order = order(store, user, (String) record.get("cartId"));
                    if (order == null || "0".equals(String.valueOf(order.get("orderState")))) {
                        continue;
                    }
                    // The order names its group, as CollageOrderActivity reads it from the order's detail.
                    order.put("commanderId", record.get("commanderId"));
                }
                Member member = new Member(user, record, order);
                if (record.get("id").equals(record.get("commanderId"))) {
                    Group group = new Group((String) record.get("id"), (String) record.get("goodId"),
                            (String) record.get("skuId"));
                    group.members.add(member);
                    group.createTime = member.createTime;
                    groups.put(group.id, group);
                } else {
                    joined.add(member);
                }
            }
        }
        joined.sort((a, b) -> a.createTime.compareTo(b.createTime));
        for (Member member : joined) {
            Group group = groups.get(member.record.get("commanderId"));
            if (group != null) {
                group.members.add(member);
                if (member.paid && group.paid() == group.size && group.successTime == null) {
                    group.successTime = member.createTime;
                }
            }
        }
        return new ArrayList<>(groups.values());
    }

    private Group group(String commanderId) {
        for (Group group : groups()) {
            if (group.id.equals(commanderId)) {
                return group;
            }
        }
        return null;
    }

    /** The user's order (kind "orders") holding the cart line, or null while none does. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> order(Store store, User user, String cartId) {
        for (Map<String, Object> order : store.records(user, "orders")) {
            Object details = order.get("details");
            if (details instanceof List) {
                for (Map<String, Object> line : (List<Map<String, Object>>) details) {
                    if (cartId.equals(String.valueOf(line.get("id")))) {
                        return order;
                    }
                }
            }
        }
        return null;
    }

    // ---- the group goods ----

    private Map<String, Object> offer(String goodId, String skuId) {
        for (Map<String, Object> offer : server.data().list("goods", "groupBookings")) {
            if (offer.get("goodId").equals(goodId) && offer.get("skuId").equals(skuId)) {
                return offer;
            }
        }
        return null;
    }

    /** The group good as CollageWareBean reads it; participation counts its paid members. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> good(Map<String, Object> offer) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Map<String, Object> good : server.data().list("goods", "goods")) {
            if (good.get("id").equals(offer.get("goodId"))) {
                row.put("goodId", good.get("id"));
                row.put("goodName", good.get("goodName"));
                row.put("iconUrl", "/pictures/goods/" + good.get("id") + ".jpg");
                for (Map<String, Object> sku : (List<Map<String, Object>>) good.get("skus")) {
                    if (sku.get("skuId").equals(offer.get("skuId"))) {
                        row.put("skuId", sku.get("skuId"));
                        row.put("originPrice", sku.get("originPrice"));
                        row.put("realPrice", sku.get("realPrice"));
                        StringBuilder values = new StringBuilder();
                        for (List<Object> prop : (List<List<Object>>) sku.get("props")) {
                            values.append(values.length() == 0 ? "" : ",").append(prop.get(1));
                        }
                        row.put("propertyValues", values.toString());
                    }
                }
            }
        }
        row.put("groupBookingPrice", offer.get("groupBookingPrice"));
        row.put("groupBookingNumber", offer.get("groupBookingNumber"));
        row.put("participation", String.valueOf(achieved(server, (String) offer.get("goodId"))));
        return row;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
