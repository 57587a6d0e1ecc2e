/*
 * Serializable key and value pair of strings, paramKey and paramValue, both null by default.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class ParamBean implements Serializable {

    /**
     * paramKey : 商品名称
     * paramValue : 华为
     */

    public String paramKey;
    public String paramValue;
}
