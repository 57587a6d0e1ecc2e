/*
 * Serializable coupon record. Counts and ids are ints, while amounts such as deduction and
 * minimumCharge are Strings and need parsing. The flag and isopen fields carry local state with
 * their own defaults.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class ConponBean implements Serializable {
    public int couponsId;//": "优惠券id",
    public String id;//": "主键",
    public String couponsType;//": "优惠券类别 REDUCE 减钱   REBATE折扣",
    public String couponsState;
    public String couponsName;//": "优惠券名称",
    public String couponsPattern;
    public int couponsSum;//": "优惠券总数量",
    public String deduction;//": "抵扣价格:当优惠券类别是减钱为满折抵扣多少钱，当优惠券类别是折扣为满折折扣",
    public int couponsTransfer;//": "优惠券是否可转增：0为否，1为是",
    //    couponsRemark:备注
    public String couponsRemark;
    public String minimumCharge;//": "最低消费金额",
    public String validTime;//": "有效期：自领取天开始后天内有效",
    public String state;
    public int inOrderToObtainSum;//": "订单获取后的数量",
    public String drawTime;//": "抽取时间",
    public String unusedRemark;//限制使用
    /**
     * Defaults to -1 rather than 0, so a value of 0 can be told apart from a flag that was never
     * set.
     */
    public int flag = -1;
    public boolean isopen = false;
    public String restrictDeliveryTypesName;
}
