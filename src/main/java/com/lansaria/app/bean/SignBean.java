/*
 * Serializable record of four strings. point, extraPoint and persistentDays are numeric text that
 * must be parsed before summing.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class SignBean implements Serializable {

    /**
     * createTime : 2020-07-06 16:30:51
     * extraPoint : 0
     * persistentDays : 2
     * point : 3
     */

    public String createTime;
    public String extraPoint;
    public String persistentDays;
    public String point;
}
