/*
 * Serializable flat record of one order, carried in OrderDetailResult.data. Nearly every field is
 * a String, amounts and times included. The exceptions are a few typed fields such as the int
 * states, the long time and the boxed Long workingtime. The three lists start as empty ArrayLists,
 * while the nested JuiceBean, LogisticsBean and ShareCouponsBean references start null. The class
 * has no behaviour, so parsing, defaults and null checks all fall to the code that reads it.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderList implements Serializable {

    /**
     * aftersaleState : 0
     * aftersaleType : 0
     * checkCode : 363498
     * city : 上海市
     * commanderId : 27c427c8c69647cda7a2e7988ac96b52
     * consigneeId : 42b641f72da54b10b9a6788d61dfa0e7
     * createTime : 2020-04-29 14:42:12
     * deliveryType : 4
     * discountAmt : 0
     * discountCoupons : 0
     * district : 金山区
     * freight : 0
     * freightPayType : 1
     * goodAmt : 29
     * id : 53eb3cd705604ef7a7bb8fe414399195
     * invoiceId :
     * isFreightPayed : 1
     * juice : {"bombInShop":"0","createTime":"2020-04-29 14:42:14","finishTime":"2020-04-29 15:48:31","grabbingOrdersTime":"0","gyCode":"363498","lose":"0","moneyStore":"0.00","orderId":"53eb3cd705604ef7a7bb8fe414399195","payModel":"0","payState":"0","restTime":"0","reward":"0","serialnumber":"20200429144203","shopId":"419a001d317047f7aba480c55de48ddf","statementTime":"2020-04-29 15:48:31","teaStoreId":"2aa3522ed41a4baaa258be1102f855e7","time":"0","updateTime":"2020-04-29 15:48:31"}
     * latitude :
     * longitude :
     * minutes : 0
     * orderNo : N20200429144203647255C
     * orderSource : 1
     * orderState : 1
     * orderStateLabel : 未付款
     * payAmt : 0
     * paytime : 0
     * phone : phone
     * province : 上海市
     * receiverDistrict : 金山区
     * remark :
     * shopId : 419a001d317047f7aba480c55de48ddf
     * shopName : 展示店铺三
     * shopPhone : 3
     * state : 0
     * totalAmt : 29
     * userId : 42b641f72da54b10b9a6788d61dfa0e7
     * details : [{"createUserId":"","deleted":false,"goodId":"fa9fb77f96214977966d4b37310837f2","goodName":"伊利","id":"b71e704e36ab4d6499261d9e2e31c220","intimacy":0,"memberLevel":"","num":2,"orderId":"53eb3cd705604ef7a7bb8fe414399195","primary":"","propertiesValue":"","skuId":"e5d1d45ff3894e5db6d6d94e78882b4f","state":0,"updateUserId":"","wareId":"","wareNum":"","wareType":1}]
     * detailList : []
     * paytime : 0
     */

    public String address;
    /**
     * An int, so an absent value reads as 0. aftersaleType below is a String and reads as null
     * instead, so the two need different checks.
     */
    public int aftersaleState;
    public String aftersaleType;
    public String checkCode;
    public String city;
    public String commanderId;
    public String consignee;
    public String consigneeId;
    public String createTime;
    public String currentTime;
    public String deliveryType;
    public String discountAmt;
    public String discountCoupons;
    public String district;
    /**
     * Money fields such as freight, goodAmt, payAmt and totalAmt are Strings. Parse them, for
     * example with BigDecimal, before comparing or summing: compared as text, 29 sorts before 3.
     */
    public String freight;
    public String freightPayType;
    public String goodAmt;
    public String iconUrl;
    public String id;
    public String invoiceId;
    public String isFreightPayed;
    /**
     * Nested object, null until set; the class comment shows its JSON with its own orderId and
     * timestamps.
     */
    public JuiceBean juice;
    public String latitude;
    public String longitude;
    public String minutes;
    public String orderNo;
    public String orderSource;
    /**
     * An int defaulting to 0, held apart from orderStateLabel, so updating one does not change the
     * other.
     */
    public int orderState;
    public String orderStateLabel;
    public String payAmt;
    /**
     * paytime here and payTime further down are separate fields that differ only in letter case,
     * so code must read the one it means.
     */
    public String paytime;
    public String phone;
    public String province;
    public String receiverAddress;
    public String receiverDistrict;
    public String remark;
    public String shopId;
    public String shopName;
    public String shopPhone;
    public String state;
    public String totalAmt;
    public String updateTime;
    public String userId;
    /**
     * Each of these three lists starts empty, so a new instance can be iterated without a null
     * check. details and detailList share the element type BarCodeBean but are separate lists.
     */
    public List<BarCodeBean> details = new ArrayList<>();
    public List<BarCodeBean> detailList = new ArrayList<>();
    public List<LogisticsBean> logistics = new ArrayList<>();
    /**
     * A single LogisticsBean kept apart from the logistics list above; it is null until set.
     */
    public LogisticsBean goodOrderLogisticsAftersale;
    public String orderDetailType;
    public String participation;
    public String shopEndTime;
    public String shopStartTime;
    public String outTradeNo;
    public String payTime;
    public String payType;
    public String groupBookingNumber;
    /**
     * A primitive long, so it reads 0 when unset.
     */
    public long time;
    public String groupBookingPrice;
    public String goodGroupId;
    public String signTime;
    /**
     * A boxed Long, unlike time above, so it can be null. Unboxing it into a long while it is null
     * throws NullPointerException.
     */
    public Long workingtime;
    public String finalTime;
    public String sysdate;
    public String rebateIntimcay;
    public String sendOutTime;
    public String reachTime;
    public String rebateGrowth;

    public String scheduledTime;
    public String totalPayAmt;

    public String discountGroup;
    public String takeUserName;
    public String takeUserAvatar;
    public String sendUserName;
    public String sendUserAvatar;
    public String discountIntimacy;
    public String  discountIntimacyMoney;
    public String originPrice;
    public String achieveDiscountGoodsAmt;
    public String shareCouponsId;
    /**
     * Nested ShareCouponsBean, null until set. shareCouponsId above is a separate string, and
     * nothing here keeps the two in step.
     */
    public ShareCouponsBean shareCoupons;
    public String discountBalance;
    public String discountCart;
    public String activityType;
    public String gyId;
    public String gyCode;
    public String isPaying;

}
