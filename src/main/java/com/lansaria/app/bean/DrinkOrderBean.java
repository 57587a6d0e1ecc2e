package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * exchangeType is 1 for an intimacy exchange and 2 for an order.
 */
public class DrinkOrderBean implements Serializable {
    /**
     * exchangeType : 兑换方式  1亲喜额  2订单
     * productUrl : 兑换图片
     * intimacy : 亲喜额
     * code : 兑换码
     * shopName : 店铺名称
     * time : 兑换日期
     * drinkName : 兑换商品名称
     */

    public int exchangeType;
    public String productUrl;
    public String intimacy;
    public String code;
    public String shopName;
    public String time;
    public String drinkName;
}
