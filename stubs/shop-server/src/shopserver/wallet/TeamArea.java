/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): the team a user
 * leads, its orders and statistics, and the referral pages (share images, recommenders, bonuses).
 */
package shopserver.wallet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shopserver.Area;
import shopserver.Call;
import shopserver.Refused;
import shopserver.ShopServer;
import shopserver.Store;
import shopserver.User;

/**
 * A leader keeps its members as records "team" (userId, createTime) and a member its leader as
 * records "leader" (leaderId); wallet.json's team is made at start, each member with its own
 * account. A member's orders are its own records "orders"; paid ones (orderState 2 and on) count.
 * In-store orders (any shop but the online one, shopId 1) count as offline. A recommender
 * (records "bonus": bonusLevel) earns its level's bonusRatio of each paid order of its members.
 */
public class TeamArea implements Area {

    static final String TEAM = "team";
    static final String LEADER = "leader";
    static final String ONLINE_SHOP = "1";

    @Override
    public void register(ShopServer server) {
        Store store = server.store();
        for (Map<String, Object> row : server.data().list("wallet", "team")) {
            User leader = store.userByMobile((String) row.get("leader"));
            User member = store.userByMobile((String) row.get("mobile"));
            if (member == null) {
                member = store.addUser((String) row.get("mobile"));
            }
            member.nickName = (String) row.get("nickName");
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("userId", member.id);
            link.put("createTime", row.get("createTime"));
            store.records(leader, TEAM).add(link);
            Map<String, Object> up = new LinkedHashMap<>();
            up.put("leaderId", leader.id);
            store.records(member, LEADER).add(up);
        }
        server.route("/app/user/lookQyUsers", this::teamSummary);
        server.route("/app/user/lookQyUsersOne", this::teamMembers);
        server.route("/app/user/lookUserMobile", this::lookUpMobile);
        server.route("/app/user/myInformation", this::memberInformation);
        server.route("/app/user/lookQyUserOrder", this::achievement);
        server.route("/app/user/lookQyUsersSum", this::totals);
        server.route("/app/dict/getShareImage", this::shareImages);
        server.route("/app/user/bonusImage", call -> {
            call.user();
            return call.server.data().list("wallet", "bonusImage").get(0).get("imageUrl");
        });
        server.route("/app/userProperty/userBonusSave", this::applyAsRecommender);
        server.route("/app/user/bonusDetail", this::bonusDetail);
    }

    // ---- the team ----

    /** Members counted (all, members, ordinary users) and the team's paid orders summed. */
    private Object teamSummary(Call call) {
        Store store = call.store();
        List<User> members = members(store, call.user());
        int memberTotal = 0;
        int ordered = 0;
        BigDecimal online = BigDecimal.ZERO;
        BigDecimal offline = BigDecimal.ZERO;
        for (User member : members) {
            if (member.friendsQualified != 0) {
                memberTotal++;
            }
            List<Map<String, Object>> paid = WalletArea.paidOrders(store, member);
            if (!paid.isEmpty()) {
                ordered++;
            }
            for (Map<String, Object> order : paid) {
                if (offline(order)) {
                    offline = offline.add(WalletArea.decimal(order.get("payAmt")));
                } else {
                    online = online.add(WalletArea.decimal(order.get("payAmt")));
                }
            }
        }
        Map<String, Object> friendTotal = new LinkedHashMap<>();
        friendTotal.put("total", String.valueOf(members.size()));
        friendTotal.put("memberTotal", String.valueOf(memberTotal));
        friendTotal.put("userTotal", String.valueOf(members.size() - memberTotal));
        Map<String, Object> teamInfo = new LinkedHashMap<>();
        teamInfo.put("placeOrderTotal", ordered);
        teamInfo.put("onLinePayTotal", WalletArea.money(online));
        teamInfo.put("friendTotal", members.size());
        teamInfo.put("offLinePayTotal", WalletArea.money(offline));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("friendTotal", friendTotal);
        data.put("teamInfo", teamInfo);
        return data;
    }

