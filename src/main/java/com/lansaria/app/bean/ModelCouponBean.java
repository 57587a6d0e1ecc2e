/*
 * Serializable record of eight public string fields. The numeric-looking ones, such as prize,
 * balance and awardType, are strings too, so callers must parse them before doing arithmetic.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class ModelCouponBean implements Serializable {

    /**
     * id : 1
     * couponsName : 100元优惠券
     * prize : 100
     * balance : 1
     * intimacy : 0
     * awardType : 4
     * createTime : 2020-06-09 10:57:24
     */

    public String id;
    public String couponsName;
    public String prize;
    public String balance;
    public String image;
    public String intimacy;
    public String awardType;
    public String createTime;
}
