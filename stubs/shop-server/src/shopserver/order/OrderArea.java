/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): the cart as checkout
 * sees it, placing and paying orders, the order lists and their actions.
 */
package shopserver.order;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.Area;
import shopserver.Call;
import shopserver.DataSet;
import shopserver.Refused;
import shopserver.ShopServer;
import shopserver.Signature;
import shopserver.Store;
import shopserver.User;
import shopserver.address.AddressArea;
import shopserver.vip.BeanArea;
import shopserver.vip.VipArea;

/**
 * The cart lines are Store records of kind "cart" (id, goodId, skuId, num, shopId, as the goods
 * area keeps them); orders are records of kind "orders", coupons held of kind "coupons" (id,
 * couponsId, couponsName, couponsType, deduction, minimumCharge, state "0" unused), the payment
 * password of kind "payPassword". Prices are the member price (realPrice) for a member
 * (friendsQualified not 0) and the origin price otherwise, as ShopActivity and AddOrderActivity
 * total them. Order states as MyOrderAdapt shows them: 0 cancelled, 1 to pay, 2 to ship, 3 to
 * receive, 4 received (reviewed once its lines carry a commentId; the app shows that as 5).
 * Reviews are records of kind "comments" (id, orderNo, orderDetailId, goodId, skuId, content,
 * imageUrls, satisfactionStar, deliveryPackageStar, deliverySpeedStar, createTime).
 */
public class OrderArea implements Area {

    public static final String ORDERS = "orders";
    public static final String CART = "cart";
    public static final String COUPONS = "coupons";
    private static final String PAY_PASSWORD = "payPassword";
    /**
     * Kept on an order and not answered: the coupon held that it used, the carrier's tracking
     * events ({datetime, remark}, newest last) and the store rider's steps (DistributionBean's
     * fields), the last two as the shop's side records them.
     */
    static final String COUPON_HELD = "userCouponsId";
    static final String TRACKING = "tracking";
    static final String RIDER = "rider";
    static final String BEANS_USED = "beansUsed";
    /**
     * A gift claimed by a friend (through WeChat, outside the app): a record of this kind in the
     * friend's records names the giver (giverId) and the order (orderNo), and the giver's order
     * takes the friend as takeUserName/takeUserAvatar and moves on to be shipped.
     */
    public static final String GIFTS_RECEIVED = "giftsReceived";
    /** Kept on an order under after-sale: its amount, remark, pictures and steps (ProcessesBean's fields). */
    static final String AFTER_SALE = "aftersale";
    /** Seconds an order waits for payment, as MyUtils.subtractTime counts them down. */
    private static final long PAY_WINDOW = 900;

    private Catalogue catalogue;

    @Override
    public void register(ShopServer server) {
        catalogue = new Catalogue(server.data());
        server.addUserFields((user, fields) -> {
            fields.putIfAbsent("friendsQualified", user.friendsQualified);
            fields.putIfAbsent("intimacyNumber", beans(server.store(), user));
            Map<String, Object> rule = new LinkedHashMap<>(server.data().list("orders", "intimacyDeductRule").get(0));
            rule.put("intimacyNumber", fields.get("intimacyNumber"));
            rule.put("intimacyNumberDayUsed", 0);
            fields.putIfAbsent("intimacyRule", rule);
            fields.put("balance", money(user.balance));
            fields.put("hasConsumePwd", server.store().records(user, PAY_PASSWORD).isEmpty() ? "0" : "1");
        });
        server.route("/app/good/cart/list", this::cartList);
        server.route("/app/good/cart/removeAll", this::removeAll);
        server.route("/app/good/selectCartMoneyOff", this::moneyOff);
        server.route("/app/good/selectActivityGoodList", call -> new ArrayList<>());
        server.route("/app/good/cart/list/choose", this::choose);
        server.route("/app/coupons/sureOrderCoupons", this::orderCoupons);
        server.route("/app/investRule/investRuleInfo", call -> call.server.data().list("orders", "rechargeOffers"));
        server.route("/app/order/place", this::place);
        server.route("/app/order/GroupBookingPlaceOrder", this::place);
        server.route("/app/order/get", this::get);
        server.route("/app/order/detail/get", this::lines);
        server.route("/app/order/comment/save", this::review);
        server.route("/app/user/password/save", this::savePassword);
        server.route("/app/user/password/valid", this::validPassword);
        server.route("/app/order/pay", this::pay);
        server.route("/app/order/state/paying/cancel", this::payingCancel);
        server.route("/app/order/mine", this::mine);
        server.route("/app/order/cancel", this::cancel);
        server.route("/app/order/deleteOrderById", this::delete);
        server.route("/app/order/sign", this::sign);
        server.route("/app/order/anotherList", this::another);
        server.route("/app/order/express/list", this::expressCompanies);
        server.route("/app/order/delivery", this::tracking);
        server.route("/app/order/dadaDetail", this::deliveryTrail);
        server.route("/app/order/refund", call -> afterSale(call, "1"));
        server.route("/app/order/applyForAftersale", call -> afterSale(call, "2"));
        server.route("/app/order/aftersale/list", this::afterSales);
        server.route("/app/order/getAftersale", this::afterSaleDetail);
        server.route("/app/order/cancelAftersale", this::cancelAfterSale);
        server.route("/app/order/saveAftersaleWithBuyer", this::returnShipment);
        server.route("/app/order/getMyGiveGiftsList", this::gifts);
        server.route("/app/order/saveRemarkGreeting", this::greeting);
        server.route("/app/order/refundGift", this::refundGift);
    }

