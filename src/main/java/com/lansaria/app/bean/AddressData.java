/*
 * Carries a single AddressBean on top of BaseBean; the field is null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class AddressData extends BaseBean {
    public AddressBean data;
}
