/*
 * Serializable order row for billing; isXz is a mutable boolean that defaults to false.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class BillOrderBean implements Serializable {
    public String date;
    public String id;
    public String orderNo;
    public String createTime;
    public String payAmt;
    public boolean isXz;
}
