/*
 * Extends BaseBean with two ModelCouponBean lists, award and data. Each starts as its own empty
 * ArrayList.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ModelCouponData extends BaseBean {

    public List<ModelCouponBean> award = new ArrayList<>();
    public List<ModelCouponBean> data = new ArrayList<>();
}
