/*
 * Adds a WalletBean list to BaseBean, reachable as a public field or through the getter and
 * setter; it starts empty.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class WalletData extends BaseBean{
    public List<WalletBean> data = new ArrayList<>();

    public List<WalletBean> getData() {
        return data;
    }

    public void setData(List<WalletBean> data) {
        this.data = data;
    }
}
