/*
 * Serializable record for one invoice entry; every field, including amount, is a String.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class BillBean implements Serializable {

    public String amount;
    public String invoiceTypeText;
    public String invoiceType;
    public String createTime;
    public String id;
    public String comType;
    public String openStatus;
}
