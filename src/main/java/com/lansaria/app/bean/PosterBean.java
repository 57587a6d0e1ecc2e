/*
 * Serializable record of nine string fields, prices included. In the sample, qrCodeUrl is a
 * relative path with no scheme or host.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class PosterBean implements Serializable {

    /**
     * groupBookingPrice : 1.00
     * goodName : mi9 pro
     * qrCodeUrl : uploadApi/ewm/20200624/group-8ace36fb56eb4310a99305c46a637b74.jpg
     * originPrice : 0.01
     * realPrice : 0.01
     */

    public String avatarUrl;
    public String nickName;
    public String goodImgUrl;
    public String groupBookingPrice;
    public String goodName;
    public String qrCodeUrl;
    public String originPrice;
    public String realPrice;
    public String goodId;
}
