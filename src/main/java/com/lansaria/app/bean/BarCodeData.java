/*
 * BaseBean subclass wrapping one BarCodeResult through getData and setData, plus a public
 * scheduledTime string.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

/**
 * 小程序购物车返回字段
 */
public class BarCodeData extends BaseBean {
    BarCodeResult data;
    public String scheduledTime;//预计送达时间
    public BarCodeResult getData() {
        return data;
    }

    public void setData(BarCodeResult data) {
        this.data = data;
    }
}
