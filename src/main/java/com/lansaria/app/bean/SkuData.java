/*
 * Extends BaseBean with one SkuDetailBean in data, null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class SkuData extends BaseBean {

    public SkuDetailBean data;
}
