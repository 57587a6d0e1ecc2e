/*
 * Serializable record of eight strings plus a couponsInfo list of ConponBean that starts empty.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RechCouponWallet implements Serializable {
    /**
     * id : 2dcd1709547e4e7a9412179ee7f893d8
     * title : 天天领10000元wwwwwww
     * money : 200
     * remark :
     * couponsIds : f0c5d9df372b40539edfbcaf63de0e62,f0c5d9df372b40539edfbcaf63de0e62
     * qualifiedDays :
     * state : 1
     * couponsInfo : [{},{}]
     */

    public String id;
    public String title;
    public String money;
    public String remark;
    public String imgUrl;
    /**
     * A single string holding several ids. The sample joins them with commas and repeats one id,
     * so splitting it can yield duplicates.
     */
    public String couponsIds;
    public String qualifiedDays;
    public String state;
    public List<ConponBean> couponsInfo= new ArrayList<>();
}
