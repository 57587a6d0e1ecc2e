/*
 * Serializable record of four Strings, so serialTimes and serialNumber need parsing before
 * counting.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class JuiceBean implements Serializable {
    public String orderSerialText;
    public String serialTimes;
    public String serialNumber;
    public String state;
}
