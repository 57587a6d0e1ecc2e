/*
 * Extends BaseBean with one OrderData in data, null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class OrderReult extends BaseBean {

    public OrderData data;
}
