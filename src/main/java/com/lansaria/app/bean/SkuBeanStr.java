/*
 * Serializable pair of strings, propertiesName and propertiesValue, with the same names as the
 * fields in SkuBean.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class SkuBeanStr implements Serializable {

    /**
     * propertiesName :
     * propertiesValue :
     */

    public String propertiesName;
    public String propertiesValue;
}
