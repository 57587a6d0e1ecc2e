/*
 * Extends BaseBean with one ReturnBean in data, null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class ReturnData extends BaseBean {
    public ReturnBean data;
}
