/*
 * One plan entry with title, days, money and remark strings, an isopen flag starting false, and
 * start and continue coupon lists, each initialised empty and paired with an int intimacy value.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YearBean implements Serializable{
    public String id;
    public boolean  isopen=false;
    public String title;
    public String days;
    public int intimacyStart;
    public String money;
    public String remark;
    public List<ConponBean> couponsListStart=new ArrayList<>();
    public String renewCouponsMoney;
    public int intimacyContinue;
    public List<ConponBean> couponsListContinue=new ArrayList<>();
    public String firstCouponsMoney;
}