    /** type -1 all, 1 members, 0 ordinary users; offset and limit: the members, newest first. */
    private Object teamMembers(Call call) {
        Store store = call.store();
        User leader = call.user();
        String type = call.param("type") == null ? "-1" : call.param("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> link : store.records(leader, TEAM)) {
            User member = store.userById(((Number) link.get("userId")).longValue());
            if (member == null || (type.equals("1") && member.friendsQualified == 0)
                    || (type.equals("0") && member.friendsQualified != 0)) {
                continue;
            }
            List<Map<String, Object>> paid = WalletArea.paidOrders(store, member);
            BigDecimal sum = BigDecimal.ZERO;
            String last = "";
            for (Map<String, Object> order : paid) {
                sum = sum.add(WalletArea.decimal(order.get("payAmt")));
                String time = (String) order.get("createTime");
                if (time != null && time.compareTo(last) > 0) {
                    last = time;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(member.id));
            row.put("userId", String.valueOf(member.id));
            row.put("nickName", member.nickName);
            row.put("mobile", member.mobile);
            row.put("avatar", member.avatar);
            row.put("friendsQualified", member.friendsQualified);
            row.put("userLevel", member.friendsQualified != 0 ? "会员" : "普通用户");
            row.put("orderTotal", String.valueOf(paid.size()));
            row.put("payAmtTotal", WalletArea.money(sum));
            row.put("finallyOrderTime", last);
            row.put("createTime", link.get("createTime"));
            row.put("loginTime", "");
            list.add(0, row);
        }
        return call.page(list);
    }

    /** mobile: that user's card with the leader it belongs to. */
    private Object lookUpMobile(Call call) {
        call.user();
        Store store = call.store();
        User found = store.userByMobile(call.require("mobile", "请输入手机号"));
        if (found == null) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(found.id));
        data.put("avatar", found.avatar);
        data.put("nickName", found.nickName);
        data.put("friendsQualified", String.valueOf(found.friendsQualified));
        data.put("memberBecomeTime", "");
        data.put("createTime", "");
        List<Map<String, Object>> up = store.records(found, LEADER);
        User leader = up.isEmpty() ? null : store.userById(((Number) up.get(0).get("leaderId")).longValue());
        data.put("leaderId", leader == null ? "" : String.valueOf(leader.id));
        data.put("leaderName", leader == null ? "" : leader.nickName);
        if (leader != null) {
            for (Map<String, Object> link : store.records(leader, TEAM)) {
                if (((Number) link.get("userId")).longValue() == found.id) {
                    data.put("createTime", link.get("createTime"));
                }
            }
        }
        return data;
    }

