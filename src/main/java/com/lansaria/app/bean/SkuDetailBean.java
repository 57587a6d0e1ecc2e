/*
 * Serializable record that mixes int counters with string prices and cost fields. Every cost,
 * including costSum, arrives as text and is not computed here.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class SkuDetailBean implements Serializable {

    /**
     * anccCode : 016597
     * costSum : 35
     * developmentCost : 5
     * goodId : eab9c10dc27a47e8a4f062412b9e045d
     * goodsNum : 5
     * groupBookingAchieve : 7
     * groupBookingNumber : 8
     * id : c62e1010f318417aa8aab6ab1c5b3444
     * operationCost : 5
     * originPrice : 6.90
     * productionCost : 5
     * rawMaterialCost : 5
     * realPrice : 5.90
     * shopCartId : b7f3dbc3036f4c5ca2ca531057281dc7
     * skuName : 氧气
     * stock : 62
     * taxCost : 5
     * warehouseWithCost : 5
     */

    public int goodType;
    public String anccCode;
    public String costSum;
    public String developmentCost;
    public String goodId;
    public int goodsNum;
    /**
     * groupBookingAchieve and groupBookingNumber are ints, defaulting to 0, unlike the String
     * groupBookingAchieve in SkuBean.
     */
    public int groupBookingAchieve;
    public int groupBookingNumber;
    public String id;
    public String operationCost;
    public String originPrice;
    public String picUrl;
    public String productionCost;
    public String rawMaterialCost;
    public String realPrice;
    public String shopCartId;
    public String skuName;
    /**
     * A String, unlike the int goodsNum above, so parse it before comparing it with a count; the
     * sample value is 62.
     */
    public String stock;
    public String taxCost;
    public String warehouseWithCost;
    /**
     * userGoodCount and restrictOrderCount are ints that default to 0 when the source omits them.
     */
    public int userGoodCount;
    public int restrictOrderCount;
}
