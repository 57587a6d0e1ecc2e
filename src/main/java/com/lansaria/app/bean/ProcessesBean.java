/*
 * Serializable record of six strings; ReturnBean keeps a list of these. aftersaleState is a String
 * here, while OrderList has an int field of the same name, so compare each by its own type.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class ProcessesBean implements Serializable {
    /**
     * aftersaleState : 0
     * aftersaleAmt :
     * aftersaleRemarks : 没钱
     * orderId : 917be92bd6924a2496a2729fd0f0bd40
     * createTime : 2019-12-10 14:09:33
     * id : f2070f300ac745e2a677c2e4d3be9544
     */
    public String aftersaleState;
    public String aftersaleAmt;
    public String aftersaleRemarks;
    public String orderId;
    public String createTime;
    public String id;
}
