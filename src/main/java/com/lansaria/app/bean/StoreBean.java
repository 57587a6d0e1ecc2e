/*
 * Serializable record of sixteen string fields, all null until set, so any numeric or time
 * handling needs parsing by the reader.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class StoreBean implements Serializable {
    public String id;
    /**
     * deliveryArea :
     * endTime :
     * id : 001aaf2b588641d1b33a36b762cdd6fd
     * shopState : 0
     * startTime :
     * takeoutDeliveryType : 2
     * deliveryStartTime :
     * deliveryEndTime :
     * time : 2019-10-11
     */
    public String shopName;
    public String deliveryArea;
    public String endTime;
    public String logoImage;
    public String shopAddress;
    public String shopPhone;
    public String shopState;
    public String startTime;
    public String takeoutDeliveryType;
    public String deliveryStartTime;
    public String deliveryEndTime;
    /**
     * Holds date text, as in the sample in the class comment, rather than a numeric timestamp.
     */
    public String time;

    // 距离
    public String distance;
    /**
     * latitude and longitude are strings, so parse them, for example with Double.parseDouble,
     * before using them in any distance calculation.
     */
    public String latitude;
    public String longitude;


}
