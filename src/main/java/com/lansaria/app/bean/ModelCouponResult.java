/*
 * Extends BaseBean with one nested ModelCouponData, which is null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class ModelCouponResult extends BaseBean {

    public ModelCouponData data;
}
