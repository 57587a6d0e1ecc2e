/*
 * Adds one WareDetaiData payload to BaseBean; null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class WareDetaiResult extends BaseBean {
    public WareDetaiData data;
}
