/*
 * Serializable record of three string fields, all null until set; OrderList holds it both as
 * elements of a list and as a single field.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class LogisticsBean implements Serializable {
    /**
     * deliveryCom : 顺丰速运
     * deliveryNo : 545765645
     * orderId : 0c8f4fa8eeb2451e8cf3751f08014ae3
     */

    public String deliveryCom;
    public String deliveryNo;
    public String orderId;
}