    // ---- the cart as the cart screen and checkout read it ----

    /** The user's cart lines with their goods' fields; the screen sorts them by shop. */
    private Object cartList(Call call) {
        User user = call.user();
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> record : call.store().records(user, CART)) {
            Map<String, Object> line = line(record);
            if (line != null && !"5".equals(line.get("activityType"))) {
                lines.add(line);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", lines);
        data.put("dadaMoneyStart", dadaMoneyStart(call.server.data(), call.param("shopId")));
        data.put("scheduledTime", new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 45 * 60000L)));
        return data;
    }

    private Object removeAll(Call call) {
        call.store().records(call.user(), CART).clear();
        return null;
    }

    /** The free-shipping rules: cartMoneyOff (mail), cartMoneyOffFast (express mail), dadaMoneyOff (store delivery). */
    private Object moneyOff(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map<String, Object> rule : call.server.data().list("orders", "moneyOff")) {
            Map<String, Object> copy = new LinkedHashMap<>(rule);
            copy.remove("kind");
            data.put((String) rule.get("kind"), copy);
        }
        return data;
    }

    /** shopCartIds and deliveryType: the chosen lines, the freight and the free-shipping rule. */
    private Object choose(Call call) {
        User user = call.user();
        List<Map<String, Object>> lines = chosen(call, user);
        String deliveryType = call.require("deliveryType", "请选择配送方式");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shopCarts", lines);
        data.put("activitySkuList", new ArrayList<>());
        data.put("freight", money(freight(call.server.data(), deliveryType)));
        data.put("cartMoneyOff", rule(call.server.data(), ruleKind(deliveryType)));
        Map<String, Object> intimacyRule = call.server.data().list("orders", "intimacyRule").get(0);
        data.put("intimacyRule", intimacyRule);
        data.put("intimacyNumber", beansFor(call.server.data(), freightDue(call.server.data(), deliveryType, goodsAmount(user, lines))));
        return data;
    }

    /** The coupons held and unused, split by whether the chosen lines reach their minimum charge. */
    private Object orderCoupons(Call call) {
        User user = call.user();
        BigDecimal amount = goodsAmount(user, chosen(call, user));
        List<Map<String, Object>> usable = new ArrayList<>();
        List<Map<String, Object>> unusable = new ArrayList<>();
        for (Map<String, Object> coupon : call.store().records(user, COUPONS)) {
            if ("0".equals(String.valueOf(coupon.get("state")))) {
                (fits(coupon, amount) ? usable : unusable).add(coupon);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("usableList", usable);
        data.put("unusableList", unusable);
        return data;
    }

    // ---- orders ----

    /**
     * Makes an order of the chosen cart lines: goods at the user's price, freight as the rule for
     * the delivery type leaves it, less the coupon; the lines leave the cart, the coupon is used.
     * Answers the order number.
     */
    private Object place(Call call) {
        User user = call.user();
        Store store = call.store();
        DataSet data = call.server.data();
        List<Map<String, Object>> lines = chosen(call, user);
        if (lines.isEmpty()) {
            throw new Refused("请选择商品");
        }
        String deliveryType = call.require("deliveryType", "请选择配送方式");
        String activityType = call.path.endsWith("GroupBookingPlaceOrder") ? "5"
                : call.param("activityType") == null ? "0" : call.param("activityType");
        Map<String, Object> order = new LinkedHashMap<>();
        String addressId = call.param("addressId");
        if (!deliveryType.equals("0") && !activityType.equals("12")) {
            if (addressId == null) {
                throw new Refused("请选择收货地址");
            }
            Map<String, Object> address = AddressArea.find(user, call, addressId);
            order.put("consignee", address.get("name"));
            order.put("phone", address.get("mobileNumber"));
            order.put("province", address.get("province"));
            order.put("city", address.get("city"));
            order.put("district", address.get("district"));
            order.put("address", address.get("address"));
            order.put("receiverAddress", address.get("addressLocation") + "" + address.get("address"));
            order.put("latitude", address.get("latitude"));
            order.put("longitude", address.get("longitude"));
        }
        BigDecimal goodAmt = goodsAmount(user, lines);
        BigDecimal freight = freight(data, deliveryType);
        BigDecimal freightDue = freightDue(data, deliveryType, goodAmt);
        if ("1".equals(call.param("isIntimacy"))) {
            // Beans as cash off the goods are not worked out by this stand-in.
            throw new Refused(user.friendsQualified == 0 ? "亲密豆限会员可用" : "亲密豆抵现暂不可用");
        }
        // freightPayType 0: beans pay the freight due, at the rule's ratio of beans to a yuan (a
        // group order sends it with none due).
        int beansForFreight = 0;
        if ("0".equals(call.param("freightPayType")) && freightDue.signum() > 0) {
            if (user.friendsQualified == 0) {
                throw new Refused("亲密豆限会员可用");
            }
            beansForFreight = beansFor(data, freightDue);
            if (beans(store, user) < beansForFreight) {
                throw new Refused("亲密豆不足啦~");
            }
        }
        BigDecimal discount = BigDecimal.ZERO;
        String couponId = call.param("userCouponsId");
        if (couponId != null) {
            Map<String, Object> coupon = null;
            for (Map<String, Object> held : store.records(user, COUPONS)) {
                if (String.valueOf(held.get("id")).equals(couponId) && "0".equals(String.valueOf(held.get("state")))) {
                    coupon = held;
                }
            }
            if (coupon == null || !fits(coupon, goodAmt)) {
                throw new Refused("优惠券不可用");
            }
            discount = new BigDecimal(coupon.get("deduction").toString()).min(goodAmt);
            coupon.put("state", "1");
            order.put(COUPON_HELD, couponId);
        }
        BigDecimal freightByBeans = beansForFreight > 0 ? freightDue : BigDecimal.ZERO;
        BigDecimal total = goodAmt.add(freightDue).subtract(freightByBeans).subtract(discount);
        long id = store.nextId();
        String now = now();
        order.put("id", String.valueOf(id));
        order.put("orderNo", now.replaceAll("\\D", "") + id);
        order.put("userId", String.valueOf(user.id));
        order.put("orderState", 1);
        order.put("isPaying", "0");
        order.put("activityType", activityType);
        order.put("deliveryType", deliveryType);
        order.put("orderDetailType", deliveryType.equals("0") ? "0" : "1");
        order.put("shopId", call.param("shopId") == null ? "1" : call.param("shopId"));
        for (Map<String, Object> shop : data.list("goods", "shops")) {
            if (shop.get("id").equals(order.get("shopId"))) {
                order.put("shopName", shop.get("shopName"));
                order.put("shopStartTime", shop.get("startTime"));
                order.put("shopEndTime", shop.get("endTime"));
            }
        }
        order.put("signTime", call.param("signTime"));
        order.put("remark", call.param("remark") == null ? "" : call.param("remark"));
        order.put("goodAmt", money(goodAmt));
        order.put("freight", money(freight));
        order.put("discountAmt", money(discount));
        order.put("discountCoupons", money(discount));
        order.put("achieveDiscountGoodsAmt", "0.00");
        order.put("freightPayType", call.param("freightPayType") == null ? "1" : call.param("freightPayType"));
        order.put("discountCart", "0.00");
        order.put("discountBalance", "0.00");
        order.put("aftersaleType", "0");
        order.put("discountIntimacy", money(freightByBeans));
        order.put("discountIntimacyMoney", "0.00");
        order.put("totalAmt", money(total));
        order.put("payAmt", money(total));
        order.put("createTime", now);
        order.put("aftersaleState", 0);
        order.put("checkCode", String.valueOf(100000 + id % 900000));
        // Each line's share of what was paid, and of the freight, as the return screen refunds it.
        BigDecimal left = total;
        BigDecimal freightLeft = freightDue;
        for (int i = 0; i < lines.size(); i++) {
            Map<String, Object> line = lines.get(i);
            BigDecimal share = left;
            BigDecimal freightShare = freightLeft;
            if (i < lines.size() - 1 && goodAmt.signum() > 0) {
                BigDecimal part = goodsAmount(user, lines.subList(i, i + 1));
                share = total.multiply(part).divide(goodAmt, 2, RoundingMode.HALF_UP);
                freightShare = freightDue.multiply(part).divide(goodAmt, 2, RoundingMode.HALF_UP);
            }
            left = left.subtract(share);
            freightLeft = freightLeft.subtract(freightShare);
            line.put("avgPayAmt", share.doubleValue());
            line.put("avgBalance", 0);
            line.put("refundFreight", freightShare.doubleValue());
        }
        for (Map<String, Object> line : lines) {
            line.put("orderId", String.valueOf(id));
            line.put("goodNum", line.get("num"));
            line.put("commentId", "");
        }
        if (activityType.equals("5")) {
            // The group this order joins (or opens): the group area's record of the cart line.
            for (Map<String, Object> place : store.records(user, "groupBookings")) {
                if (ids(call.param("shopCartIds")).contains(String.valueOf(place.get("cartId")))) {
                    order.put("goodGroupId", place.get("commanderId"));
                    order.put("commanderId", place.get("commanderId"));
                }
            }
        }
        order.put("details", lines);
        order.put("logistics", new ArrayList<>());
        store.records(user, ORDERS).add(order);
        if (beansForFreight > 0) {
            order.put(BEANS_USED, beansForFreight);
            addBeans(store, user, -beansForFreight, "抵扣运费");
        }
        List<String> ids = ids(call.param("shopCartIds"));
        store.records(user, CART).removeIf(record -> ids.contains(String.valueOf(record.get("id"))));
        return order.get("orderNo");
    }

    /**
     * orderNo: the order, or a gift order that the user received, with the server's time (sysdate)
     * for the payment countdown.
     */
    private Object get(Call call) {
        User user = call.user();
        Map<String, Object> order = null;
        for (Map<String, Object> gift : received(call.store(), user)) {
            if (gift.get("orderNo").equals(call.param("orderNo"))) {
                order = gift;
            }
        }
        if (order == null) {
            Map<String, Object> kept = order(call, user);
            order = "12".equals(kept.get("activityType")) ? gift(user, kept) : answer(kept);
        }
        order.put("currentTime", order.get("sysdate"));
        order.put("detailList", order.get("details"));
        return order;
    }

    /** orderNo: the order's lines, as the review screen lists them. */
    private Object lines(Call call) {
        return order(call, call.user()).get("details");
    }

    /**
     * goodCommentVos (a JSON list of orderDetailId, goodId, content, imageUrls, satisfactionStar)
     * with deliveryPackageStar and deliverySpeedStar: the review of a received order, one for
     * each of its lines, kept as records of kind "comments"; each line takes its comment's id.
     */
    @SuppressWarnings("unchecked")
    private Object review(Call call) {
        User user = call.user();
        Object parsed = shopserver.Json.parse(call.require("goodCommentVos", "请输入评价内容"));
        List<Map<String, Object>> reviews = (List<Map<String, Object>>) parsed;
        if (reviews.isEmpty()) {
            throw new Refused("请输入评价内容");
        }
        Map<String, Object> order = null;
        for (Map<String, Object> candidate : call.store().records(user, ORDERS)) {
            if (candidate.get("orderNo").equals(reviews.get(0).get("orderNo"))) {
                order = candidate;
            }
        }
        if (order == null || ((Number) order.get("orderState")).intValue() != 4 || reviewed(order)) {
            throw new Refused("该订单不能评价");
        }
        List<Map<String, Object>> details = (List<Map<String, Object>>) order.get("details");
        for (Map<String, Object> detail : details) {
            Map<String, Object> vo = null;
            for (Map<String, Object> candidate : reviews) {
                if (String.valueOf(detail.get("id")).equals(String.valueOf(candidate.get("orderDetailId")))) {
                    vo = candidate;
                }
            }
            if (vo == null || vo.get("content") == null || String.valueOf(vo.get("content")).trim().isEmpty()) {
                throw new Refused("请输入您要评价的内容");
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("id", String.valueOf(call.store().nextId()));
            comment.put("orderNo", order.get("orderNo"));
            comment.put("orderDetailId", detail.get("id"));
            comment.put("goodId", detail.get("goodId"));
            comment.put("skuId", detail.get("skuId"));
            comment.put("content", vo.get("content"));
            comment.put("imageUrls", vo.get("imageUrls") == null ? "" : vo.get("imageUrls"));
            comment.put("satisfactionStar", vo.get("satisfactionStar"));
            comment.put("deliveryPackageStar", call.param("deliveryPackageStar"));
            comment.put("deliverySpeedStar", call.param("deliverySpeedStar"));
            comment.put("createTime", now());
            call.store().records(user, "comments").add(comment);
            detail.put("commentId", comment.get("id"));
        }
        return null;
    }

    /** mobile, smsCode (sent to the account's own number) and a password of six digits. */
    private Object savePassword(Call call) {
        User user = call.user();
        String mobile = call.require("mobile", "手机号码不能为空");
        String password = call.require("password", "密码不能为空");
        if (!mobile.equals(user.mobile)) {
            throw new Refused("请使用本账号的手机号");
        }
        if (!password.matches("\\d{6}")) {
            throw new Refused("请输入6位纯数字");
        }
        if (!call.store().takeSmsCode(mobile, call.require("smsCode", "验证码不能为空"))) {
            throw new Refused("验证码错误");
        }
        List<Map<String, Object>> kept = call.store().records(user, PAY_PASSWORD);
        kept.clear();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("md5", Signature.md5(password));
        kept.add(record);
        return null;
    }

    private Object validPassword(Call call) {
        User user = call.user();
        List<Map<String, Object>> kept = call.store().records(user, PAY_PASSWORD);
        if (kept.isEmpty()) {
            throw new Refused("请先设置支付密码");
        }
        if (!kept.get(0).get("md5").equals(Signature.md5(call.require("password", "密码不能为空")))) {
            throw new Refused("支付密码错误");
        }
        return null;
    }

    /**
     * orderNo, payType (1 WeChat, 2 wallet) and isBalance. The wallet pays the whole total from
     * the balance, or is refused; WeChat answers the prepay request that the app hands to the
     * WeChat SDK and marks the order as being paid (isPaying "1"); it stays unpaid, as nothing
     * here marks it paid.
     */
    private Object pay(Call call) {
        User user = call.user();
        Map<String, Object> order = order(call, user);
        if (((Number) order.get("orderState")).intValue() != 1) {
            throw new Refused("订单状态已变更");
        }
        if (secondsLeft(order) <= 0) {
            throw new Refused("订单已超时,请重新下单");
        }
        BigDecimal total = new BigDecimal(order.get("totalAmt").toString());
        String payType = call.require("payType", "请选择支付方式");
        if (payType.equals("2")) {
            if (user.balance.compareTo(total) < 0) {
                throw new Refused("余额不足");
            }
            user.balance = user.balance.subtract(total);
            // A gift waits for its friend to claim it (6) before anything is shipped.
            order.put("orderState", "12".equals(order.get("activityType")) ? 6 : 2);
            order.put("payType", "2");
            order.put("payTime", now());
            order.put("paytime", order.get("payTime"));
            order.put("discountBalance", money(total));
            return null;
        }
        if (payType.equals("1")) {
            // Under way until WeChat answers; WXPayEntryActivity calls /app/order/state/paying/cancel
            // when it doesn't pay. Nothing here marks the order paid.
            order.put("isPaying", "1");
            Map<String, Object> prepay = new LinkedHashMap<>();
            prepay.put("appid", "wx0000000000000000");
            prepay.put("partnerid", "1900000109");
            prepay.put("prepayid", "wx" + order.get("orderNo"));
            prepay.put("package", "Sign=WXPay");
            prepay.put("noncestr", Long.toHexString(call.store().nextId() * 7919L));
            prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            prepay.put("sign", Signature.md5(order.get("orderNo") + "Sign=WXPay").toUpperCase());
            return prepay;
        }
        throw new Refused("暂不支持该支付方式");
    }

    private Object payingCancel(Call call) {
        order(call, call.user()).put("isPaying", "0");
        return null;
    }

    /**
     * orderState (0 or none: all; 1 to pay, 2 to ship, 3 to receive, 4 to review: received and
     * not reviewed; 9 completed: received), activityType (0: all but gift orders), deliveryType
     * and checkState (self pickup: 0 not yet picked up, 1 picked up), offset and limit; newest
     * first.
     */
    private Object mine(Call call) {
        String state = call.param("orderState") == null ? "0" : call.param("orderState");
        String activityType = call.param("activityType") == null ? "0" : call.param("activityType");
        String deliveryType = call.param("deliveryType");
        String checkState = call.param("checkState");
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> orders = call.store().records(call.user(), ORDERS);
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, Object> order = orders.get(i);
            int orderState = ((Number) order.get("orderState")).intValue();
            boolean stateFits = state.equals("0")
                    || state.equals("9") && orderState == 4
                    || state.equals("4") && orderState == 4 && !reviewed(order)
                    || !state.equals("4") && state.equals(String.valueOf(orderState));
            boolean typeFits = activityType.equals("0") ? !"12".equals(order.get("activityType"))
                    : activityType.equals(order.get("activityType"));
            boolean deliveryFits = deliveryType == null || deliveryType.equals(order.get("deliveryType"));
            boolean checkFits = checkState == null || checkState.equals("1") == (orderState == 4)
                    && (orderState == 2 || orderState == 3 || orderState == 4);
            if (stateFits && typeFits && deliveryFits && checkFits) {
                found.add(answer(order));
            }
        }
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int limit = call.param("limit") == null ? found.size() : Integer.parseInt(call.param("limit"));
        return found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
    }

    /** An order not yet paid is cancelled, and the coupon and the beans it used are the user's again. */
    private Object cancel(Call call) {
        User user = call.user();
        Map<String, Object> order = order(call, user);
        if (((Number) order.get("orderState")).intValue() != 1) {
            throw new Refused("订单状态已变更，无法取消");
        }
        order.put("orderState", 0);
        if (order.get(BEANS_USED) != null) {
            addBeans(call.store(), user, ((Number) order.get(BEANS_USED)).intValue(), "取消订单退还");
        }
        for (Map<String, Object> coupon : call.store().records(user, COUPONS)) {
            if (String.valueOf(coupon.get("id")).equals(order.get(COUPON_HELD))) {
                coupon.put("state", "0");
            }
        }
        return null;
    }

    /** A cancelled or completed order may be deleted. */
    private Object delete(Call call) {
        User user = call.user();
        Map<String, Object> order = order(call, user);
        int state = ((Number) order.get("orderState")).intValue();
        if (state != 0 && state != 4) {
            throw new Refused("该订单不能删除");
        }
        call.store().records(user, ORDERS).remove(order);
        return null;
    }

    /** Confirming receipt of a shipped order; any other answers "无法签收", as the list expects. */
    private Object sign(Call call) {
        Map<String, Object> order = order(call, call.user());
        if (((Number) order.get("orderState")).intValue() != 3) {
            return "无法签收";
        }
        order.put("orderState", 4);
        order.put("finalTime", now());
        return "签收成功";
    }

    /** The order's goods go back into the cart, a line each, added to a line of the same SKU. */
    @SuppressWarnings("unchecked")
    private Object another(Call call) {
        User user = call.user();
        Map<String, Object> order = order(call, user);
        List<Map<String, Object>> cart = call.store().records(user, CART);
        for (Map<String, Object> detail : (List<Map<String, Object>>) order.get("details")) {
            Map<String, Object> same = null;
            for (Map<String, Object> record : cart) {
                if (String.valueOf(record.get("skuId")).equals(detail.get("skuId"))
                        && String.valueOf(record.get("shopId")).equals(detail.get("shopId"))) {
                    same = record;
                }
            }
            if (same == null) {
                same = new LinkedHashMap<>();
                same.put("id", String.valueOf(call.store().nextId()));
                same.put("goodId", detail.get("goodId"));
                same.put("skuId", detail.get("skuId"));
                same.put("num", 0);
                same.put("shopId", detail.get("shopId"));
                cart.add(same);
            }
            same.put("num", count(same) + ((Number) detail.get("num")).intValue());
        }
        return null;
    }

    /** The carriers, as {"result": [{com (name), no (code)}]}. */
    private Object expressCompanies(Call call) {
        call.user();
        List<Map<String, Object>> companies = new ArrayList<>();
        for (Map<String, Object> company : call.server.data().list("orders", "expressCompanies")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("com", company.get("name"));
            item.put("no", company.get("code"));
            companies.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", companies);
        return data;
    }

    /** com (carrier code) and no (waybill): the tracking events of the user's parcel. */
    @SuppressWarnings("unchecked")
    private Object tracking(Call call) {
        String com = call.require("com", "快递公司不能为空");
        String no = call.require("no", "快递单号不能为空");
        for (Map<String, Object> order : call.store().records(call.user(), ORDERS)) {
            for (Map<String, Object> parcel : (List<Map<String, Object>>) order.getOrDefault("logistics", new ArrayList<>())) {
                if (com.equals(parcel.get("deliveryCom")) && no.equals(parcel.get("deliveryNo"))) {
                    Map<String, Object> list = new LinkedHashMap<>();
                    list.put("list", order.getOrDefault(TRACKING, new ArrayList<>()));
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("result", list);
                    return data;
                }
            }
        }
        throw new Refused("暂无物流信息");
    }

    /** The store rider's steps for a store-delivered order. */
    private Object deliveryTrail(Call call) {
        return order(call, call.user()).getOrDefault(RIDER, new ArrayList<>());
    }

    /**
     * A refund (type 1: the whole order, paid and not yet received) or a return (type 2:
     * aftersaleDetail lists the lines and how many of each, of an order shipped or received).
     * The amount is each line's paid share per piece times the pieces returned, less its freight
     * share when not everything goes back, as the return screen counts it; a posted
     * aftersaleMoney must match. The after-sale waits for the shop's review (state 1).
     */
    @SuppressWarnings("unchecked")
    private Object afterSale(Call call, String type) {
        Map<String, Object> order = order(call, call.user());
        int state = ((Number) order.get("orderState")).intValue();
        int afterState = ((Number) order.getOrDefault("aftersaleState", 0)).intValue();
        if (afterState > 0 && afterState != 3 && afterState != 8) {
            throw new Refused("该订单已在售后中");
        }
        if (type.equals("1") ? state != 2 && state != 3 : state != 3 && state != 4) {
            throw new Refused("该订单不能申请售后");
        }
        String remark = call.require("aftersaleRemark", "请输入退款原因");
        BigDecimal amount;
        List<Map<String, Object>> details = (List<Map<String, Object>>) order.get("details");
        if (type.equals("1")) {
            amount = new BigDecimal(String.valueOf(order.get("payAmt")));
        } else {
            List<Map<String, Object>> returned = (List<Map<String, Object>>) shopserver.Json.parse(
                    call.require("aftersaleDetail", "请选择商品!"));
            boolean whole = returned.size() == details.size();
            amount = BigDecimal.ZERO;
            for (Map<String, Object> item : returned) {
                Map<String, Object> line = null;
                for (Map<String, Object> detail : details) {
                    if (String.valueOf(detail.get("id")).equals(String.valueOf(item.get("id")))) {
                        line = detail;
                    }
                }
                int num = ((Number) item.get("num")).intValue();
                if (line == null || num < 1 || num > ((Number) line.get("num")).intValue()) {
                    throw new Refused("退货商品有误");
                }
                whole &= num == ((Number) line.get("num")).intValue();
                line.put("returnNum", num);
            }
            for (Map<String, Object> item : returned) {
                for (Map<String, Object> line : details) {
                    if (String.valueOf(line.get("id")).equals(String.valueOf(item.get("id")))) {
                        double paid = ((Number) line.get("avgPayAmt")).doubleValue() + ((Number) line.get("avgBalance")).doubleValue()
                                - (whole ? 0 : ((Number) line.get("refundFreight")).doubleValue());
                        amount = amount.add(BigDecimal.valueOf(paid / ((Number) line.get("num")).intValue())
                                .multiply(BigDecimal.valueOf(((Number) item.get("num")).intValue())));
                    }
                }
            }
            String posted = call.param("aftersaleMoney");
            if (posted != null && new BigDecimal(posted).compareTo(amount.setScale(2, RoundingMode.HALF_UP)) != 0) {
                throw new Refused("退款金额有误");
            }
        }
        Map<String, Object> afterSale = new LinkedHashMap<>();
        afterSale.put("aftersaleCreateTime", now());
        afterSale.put("aftersaleRemark", remark);
        afterSale.put("aftersaleAmt", money(amount));
        afterSale.put("aftersaleImages", call.param("aftersaleImages") == null ? "" : call.param("aftersaleImages"));
        afterSale.put("processes", new ArrayList<>());
        order.put(AFTER_SALE, afterSale);
        order.put("aftersaleType", type);
        order.remove("goodOrderLogisticsAftersale");
        afterSaleStep(call, order, 1, type.equals("1") ? "申请退款" : "申请退货退款");
        return null;
    }

    /** The after-sale moves to the state, and the step is noted. */
    @SuppressWarnings("unchecked")
    private static void afterSaleStep(Call call, Map<String, Object> order, int state, String remark) {
        Map<String, Object> afterSale = (Map<String, Object>) order.get(AFTER_SALE);
        order.put("aftersaleState", state);
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("id", String.valueOf(call.store().nextId()));
        step.put("orderId", order.get("id"));
        step.put("aftersaleState", String.valueOf(state));
        step.put("aftersaleAmt", afterSale.get("aftersaleAmt"));
        step.put("aftersaleRemarks", remark);
        step.put("createTime", now());
        ((List<Map<String, Object>>) afterSale.get("processes")).add(step);
    }

    /** The orders that have an after-sale, newest first, by offset and limit. */
    private Object afterSales(Call call) {
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> orders = call.store().records(call.user(), ORDERS);
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).containsKey(AFTER_SALE)) {
                found.add(answer(orders.get(i)));
            }
        }
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int limit = call.param("limit") == null ? found.size() : Integer.parseInt(call.param("limit"));
        return found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
    }

    /** The order of an after-sale call: by orderId (the after-sale screen) or orderNo. */
    private static Map<String, Object> afterSaleOrder(Call call) {
        User user = call.user();
        String orderId = call.param("orderId");
        if (orderId == null) {
            return order(call, user);
        }
        for (Map<String, Object> order : call.store().records(user, ORDERS)) {
            if (orderId.equals(order.get("id")) && order.containsKey(AFTER_SALE)) {
                return order;
            }
        }
        throw new Refused("售后申请不存在");
    }

    @SuppressWarnings("unchecked")
    private Object afterSaleDetail(Call call) {
        Map<String, Object> order = afterSaleOrder(call);
        Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) order.get(AFTER_SALE));
        data.remove("aftersaleImages");
        Map<String, Object> shipment = (Map<String, Object>) order.get("goodOrderLogisticsAftersale");
        data.put("deliveryCom", shipment == null ? null : shipment.get("deliveryCom"));
        data.put("deliveryNo", shipment == null ? null : shipment.get("deliveryNo"));
        data.put("payAmt", order.get("payAmt"));
        return data;
    }

    /** Withdrawn while waiting for review or for the return shipment. */
    private Object cancelAfterSale(Call call) {
        Map<String, Object> order = afterSaleOrder(call);
        int state = ((Number) order.getOrDefault("aftersaleState", 0)).intValue();
        if (state != 1 && state != 2) {
            throw new Refused("该售后申请不能取消");
        }
        afterSaleStep(call, order, 8, "取消售后申请");
        return null;
    }

    /** deliveryCom and deliveryNo of the goods sent back, once the shop agreed to the return. */
    private Object returnShipment(Call call) {
        Map<String, Object> order = afterSaleOrder(call);
        if (((Number) order.getOrDefault("aftersaleState", 0)).intValue() != 2) {
            throw new Refused("商家尚未同意退货");
        }
        Map<String, Object> shipment = new LinkedHashMap<>();
        shipment.put("deliveryCom", call.require("deliveryCom", "请选择快递公司"));
        shipment.put("deliveryNo", call.require("deliveryNo", "请输入快递单号"));
        shipment.put("orderId", order.get("id"));
        order.put("goodOrderLogisticsAftersale", shipment);
        afterSaleStep(call, order, 4, "买家已寄回商品");
        return null;
    }

    /**
     * type 1: the gifts the user gave (gift orders, activityType 12); type 2: those received.
     * Each with the giver's and the receiver's name and picture and what was paid.
     */
    private Object gifts(Call call) {
        User user = call.user();
        Store store = call.store();
        List<Map<String, Object>> found = new ArrayList<>();
        if ("2".equals(call.param("type"))) {
            found.addAll(received(store, user));
        } else {
            List<Map<String, Object>> orders = store.records(user, ORDERS);
            for (int i = orders.size() - 1; i >= 0; i--) {
                if ("12".equals(orders.get(i).get("activityType"))) {
                    found.add(gift(user, orders.get(i)));
                }
            }
        }
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int limit = call.param("limit") == null ? found.size() : Integer.parseInt(call.param("limit"));
        return found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
    }

    /**
     * The gift orders that others gave the user (the giftsReceived records that name them), newest
     * first, each with the user as its consignee (consigneeId).
     */
    private static List<Map<String, Object>> received(Store store, User user) {
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> received = store.records(user, GIFTS_RECEIVED);
        for (int i = received.size() - 1; i >= 0; i--) {
            User giver = store.userById(Long.parseLong(String.valueOf(received.get(i).get("giverId"))));
            for (Map<String, Object> order : store.records(giver, ORDERS)) {
                if (order.get("orderNo").equals(received.get(i).get("orderNo"))) {
                    Map<String, Object> gift = gift(giver, order);
                    gift.put("consigneeId", String.valueOf(user.id));
                    found.add(gift);
                }
            }
        }
        return found;
    }

    private static Map<String, Object> gift(User giver, Map<String, Object> order) {
        Map<String, Object> gift = answer(order);
        gift.put("sendUserName", giver.nickName);
        gift.put("sendUserAvatar", giver.avatar);
        return gift;
    }

    /** remarkGreeting: the giver's words that go with the gift. */
    private Object greeting(Call call) {
        Map<String, Object> order = order(call, call.user());
        if (!"12".equals(order.get("activityType"))) {
            throw new Refused("该订单不是礼包订单");
        }
        order.put("remarkGreeting", call.require("remarkGreeting", "请填写祝福语"));
        return null;
    }

    /** A paid gift nobody has claimed yet is called back: refunded (7), to the wallet when the wallet paid. */
    private Object refundGift(Call call) {
        User user = call.user();
        Map<String, Object> order = order(call, user);
        if (!"12".equals(order.get("activityType")) || ((Number) order.get("orderState")).intValue() != 6) {
            throw new Refused("礼包已被领取，无法退款");
        }
        if ("2".equals(order.get("payType"))) {
            user.balance = user.balance.add(new BigDecimal(String.valueOf(order.get("payAmt"))));
        }
        order.put("orderState", 7);
        return null;
    }

    // ---- shared ----

    /**
     * The order as the app reads it: without what the server keeps for itself, with its time, what
     * was paid, and what it earns: growth one point a yuan once paid, as the vip area counts it,
     * and no beans, as no goods order earns any here.
     */
    static Map<String, Object> answer(Map<String, Object> order) {
        Map<String, Object> copy = new LinkedHashMap<>(order);
        copy.remove(COUPON_HELD);
        copy.remove(TRACKING);
        copy.remove(RIDER);
        copy.remove(BEANS_USED);
        copy.remove(AFTER_SALE);
        copy.put("sysdate", now());
        copy.put("totalPayAmt", order.get("payAmt"));
        copy.put("rebateGrowth", VipArea.growthOf(order));
        copy.put("rebateIntimcay", 0);
        return copy;
    }

    @SuppressWarnings("unchecked")
    static boolean reviewed(Map<String, Object> order) {
        List<Map<String, Object>> details = (List<Map<String, Object>>) order.get("details");
        return details != null && !details.isEmpty() && !String.valueOf(details.get(0).getOrDefault("commentId", "")).isEmpty();
    }

    /** The cart line as BarCodeBean reads it, or null when its goods are gone. */
    private Map<String, Object> line(Map<String, Object> record) {
        return catalogue.line(record);
    }

    /** The lines of the cart ids posted as shopCartIds ("5,9"). */
    private List<Map<String, Object>> chosen(Call call, User user) {
        List<String> ids = ids(call.param("shopCartIds"));
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> record : call.store().records(user, CART)) {
            if (ids.contains(String.valueOf(record.get("id")))) {
                Map<String, Object> line = line(record);
                if (line != null) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        if (joined != null) {
            for (String id : joined.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static int count(Map<String, Object> record) {
        return Integer.parseInt(String.valueOf(record.get("num")));
    }

    /**
     * Price × count of the lines, each price with its materials', at the member price for a
     * member and the origin price otherwise; a group buying line at the group's price; a flash-sale
     * line (activityType 1) at its realPrice, the session's, with its materials' member price, as
     * the checkout totals it for anyone.
     */
    @SuppressWarnings("unchecked")
    static BigDecimal goodsAmount(User user, List<Map<String, Object>> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> line : lines) {
            String priceField = user.friendsQualified != 0 || "1".equals(line.get("activityType")) ? "realPrice" : "originPrice";
            BigDecimal price = new BigDecimal(String.valueOf(line.get(
                    "5".equals(line.get("activityType")) ? "groupBookingPrice" : priceField)));
            for (Map<String, Object> material : (List<Map<String, Object>>) line.get("materials")) {
                price = price.add(new BigDecimal(String.valueOf(material.get(priceField))));
            }
            sum = sum.add(price.multiply(BigDecimal.valueOf(((Number) line.get("num")).longValue())));
        }
        return sum;
    }

    private static BigDecimal freight(DataSet data, String deliveryType) {
        for (Map<String, Object> row : data.list("orders", "freight")) {
            if (deliveryType.equals(row.get("deliveryType"))) {
                return new BigDecimal(row.get("freight").toString());
            }
        }
        throw new Refused("配送方式有误");
    }

    private static String ruleKind(String deliveryType) {
        return deliveryType.equals("2") ? "cartMoneyOffFast" : deliveryType.equals("3") ? "dadaMoneyOff" : "cartMoneyOff";
    }

    private static Map<String, Object> rule(DataSet data, String kind) {
        for (Map<String, Object> rule : data.list("orders", "moneyOff")) {
            if (kind.equals(rule.get("kind"))) {
                Map<String, Object> copy = new LinkedHashMap<>(rule);
                copy.remove("kind");
                return copy;
            }
        }
        return null;
    }

    /**
     * The freight left to pay: at or above the rule's threshold (text) a negative value waives it,
     * a positive one takes that much off.
     */
    static BigDecimal freightDue(DataSet data, String deliveryType, BigDecimal goodAmt) {
        BigDecimal freight = freight(data, deliveryType);
        Map<String, Object> rule = rule(data, ruleKind(deliveryType));
        if (rule != null && goodAmt.compareTo(new BigDecimal(rule.get("text").toString())) >= 0) {
            BigDecimal value = new BigDecimal(rule.get("value").toString());
            freight = value.signum() < 0 ? BigDecimal.ZERO : freight.subtract(value).max(BigDecimal.ZERO);
        }
        return freight;
    }

    /** The user's beans, as the vip area's ledger sums them. */
    static int beans(Store store, User user) {
        return BeanArea.total(store, user);
    }

    /** Beans in (number above 0) or out, on the vip area's ledger. */
    private static void addBeans(Store store, User user, int number, String text) {
        BeanArea.beans(store, user, number > 0, Math.abs(number), text);
    }

    /** The beans that pay this much freight: the rule's ratio a yuan, rounded up. */
    private static int beansFor(DataSet data, BigDecimal amount) {
        Object ratio = data.list("orders", "intimacyRule").get(0).get("ratio");
        return amount.multiply(new BigDecimal(ratio.toString())).setScale(0, RoundingMode.UP).intValue();
    }

    private static String dadaMoneyStart(DataSet data, String shopId) {
        for (Map<String, Object> row : data.list("orders", "dadaMoneyStart")) {
            if (String.valueOf(row.get("shopId")).equals(shopId)) {
                return (String) row.get("money");
            }
        }
        return null;
    }

    private static boolean fits(Map<String, Object> coupon, BigDecimal amount) {
        return amount.compareTo(new BigDecimal(coupon.get("minimumCharge").toString())) >= 0;
    }

    /** The user's order of the orderNo posted; another's is refused. */
    static Map<String, Object> order(Call call, User user) {
        String orderNo = call.require("orderNo", "订单号不能为空");
        for (Map<String, Object> order : call.store().records(user, ORDERS)) {
            if (orderNo.equals(order.get("orderNo"))) {
                return order;
            }
        }
        throw new Refused("订单不存在");
    }

    private static long secondsLeft(Map<String, Object> order) {
        try {
            long created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) order.get("createTime")).getTime();
            return PAY_WINDOW - (System.currentTimeMillis() - created) / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
