/*
 * BaseBean subclass holding one package-private BannerData, exposed only through getData and
 * setData.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class BannerResult extends BaseBean {
    BannerData data;

    public BannerData getData() {
        return data;
    }

    public void setData(BannerData data) {
        this.data = data;
    }
}
