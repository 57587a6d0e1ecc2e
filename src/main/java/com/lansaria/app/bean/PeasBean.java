/*
 * Serializable record that mixes string fields with int counters and limits, several of which
 * carry non-zero defaults or can be confused with nearby fields.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class PeasBean implements Serializable {
    /**
     * id : 3123c9f523204714957e8aba01ffa0f3
     * goodName : 时尚餐具
     * exchangeableLevel : 兑换所需等级1
     * exchangeableGrowth : 兑换所需成长值10
     * pointNames : 111-2分
     * exchangeableNum : 10
     * exchangeableCount : 10
     * skuIds : 5e2399ed01f24d86ae8819f5c49ad662
     */

    // 领取状态（0-可领取 1-已领取完 2-限领  3-商家异常可领取）
    public String exchangeState;
    public String id;
    public String goodName;
    public String iconUrl;
    public String exchangeableLevel;
    public String exchangeableGrowth;
    public String exchangeableIntimacy;
    public String pointNames;
    /**
     * exchangeableNum and exchangeableCount are ints that read 0 when absent, whereas stock below
     * is a String.
     */
    public int exchangeableNum;
    public int exchangeableCount;
    public String skuIds;
    public String stock;
    public String originPrice;
    /**
     * Starts at 1, so a new instance counts one unit unless set otherwise.
     */
    public int num = 1;
    public String shopId;
    public String propertiesValue;
    public String realPrice;
    public String imageUrl;
    public int restrictOrderCount;
    /**
     * A separate field from restrictOrderCount above; both default to 0.
     */
    public int restrictOrderNmber;
}
