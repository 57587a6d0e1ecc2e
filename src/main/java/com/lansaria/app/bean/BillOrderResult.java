/*
 * Carries one BillOrderData on top of BaseBean; the field is null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class BillOrderResult extends BaseBean {
    public BillOrderData data;
}
