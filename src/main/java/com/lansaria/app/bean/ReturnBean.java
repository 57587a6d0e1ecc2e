/*
 * Serializable record of six strings and a processes list of ProcessesBean that starts empty.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReturnBean implements Serializable {
    /**
     * orderId : 917be92bd6924a2496a2729fd0f0bd40
     * aftersaleCreateTime : 2019-12-10 10:42:07
     * aftersaleRemark : asfasf
     * deliveryCom : 申通
     * deliveryNo : 234234322
     * aftersaleAmt : 46.06
     * processes : [{"aftersaleState":"0","aftersaleAmt":"","aftersaleRemarks":"没钱","orderId":"917be92bd6924a2496a2729fd0f0bd40","createTime":"2019-12-10 14:09:33","id":"f2070f300ac745e2a677c2e4d3be9544"}]
     */

    public String aftersaleCreateTime;
    public String aftersaleRemark;
    public String deliveryCom;
    public String deliveryNo;
    /**
     * aftersaleAmt and payAmt are strings, with two decimals in the sample, so parse them before
     * arithmetic.
     */
    public String aftersaleAmt;
    public String payAmt;
    /**
     * Starts as an empty ArrayList. Its elements match the JSON objects in the processes sample
     * above, one ProcessesBean each.
     */
    public List<ProcessesBean> processes = new ArrayList<>();
}
