/*
 * Serializable holder of an int pic value and four plain strings.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class VipBean implements Serializable {
    public int pic;
    public String str;
    public String str1;
    public String str2;
    public String str3;
}
