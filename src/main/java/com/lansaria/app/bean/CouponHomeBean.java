package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * All coupon values are strings, including the amounts.
 */
public class CouponHomeBean implements Serializable {
    public String couponsTransfer;//状态
    public String couponsDescribe;//描述
    public String deduction;//it满X元可用
    public String couponsId;//优惠券ID
    public String minimumCharge;//满金额
    public String couponsName;//优惠券名称
    public String couponsRemark;//light满Y件可用
    public String url;//优惠券图片
}
