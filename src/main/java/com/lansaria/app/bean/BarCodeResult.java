/*
 * Serializable holder for the cart list of BarCodeBean items and for cart-wide texts such as the
 * money-off hint and the delivery start price.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BarCodeResult implements Serializable {
    /**
     * Package-private and empty on creation; reach it through getData and setData.
     */
    List<BarCodeBean> data = new ArrayList<>();
    public String  cartMoneyOffFastText;//                    满减提示文案，如：你的购物车详情里还差16.00元满减（减17.00）
    public String   cartMoneyOffValue;//                    主推满减名称，如：满25减9
    public String   dadaMoneyStart;//                    达达起送价，如：45.00（表示满45元才能使用达达配送）
    public boolean success;
    public String scheduledTime;//预计送达时间
    public List<BarCodeBean> getData() {
        return data;
    }

    public void setData(List<BarCodeBean> data) {
        this.data = data;
    }
}
