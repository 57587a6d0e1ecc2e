/*
 * Holds one AddressBean like AddressData, but the field is package-private and reached only
 * through getData and setData.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class AddressDetail extends BaseBean {
    AddressBean data;

    public AddressBean getData() {
        return data;
    }

    public void setData(AddressBean data) {
        this.data = data;
    }
}
