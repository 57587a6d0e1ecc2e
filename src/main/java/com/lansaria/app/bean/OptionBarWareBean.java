/*
 * Serializable record of five strings. buyQuantity is a String here but an int in OptionBean, so
 * copying a value between the two needs parsing.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class OptionBarWareBean implements Serializable {

    /**
     * anccCode : 016597
     * buyQuantity : 5
     * goodName : 易升期货
     * propertyValues : draype_3003;draype_3004
     */

    public String anccCode;
    public String buyQuantity;
    public String goodName;
    public String picUrl;
    public String propertyValues;
}
