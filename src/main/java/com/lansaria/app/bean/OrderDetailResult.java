/*
 * Extends BaseBean with one OrderList in data, null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class OrderDetailResult extends BaseBean {

    public OrderList data;
}
