/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): the My tab's summary,
 * the wallet and its ledgers, recharges and invoices.
 */
package shopserver.wallet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shopserver.Area;
import shopserver.Call;
import shopserver.DataSet;
import shopserver.Refused;
import shopserver.ShopServer;
import shopserver.Store;
import shopserver.User;

/**
 * Reads the orders that the order area keeps (records "orders": orderState 0 cancelled, 1 to pay,
 * 2 to ship, 3 to receive, 4 to review, 5 reviewed; payType "2" the wallet, with payTime and
 * discountBalance) and keeps invoices (records "invoices") and the recommender standing (records
 * "bonus"). The ledgers are worked out from the orders: a wallet payment is a spending row of the
 * trade account (itemType 1, changeType 2); a recommender's bonus on a paid order of its team is
 * an income row of the promotion account (itemType 2, changeType 6), blocked until the order is
 * received and then free (canExtractMoney). Recharges are orders of activityType "11" that WeChat
 * Pay never pays. Moving promotion money into the wallet or withdrawing it to WeChat is refused:
 * no path here sets a balance or pays out.
 */
public class WalletArea implements Area {

    static final String ORDERS = "orders";
    static final String INVOICES = "invoices";
    static final String BONUS = "bonus";
    static final String COUPONS = "coupons";
    /** The activityType of a wallet recharge, as RechargeWalletActivity places it. */
    static final String RECHARGE = "11";

    @Override
    public void register(ShopServer server) {
        server.addUserFields((user, fields) -> {
            fields.put("bonusLevel", bonusLevel(server.store(), user));
            fields.put("canExtractMoney", money(promotion(server, user, true)));
            fields.put("blockedBalances", money(promotion(server, user, false)));
        });
        server.route("/app/order/countOrderStateNum", this::countOrderStateNum);
        server.route("/app/coupons/getCouponsUserNumber", this::couponsNumber);
        server.route("/app/user/memberFavorableStatistics", this::favorableStatistics);
        server.route("/app/user/userLogOff", this::logOff);
        server.route("/app/userProperty/userBonusList", call -> bonusRules(call));
        server.route("/app/user/balance/listPage", this::ledger);
        server.route("/app/user/balance/total", this::ledgerTotal);
        server.route("/app/user/userBalanceAddupData", this::ledgerByMonth);
        server.route("/app/user/userMoreInfo", call -> {
            call.user();
            return null;
        });
        server.route("/app/user/changeBalance", call -> movePromotion(call, "freeze", "可转入金额不足", "推广奖励金暂不能转入钱包"));
        server.route("/app/user/wxPayToUser", call -> movePromotion(call, "fee", "可提现金额不足", "暂不能提现到微信"));
        server.route("/app/order/simpleOrderList", this::recharges);
        server.route("/app/order/placeOrderInvest", this::placeRecharge);
        server.route("/app/investRule/membershipState", this::membershipState);
        server.route("/app/investRule/getMember", this::getMember);
        server.route("/app/invoice/getInvoiceOrderList", this::invoiceOrders);
        server.route("/app/invoice/saveInvoice", this::saveInvoice);
        server.route("/app/invoice/getInvoiceList", this::invoiceList);
        server.route("/app/invoice/getInvoiceDetail", this::invoiceDetail);
    }

    // ---- the My tab ----