    /** puserId, one of the caller's members: what that member bought (paid orders). */
    private Object memberInformation(Call call) {
        Store store = call.store();
        User member = member(call, call.require("puserId", "用户不存在"));
        Map<String, Map<String, Object>> skus = new LinkedHashMap<>();
        Set<String> goods = new HashSet<>();
        Set<String> categories = new HashSet<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> order : WalletArea.paidOrders(store, member)) {
            sum = sum.add(WalletArea.decimal(order.get("payAmt")));
            for (Map<String, Object> line : WalletArea.details(order)) {
                String skuId = String.valueOf(line.get("skuId"));
                Map<String, Object> sku = skus.computeIfAbsent(skuId, k -> {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("goodName", line.get("goodName"));
                    row.put("propertyValues", line.get("propertyValues"));
                    row.put("picUrl", line.get("imageUrl"));
                    row.put("skuNum", "0");
                    return row;
                });
                sku.put("skuNum", String.valueOf(Integer.parseInt((String) sku.get("skuNum"))
                        + WalletArea.decimal(line.get("num")).intValue()));
                goods.add(String.valueOf(line.get("goodId")));
                for (Map<String, Object> good : call.server.data().list("goods", "goods")) {
                    if (String.valueOf(good.get("id")).equals(String.valueOf(line.get("goodId")))) {
                        categories.add(String.valueOf(good.get("categoryId")));
                    }
                }
            }
        }
        Map<String, Object> total = new LinkedHashMap<>();
        total.put("skuTotal", String.valueOf(skus.size()));
        total.put("goodTotal", String.valueOf(goods.size()));
        total.put("categoryTotal", String.valueOf(categories.size()));
        total.put("payAmtTotal", WalletArea.money(sum));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", total);
        data.put("skus", new ArrayList<>(skus.values()));
        return data;
    }

    /**
     * start and end (yyyy-MM-dd, both days included; either may be left out): paid orders and
     * their sum by level, team 0 the user's own, 1 the members', 2 their members'.
     */
    private Object achievement(Call call) {
        Store store = call.store();
        String start = call.param("start");
        String end = call.param("end");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<User> level = new ArrayList<>();
        level.add(call.user());
        for (int team = 0; team <= 2 && !level.isEmpty(); team++) {
            int orders = 0;
            BigDecimal sum = BigDecimal.ZERO;
            List<User> next = new ArrayList<>();
            for (User user : level) {
                for (Map<String, Object> order : WalletArea.paidOrders(store, user)) {
                    String day = String.valueOf(order.get("createTime")).substring(0, 10);
                    if ((start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                        orders++;
                        sum = sum.add(WalletArea.decimal(order.get("payAmt")));
                    }
                }
                next.addAll(members(store, user));
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("team", String.valueOf(team));
            row.put("orders", String.valueOf(orders));
            row.put("payAmt", WalletArea.money(sum));
            rows.add(row);
            level = next;
        }
        return rows;
    }

    /** In this order: the user's own paid sum, the team's size, the team's paid sum. */
    private Object totals(Call call) {
        Store store = call.store();
        User user = call.user();
        BigDecimal own = BigDecimal.ZERO;
        for (Map<String, Object> order : WalletArea.paidOrders(store, user)) {
            own = own.add(WalletArea.decimal(order.get("payAmt")));
        }
        List<User> members = members(store, user);
        BigDecimal team = BigDecimal.ZERO;
        for (User member : members) {
            for (Map<String, Object> order : WalletArea.paidOrders(store, member)) {
                team = team.add(WalletArea.decimal(order.get("payAmt")));
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(Map.of("payAmt", WalletArea.money(own)));
        data.add(Map.of("num", String.valueOf(members.size())));
        data.add(Map.of("payAmtSum", WalletArea.money(team)));
        return data;
    }

    // ---- referral ----

    /** The invitation pictures, in their sort order. */
    private Object shareImages(Call call) {
        call.user();
        List<Map<String, Object>> list = new ArrayList<>(call.server.data().list("wallet", "shareImages"));
        list.sort((a, b) -> Long.compare(((Number) a.get("sort")).longValue(), ((Number) b.get("sort")).longValue()));
        return list;
    }

    /** Makes a paid member a recommender of the first level; others are refused. */
    private Object applyAsRecommender(Call call) {
        User user = call.user();
        List<Map<String, Object>> bonus = call.store().records(user, WalletArea.BONUS);
        if (!bonus.isEmpty()) {
            throw new Refused("您已是推荐官");
        }
        if (user.friendsQualified == 0) {
            throw new Refused("开通会员后才能申请成为推荐官");
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("bonusLevel", 1);
        record.put("createTime", WalletArea.now());
        bonus.add(record);
        return null;
    }

    /** orderNo: a paid order of one of the caller's members, with the bonus it earned the caller. */
    private Object bonusDetail(Call call) {
        Store store = call.store();
        User user = call.user();
        String orderNo = call.require("orderNo", "订单号不能为空");
        for (User member : members(store, user)) {
            for (Map<String, Object> order : WalletArea.paidOrders(store, member)) {
                if (orderNo.equals(order.get("orderNo"))) {
                    Map<String, Object> rule = WalletArea.bonusRule(call.server.data(), WalletArea.bonusLevel(store, user));
                    Map<String, Object> head = new LinkedHashMap<>();
                    head.put("nickName", member.nickName);
                    head.put("mobile", member.mobile);
                    head.put("avatar", member.avatar);
                    head.put("createTime", order.get("createTime"));
                    head.put("bonus", rule == null ? "0.00" : WalletArea.money(WalletArea.bonus(rule, order)));
                    head.put("bonusName", rule == null ? "" : rule.get("bonusName"));
                    head.put("goodAmt", order.get("goodAmt"));
                    head.put("discountBalance", order.get("discountBalance") == null ? "0" : order.get("discountBalance"));
                    head.put("discountMoney", order.get("discountAmt") == null ? "0" : order.get("discountAmt"));
                    head.put("payAmt", order.get("payAmt"));
                    head.put("refundMoney", order.get("refundMoney") == null ? "0" : order.get("refundMoney"));
                    List<Map<String, Object>> skus = new ArrayList<>();
                    for (Map<String, Object> line : WalletArea.details(order)) {
                        Map<String, Object> sku = new LinkedHashMap<>();
                        sku.put("skuId", line.get("skuId"));
                        sku.put("goodName", line.get("goodName"));
                        sku.put("propertyValues", line.get("propertyValues"));
                        sku.put("picUrl", line.get("imageUrl"));
                        sku.put("realPrice", line.get("realPrice"));
                        sku.put("originPrice", line.get("originPrice"));
                        sku.put("num", WalletArea.decimal(line.get("num")).intValue());
                        skus.add(sku);
                    }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("order", head);
                    data.put("skuDetail", skus);
                    return data;
                }
            }
        }
        throw new Refused("订单不存在");
    }

    // ---- shared ----

    /** The users the leader leads. */
    static List<User> members(Store store, User leader) {
        List<User> members = new ArrayList<>();
        for (Map<String, Object> link : store.records(leader, TEAM)) {
            User member = store.userById(((Number) link.get("userId")).longValue());
            if (member != null) {
                members.add(member);
            }
        }
        return members;
    }

    /** The caller's member of that id; anyone else is refused. */
    private static User member(Call call, String userId) {
        for (User member : members(call.store(), call.user())) {
            if (String.valueOf(member.id).equals(userId)) {
                return member;
            }
        }
        throw new Refused("该用户不是您的团队成员");
    }

    private static boolean offline(Map<String, Object> order) {
        return order.get("shopId") != null && !ONLINE_SHOP.equals(String.valueOf(order.get("shopId")));
    }
}
