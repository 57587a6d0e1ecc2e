package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * Same shape as OptionBean, but every value is a string and there is no selection state.
 */
public class OptionWareBean implements Serializable {
    /**
     * id : 0b6514c8387943ab9d8c1cf92fc15566
     * goodId : dr12
     * stock : 99
     * propertyValues : draype_3001;dsize_3001
     * anccCode :
     * skuId : 26624e10bc26451693aa6cf1fc99b084
     * goodName : mi9
     * goodNumber : 2
     * groupId : 8c7bcc4eb3514c54b8b01c0cabe8c1e6
     */

    public String id;
    public String goodId;
    /**
     * Stock is a string here, unlike the int in OptionBean, so it must be parsed before any
     * arithmetic.
     */
    public String stock;
    public String propertyValues;
    public String anccCode;
    public String skuId;
    public String goodName;
    public String picUrl;
    public String goodNumber;
    public String groupId;
}
