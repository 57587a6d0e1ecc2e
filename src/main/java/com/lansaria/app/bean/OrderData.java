/*
 * Serializable container holding a freight string, two BarCodeBean lists, an IntimacyRule, an int
 * count and a CartMoneyOffBean.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderData implements Serializable {
    public String freight;
    public List<BarCodeBean> activitySkuList;
    public List<BarCodeBean> shopCarts;
    public IntimacyRule intimacyRule;
    public int intimacyNumber;
    public CartMoneyOffBean cartMoneyOff;

    /**
     * Creates both lists up front so they start empty; intimacyRule and cartMoneyOff stay null
     * until set.
     */
    public OrderData() {
        activitySkuList=new ArrayList<>();
        shopCarts=new ArrayList<>();
    }
}