    /** The user's orders counted by state, as the My tab's badges show them. */
    private Object countOrderStateNum(Call call) {
        int waitPay = 0, waitSend = 0, waitSign = 0, waitEval = 0, aftersale = 0, exchange = 0, puzzle = 0, waitCheck = 0;
        for (Map<String, Object> order : call.store().records(call.user(), ORDERS)) {
            int state = state(order);
            String type = String.valueOf(order.get("activityType"));
            if (type.equals(RECHARGE)) {
                continue;
            }
            if (state == 1) {
                waitPay++;
            } else if (state == 2) {
                waitSend++;
            } else if (state == 3) {
                waitSign++;
            } else if (state == 4) {
                waitEval++;
            }
            if (order.get("aftersaleState") != null && !"0".equals(String.valueOf(order.get("aftersaleState")))) {
                aftersale++;
            }
            if (type.equals("4") && state >= 1 && state <= 3) {
                exchange++;
            }
            if (type.equals("5") && state >= 1 && state <= 3) {
                puzzle++;
            }
            if ("0".equals(order.get("deliveryType")) && state == 2) {
                waitCheck++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("waitPayNum", waitPay);
        data.put("waitSendnum", waitSend);
        data.put("wantSignNum", waitSign);
        data.put("waitEvalNum", waitEval);
        data.put("aftersaleNum", aftersale);
        // Gift and prize orders are not kept by this stand-in.
        data.put("giftUnderwayNum", 0);
        data.put("exchangeNum", exchange);
        data.put("puzzlePieceNum", puzzle);
        data.put("awardOrderNum", 0);
        data.put("waitCheckNum", waitCheck);
        return data;
    }

    /** The coupons held and not used yet. */
    private Object couponsNumber(Call call) {
        int number = 0;
        for (Map<String, Object> coupon : call.store().records(call.user(), COUPONS)) {
            if ("0".equals(String.valueOf(coupon.get("state")))) {
                number++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("number", number);
        return data;
    }

    /**
     * The paid orders: their sum, count, kinds of goods, what the member price saved against the
     * origin price, and the bonuses earned back (none without a paid team order).
     */
    private Object favorableStatistics(Call call) {
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal saved = BigDecimal.ZERO;
        int count = 0;
        Set<String> skus = new HashSet<>();
        for (Map<String, Object> order : paidOrders(call.store(), call.user())) {
            count++;
            sum = sum.add(decimal(order.get("payAmt")));
            BigDecimal origin = BigDecimal.ZERO;
            for (Map<String, Object> line : details(order)) {
                skus.add(String.valueOf(line.get("skuId")));
                origin = origin.add(decimal(line.get("originPrice")).multiply(decimal(line.get("num"))));
            }
            saved = saved.add(origin.subtract(decimal(order.get("goodAmt"))).max(BigDecimal.ZERO));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sumMoney", money(sum));
        data.put("orderNumber", count);
        data.put("skuNumber", skus.size());
        data.put("saveMoney", money(saved));
        data.put("rebateMoney", money(BigDecimal.ZERO));
        return data;
    }

    /**
     * Closes the account, unless an order is still under way or the wallet holds money; its
     * tokens stop working.
     */
    private Object logOff(Call call) {
        User user = call.user();
        for (Map<String, Object> order : call.store().records(user, ORDERS)) {
            int state = state(order);
            if (state >= 1 && state <= 3) {
                throw new Refused("您还有未完成的订单，请完成后再注销账号");
            }
        }
        if (user.balance.signum() > 0) {
            throw new Refused("您的钱包还有余额，请使用后再注销账号");
        }
        call.store().removeUser(user);
        return null;
    }

    /** The recommenders' bonus rules, by level. */
    private static Object bonusRules(Call call) {
        call.user();
        return call.page(call.server.data().list("wallet", "bonusRules"));
    }

    // ---- the wallet ----

    /**
     * itemType 1 (trade account), 2 (promotion account) or 3 (withdrawals), flowType 0 all, 1
     * income, 2 spending, yearMonth (yyyy-MM) and offset/limit: the rows, newest first.
     */
    private Object ledger(Call call) {
        String itemType = call.param("itemType") == null ? "1" : call.param("itemType");
        return call.page(rows(call, itemType, call.param("flowType"), call.param("yearMonth")));
    }

    /**
     * itemType 1, 2, 3 (recharges) or 4 (withdrawals) and yearMonth: the month's income (amount1)
     * and spending (amount2), and the wallet's balance.
     */
    private Object ledgerTotal(Call call) {
        User user = call.user();
        String itemType = call.param("itemType") == null ? "1" : call.param("itemType");
        BigDecimal income = BigDecimal.ZERO;
        BigDecimal spent = BigDecimal.ZERO;
        List<Map<String, Object>> rows = itemType.equals("3") ? rechargeRows(call, user)
                : rows(call, itemType.equals("4") ? "3" : itemType, "0", call.param("yearMonth"));
        for (Map<String, Object> row : rows) {
            if ("1".equals(row.get("flowType"))) {
                income = income.add(decimal(row.get("amount")));
            } else {
                spent = spent.add(decimal(row.get("amount")));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", money(user.balance));
        data.put("amount1", money(income));
        data.put("amount2", money(spent));
        return data;
    }

    /**
     * itemType, flowType (1 income, 2 spending) and yearMonth (this month when not posted): the
     * bar chart's sums of the six months up to it, that month's bar deep, and that month's sum
     * (dqAmount) and count of rows (dqNumber).
     */
    private Object ledgerByMonth(Call call) {
        String itemType = call.param("itemType") == null ? "1" : call.param("itemType");
        String month = call.param("yearMonth") == null ? now().substring(0, 7) : call.param("yearMonth");
        int year = Integer.parseInt(month.substring(0, 4));
        int monthOfYear = Integer.parseInt(month.substring(5, 7));
        List<Map<String, Object>> bars = new ArrayList<>();
        Map<String, Object> data = new LinkedHashMap<>();
        for (int back = 5; back >= 0; back--) {
            int index = year * 12 + monthOfYear - 1 - back;
            String yearMonth = String.format("%04d-%02d", index / 12, index % 12 + 1);
            BigDecimal sum = BigDecimal.ZERO;
            List<Map<String, Object>> rows = rows(call, itemType, call.param("flowType"), yearMonth);
            for (Map<String, Object> row : rows) {
                sum = sum.add(decimal(row.get("amount")));
            }
            Map<String, Object> bar = new LinkedHashMap<>();
            bar.put("yearMonth", yearMonth);
            bar.put("amountTotal", money(sum));
            bar.put("isDeep", back == 0 ? "1" : "0");
            bars.add(bar);
            if (back == 0) {
                data.put("dqAmount", money(sum));
                data.put("dqNumber", String.valueOf(rows.size()));
            }
        }
        data.put("list", bars);
        return data;
    }

    /** Moving promotion money into the wallet, or withdrawing it: refused (beyond what it holds, or at all). */
    private static Object movePromotion(Call call, String field, String tooMuch, String closed) {
        User user = call.user();
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.require(field, "请输入金额"));
        } catch (NumberFormatException e) {
            throw new Refused("请输入正确的金额");
        }
        if (amount.signum() <= 0) {
            throw new Refused("请输入正确的金额");
        }
        if (amount.compareTo(promotion(call.server, user, true)) > 0) {
            throw new Refused(tooMuch);
        }
        throw new Refused(closed);
    }

    /** offset/limit: the user's recharges as the wallet's recharge tab reads them, newest first. */
    private Object recharges(Call call) {
        User user = call.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> order : call.store().records(user, ORDERS)) {
            if (RECHARGE.equals(String.valueOf(order.get("activityType"))) && inMonth(call, (String) order.get("createTime"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderNo", order.get("orderNo"));
                row.put("createTime", order.get("createTime"));
                row.put("goodAmt", order.get("goodAmt"));
                row.put("orderState", order.get("orderState"));
                row.put("isMyself", String.valueOf(user.id).equals(order.get("consigneeId")) ? 1 : 2);
                list.add(0, row);
            }
        }
        return call.page(list);
    }

    /**
     * consigneeId (whose wallet it is for) and goodAmt, one of the recharge offers' sums: an order
     * of activityType 11 waiting for payment; answers its order number.
     */
    private Object placeRecharge(Call call) {
        User user = call.user();
        Store store = call.store();
        String consigneeId = call.require("consigneeId", "请选择充值账户");
        User consignee;
        try {
            consignee = store.userById(Long.parseLong(consigneeId));
        } catch (NumberFormatException e) {
            consignee = null;
        }
        if (consignee == null) {
            throw new Refused("该用户不存在");
        }
        String goodAmt = call.require("goodAmt", "请选择充值金额");
        Map<String, Object> offer = null;
        for (Map<String, Object> row : call.server.data().list("orders", "rechargeOffers")) {
            if (decimal(row.get("money")).compareTo(decimal(goodAmt)) == 0) {
                offer = row;
            }
        }
        if (offer == null) {
            throw new Refused("充值金额有误");
        }
        long id = store.nextId();
        String now = now();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", String.valueOf(id));
        order.put("orderNo", now.replaceAll("\\D", "") + id);
        order.put("userId", String.valueOf(user.id));
        order.put("consigneeId", String.valueOf(consignee.id));
        order.put("orderState", 1);
        order.put("isPaying", "0");
        order.put("activityType", RECHARGE);
        order.put("orderSource", call.param("orderSource"));
        order.put("remark", call.param("remark") == null ? "" : call.param("remark"));
        order.put("goodAmt", money(decimal(goodAmt)));
        order.put("freight", "0.00");
        order.put("discountAmt", "0.00");
        order.put("totalAmt", money(decimal(goodAmt)));
        order.put("payAmt", money(decimal(goodAmt)));
        int qualifiedDays = Integer.parseInt(String.valueOf(offer.get("qualifiedDays")));
        order.put("qualifiedDays", qualifiedDays);
        if (qualifiedDays > 0) {
            order.put("qualifiedId", String.valueOf(id));
        }
        order.put("createTime", now);
        order.put("aftersaleState", 0);
        order.put("details", new ArrayList<>());
        order.put("logistics", new ArrayList<>());
        store.records(user, ORDERS).add(order);
        return order.get("orderNo");
    }

    /** qualifiedId: whether the membership that came with a recharge has been taken (isGet "1"). */
    private Object membershipState(Call call) {
        Map<String, Object> recharge = qualifying(call, call.user());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isGet", recharge.get("memberTaken") == null ? "0" : "1");
        return data;
    }

    /**
     * qualifiedId and orderNo: takes the membership days that came with a recharge, once the
     * recharge is paid (WeChat Pay never pays here, so it stays refused).
     */
    private Object getMember(Call call) {
        Map<String, Object> recharge = qualifying(call, call.user());
        if (!recharge.get("orderNo").equals(call.require("orderNo", "订单号不能为空"))) {
            throw new Refused("订单不存在");
        }
        if (state(recharge) < 2) {
            throw new Refused("订单未支付");
        }
        if (recharge.get("memberTaken") != null) {
            throw new Refused("会员资格已领取");
        }
        recharge.put("memberTaken", now());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", "领取成功");
        return data;
    }

    /** The user's recharge of the qualifiedId posted. */
    private static Map<String, Object> qualifying(Call call, User user) {
        String qualifiedId = call.require("qualifiedId", "会员资格不存在");
        for (Map<String, Object> order : call.store().records(user, ORDERS)) {
            if (qualifiedId.equals(order.get("qualifiedId"))) {
                return order;
            }
        }
        throw new Refused("会员资格不存在");
    }

    // ---- invoices ----

    /** The orders that can be invoiced (received, paid, not invoiced yet), and the smallest sum. */
    private Object invoiceOrders(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> order : call.store().records(call.user(), ORDERS)) {
            if (invoiceable(order)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", order.get("id"));
                row.put("orderNo", order.get("orderNo"));
                row.put("createTime", order.get("createTime"));
                row.put("payAmt", order.get("payAmt"));
                row.put("date", ((String) order.get("createTime")).substring(0, 7));
                list.add(0, row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("price", call.server.data().list("wallet", "invoiceMinimum").get(0).get("price"));
        data.put("list", list);
        return data;
    }

    /**
     * orderNos ("a,b"), comType (1 person, 2 company), invoiceHeader, registrationNumber (a
     * company's), email and invoiceType: one invoice for those orders, waiting to be made out.
     * Each order must be the user's, received and not invoiced yet; the sum must reach the
     * smallest one.
     */
    private Object saveInvoice(Call call) {
        User user = call.user();
        String orderNos = call.require("orderNos", "请选择开票订单");
        String comType = call.require("comType", "请选择抬头类型");
        String header = call.require("invoiceHeader", comType.equals("1") ? "请输入姓名" : "请填写公司名称");
        if (comType.equals("2") && call.param("registrationNumber") == null) {
            throw new Refused("请填写纳税人识别号");
        }
        String email = call.require("email", "请填写电子邮箱");
        List<Map<String, Object>> orders = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;
        for (String orderNo : orderNos.split(",")) {
            Map<String, Object> order = null;
            for (Map<String, Object> own : call.store().records(user, ORDERS)) {
                if (orderNo.trim().equals(own.get("orderNo"))) {
                    order = own;
                }
            }
            if (order == null) {
                throw new Refused("订单不存在");
            }
            if (!invoiceable(order)) {
                throw new Refused("订单" + orderNo.trim() + "未完成或已开票，不能开票");
            }
            orders.add(order);
            amount = amount.add(decimal(order.get("payAmt")));
        }
        String minimum = (String) call.server.data().list("wallet", "invoiceMinimum").get(0).get("price");
        if (amount.compareTo(decimal(minimum)) < 0) {
            throw new Refused("未满" + minimum + "元,您可以等下次一起开哦!");
        }
        long id = call.store().nextId();
        Map<String, Object> invoice = new LinkedHashMap<>();
        invoice.put("id", String.valueOf(id));
        invoice.put("invoiceType", call.param("invoiceType") == null ? "3" : call.param("invoiceType"));
        invoice.put("invoiceTypeText", "电子普通发票");
        invoice.put("comType", comType);
        invoice.put("invoiceHeader", header);
        invoice.put("registrationNumber", call.param("registrationNumber") == null ? "" : call.param("registrationNumber"));
        invoice.put("email", email);
        invoice.put("amount", money(amount));
        invoice.put("orderNos", orderNos);
        invoice.put("openStatus", "0");
        invoice.put("pdfUrl", "");
        invoice.put("createTime", now());
        call.store().records(user, INVOICES).add(invoice);
        for (Map<String, Object> order : orders) {
            order.put("invoiceId", String.valueOf(id));
        }
        return null;
    }

    /** The user's invoices, newest first. */
    private Object invoiceList(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> invoice : call.store().records(call.user(), INVOICES)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[] {"id", "amount", "invoiceTypeText", "invoiceType", "createTime", "comType", "openStatus"}) {
                row.put(key, invoice.get(key));
            }
            list.add(0, row);
        }
        return list;
    }

    /** invoiceId: one of the user's invoices. */
    private Object invoiceDetail(Call call) {
        String id = call.require("invoiceId", "发票不存在");
        for (Map<String, Object> invoice : call.store().records(call.user(), INVOICES)) {
            if (id.equals(invoice.get("id"))) {
                Map<String, Object> detail = new LinkedHashMap<>(invoice);
                detail.remove("orderNos");
                return detail;
            }
        }
        throw new Refused("发票不存在");
    }

    // ---- shared ----

    static int bonusLevel(Store store, User user) {
        List<Map<String, Object>> bonus = store.records(user, BONUS);
        return bonus.isEmpty() ? 0 : ((Number) bonus.get(0).get("bonusLevel")).intValue();
    }

    /** The ledger rows of one account, filtered by flowType and yearMonth (yyyy-MM), newest first. */
    private static List<Map<String, Object>> rows(Call call, String itemType, String flowType, String yearMonth) {
        List<Map<String, Object>> rows = new ArrayList<>();
        User user = call.user();
        if (itemType.equals("1")) {
            for (Map<String, Object> order : call.store().records(user, ORDERS)) {
                if ("2".equals(String.valueOf(order.get("payType"))) && order.get("payTime") != null) {
                    Object paid = order.get("discountBalance") == null ? order.get("payAmt") : order.get("discountBalance");
                    rows.add(row(user, order, "2", "2", decimal(paid), (String) order.get("payTime")));
                }
            }
        } else if (itemType.equals("2")) {
            Map<String, Object> rule = bonusRule(call.server.data(), bonusLevel(call.store(), user));
            for (User member : rule == null ? new ArrayList<User>() : TeamArea.members(call.store(), user)) {
                for (Map<String, Object> order : paidOrders(call.store(), member)) {
                    rows.add(row(user, order, "6", "1", bonus(rule, order), paidTime(order)));
                }
            }
        }
        // Withdrawals (itemType 3) have no rows: nothing is paid out here.
        rows.removeIf(row -> !(flowType == null || flowType.equals("0") || flowType.equals(row.get("flowType")))
                || !(yearMonth == null || ((String) row.get("createTime")).startsWith(yearMonth)));
        rows.sort((a, b) -> ((String) b.get("createTime")).compareTo((String) a.get("createTime")));
        return rows;
    }

    private static Map<String, Object> row(User user, Map<String, Object> order, String changeType, String flowType,
                                           BigDecimal amount, String time) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", String.valueOf(user.id));
        row.put("orderNo", order.get("orderNo"));
        row.put("changeType", changeType);
        row.put("flowType", flowType);
        row.put("amount", money(amount));
        row.put("createTime", time);
        row.put("isMyself", 1);
        return row;
    }

    private static String paidTime(Map<String, Object> order) {
        Object time = order.get("payTime") != null ? order.get("payTime") : order.get("createTime");
        return String.valueOf(time);
    }

    /** The bonus rule of the level (bonusLevel, bonusName, bonusRatio), or null below level 1. */
    static Map<String, Object> bonusRule(DataSet data, int level) {
        for (Map<String, Object> rule : data.list("wallet", "bonusRules")) {
            if (((Number) rule.get("bonusLevel")).intValue() == level) {
                return rule;
            }
        }
        return null;
    }

    /** The rule's share of what the order was paid. */
    static BigDecimal bonus(Map<String, Object> rule, Map<String, Object> order) {
        return decimal(order.get("payAmt")).multiply(decimal(rule.get("bonusRatio"))).setScale(2, RoundingMode.HALF_UP);
    }

    /** The bonuses of the team's paid orders: free ones (received) or blocked ones (not yet). */
    static BigDecimal promotion(ShopServer server, User user, boolean free) {
        Map<String, Object> rule = bonusRule(server.data(), bonusLevel(server.store(), user));
        BigDecimal sum = BigDecimal.ZERO;
        if (rule != null) {
            for (User member : TeamArea.members(server.store(), user)) {
                for (Map<String, Object> order : paidOrders(server.store(), member)) {
                    if ((state(order) >= 4) == free) {
                        sum = sum.add(bonus(rule, order));
                    }
                }
            }
        }
        return sum;
    }

    /** Recharges made, as income rows of the recharge total; unpaid ones don't count. */
    private static List<Map<String, Object>> rechargeRows(Call call, User user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : call.store().records(user, ORDERS)) {
            if (RECHARGE.equals(String.valueOf(order.get("activityType"))) && state(order) >= 2
                    && inMonth(call, (String) order.get("createTime"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("flowType", "1");
                row.put("amount", order.get("payAmt"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** True when no yearMonth was posted or the time falls in it. */
    private static boolean inMonth(Call call, String time) {
        String yearMonth = call.param("yearMonth");
        return yearMonth == null || (time != null && time.startsWith(yearMonth));
    }

    static List<Map<String, Object>> paidOrders(Store store, User user) {
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> order : store.records(user, ORDERS)) {
            if (state(order) >= 2 && !RECHARGE.equals(String.valueOf(order.get("activityType")))) {
                paid.add(order);
            }
        }
        return paid;
    }

    private static boolean invoiceable(Map<String, Object> order) {
        int state = state(order);
        Object invoiceId = order.get("invoiceId");
        return (state == 4 || state == 5) && (invoiceId == null || "".equals(invoiceId))
                && !RECHARGE.equals(String.valueOf(order.get("activityType")));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> details(Map<String, Object> order) {
        Object details = order.get("details");
        return details == null ? new ArrayList<>() : (List<Map<String, Object>>) details;
    }

    static int state(Map<String, Object> order) {
        return Integer.parseInt(String.valueOf(order.get("orderState")));
    }

    static BigDecimal decimal(Object value) {
        return value == null || String.valueOf(value).isEmpty() ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value));
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
