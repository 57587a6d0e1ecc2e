/*
 * Serializable group record; goodNum is a String, so parse it before counting.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class GroupBean implements Serializable {

    public String combinationName;
    public String iconsImg;
    public String id;
    public String goodNum;
    public String lordImg;
}
