/*
 * Serializable growth-history entry; growth and intimacyNumber are Strings and need parsing for
 * arithmetic.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class GrowthBean implements Serializable {
    public String flowType;
    public String createTime;
    public String growth;
    public String intimacyNumber;
    public String text;
    public String growthType;
}
