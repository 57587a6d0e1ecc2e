/*
 * Serializable record of one award, holding the winner, the turntable, receiver and sender
 * details, and delivery tracking fields.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class AwardBean implements Serializable {
    public String id;
    public String userId;
    public String awardTurntableId;
    public String userAddressId;
    public String receiverConsignee;
    public String receiverPhone;
    public String receiverAddress;
    public String receiverDistrict;
    public String sendConsignee;
    /**
     * A boxed Integer, so state can be null when no value is set, unlike a primitive int.
     */
    public Integer state;
    public String orderNo;
    public String type;
    public String imageUrl;
    public String prize;
    public String awardTime;
    public String userName;
    public String deliveryCom;
    public String deliveryNo;
}
