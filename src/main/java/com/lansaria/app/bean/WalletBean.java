/*
 * One wallet record: amount, change and flow type, creation time, order number and user id as
 * strings, with isMyself as an int.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class WalletBean implements Serializable {
    public String amount;
    public String changeType;
    public String createTime;
    public String flowType;
    public int isMyself;
    public String orderNo;
    public String userId;

}
