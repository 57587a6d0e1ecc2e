/*
 * Serializable record that mixes string ids with typed counters. Unlike OptionWareBean, stock,
 * buyQuantity, shopNum and isRequired are ints here, and isXz is a boolean.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class OptionBean implements Serializable {
    /**
     * id : dbca0c0579b54b708f33737e97e82512
     * goodId : 0593af6897c84ff6b2e1b3221578ced9
     * stock : 99
     * propertyValues : draype_3001;draype_3004
     * anccCode : 901472
     * skuId : 4ffccdd2b9904e94a8e975d284629eab
     * goodName : oppm6plus
     * goodNumber : 2
     * groupId : 7c0e20f2e368455598c514da8f8dbd2c
     */

    public String id;
    public String goodId;
    public int stock;
    public String propertyValues;
    public String anccCode;
    public String skuId;
    public String goodName;
    public String picUrl;
    public String goodNumber;
    public String groupId;
    /**
     * A plain boolean, so it reads false until something sets it.
     */
    public boolean isXz;
    public int buyQuantity;
    /**
     * Starts at 1 rather than 0, so a new instance counts one unit before any assignment.
     */
    public int shopNum = 1;
    public int isRequired;
}
