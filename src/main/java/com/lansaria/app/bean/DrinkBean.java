/*
 * Serializable product record; intimacy is an int while price, count and state are Strings, so
 * comparing them needs parsing first.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class DrinkBean implements Serializable {
    public String createTime;
    public String productUrl;
    public String productPid;
    public String productName;
    public String shopName;
    public String state;
    public String productPrice;
    public String propertyValue;
    public int intimacy;
    public String productNum;
    public String shopId;
    public String productType;
    public String id;
}
