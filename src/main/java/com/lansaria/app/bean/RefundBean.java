package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * Line for a refund request; num is an int quantity.
 */
public class RefundBean implements Serializable {
    /**
     * id : 021591df652b41038c5e562ba6e85e4a
     * orderNo : NO20190924145225516037
     * skuId : 6a89d8d91eb04026bd346ddc597f4190
     * num : 1
     */

    public String id;
    public String orderNo;
    public String skuId;
    public int num;
}
