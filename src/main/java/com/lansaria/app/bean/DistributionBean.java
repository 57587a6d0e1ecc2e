/*
 * Serializable record that keeps an int status alongside a separate statusText string.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class DistributionBean implements Serializable {

    public String id;
    public String dmMobile;
    public String dmName;
    public String statusText;
    public int status;
    public String createTime;
}
