/*
 * Serializable record of SKU fields, mostly strings, plus an int num and a boolean isX that is
 * false by default.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class SkuBean implements Serializable {

    /**
     * num : 1
     * originPrice : 300.00
     * propertiesName : com3x_0001;draype_0000;dsize_0000;
     * propertiesValue : 空颜色;3x;M
     * realPrice : 100.00
     * skuId : cb48531475894ab7bc8dbc7a2f6fbeb2
     * skuNum : MB10340001
     */

    public String goodName;
    public int num;
    public String originPrice;
    public String picUrl;
    /**
     * In the sample, propertiesName has three semicolon-separated entries and a trailing
     * semicolon, and propertiesValue below has three. String.split(";") drops the trailing empty
     * token, so both give three parts.
     */
    public String propertiesName;
    public String propertiesValue;
    public String realPrice;
    public String skuId;
    public String skuNum;
    /**
     * propertyValues is a separate field from propertiesValue above, and nothing links the two.
     */
    public String propertyValues;
    /**
     * A String here, whereas SkuDetailBean keeps groupBookingAchieve as an int.
     */
    public String groupBookingAchieve;
    //trueNot false 选中
    public boolean isX = false;
    public String materialId;
}
