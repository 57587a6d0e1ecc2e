package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * SKU line of a recommended order. goodType uses 1 for regular, 4 for postage and 5 for gift, as
 * noted above.
 */
public class SkuReBean implements Serializable {

    /**
     * goodName : 警灯
     * num : 2
     * originPrice : 59.00
     * propertiesName : draype_0000;dsize_0000;com3x_0002;com3x_0001;
     * propertiesValue : 颜色3;M;3x;2x
     * realPrice : 22.00
     * skuId : 8897b13c5879404ab529bf871d550cd1
     * skuNum : MB14680836
     * goodType goodType 1普通  4邮分  5赠送
     */

    public String goodName;
    public int goodType;
    public int num;
    public String originPrice;
    public String picUrl;
    public String propertiesName;
    public String propertiesValue;
    public String realPrice;
    public String skuId;
    public String skuNum;
    public String propertyValues;
    /**
     * Int gift count; it reads 0 when the payload leaves it out.
     */
    public int presenterNum;
}
