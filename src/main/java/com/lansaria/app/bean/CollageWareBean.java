/*
 * Serializable record for one group-booking item, mixing String prices and times with an int order
 * state and a long time value.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class CollageWareBean implements Serializable {
    public String orderNo;
    public String originPrice;
    public String participation;
    public String iconUrl;
    public String realPrice;
    public String currentTime;
    public String goodId;
    public String createTime;
    public String propertyValues;
    public String finalTime;
    public String skuId;
    public String goodName;
    public int groupBookingNumber;
    public String groupBookingPrice;
    public String groupBookingSuccessTime;
    public int orderState;
    /**
     * Defaults to 5, so an instance created without an explicit value already carries activity
     * type 5.
     */
    public int activityType = 5;
    public String skuType;
    public long time;
    public String isJoin;//是否参团
    public String isNewbieSth;//是否新人团购
}
