/*
 * Extends BaseBean with one SignData in data, null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class SignResult extends BaseBean {

    public SignData data;
}
