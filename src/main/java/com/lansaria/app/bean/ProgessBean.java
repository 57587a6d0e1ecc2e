/*
 * Serializable pair of strings, remark and datetime; the sample leaves remark blank.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class ProgessBean implements Serializable {
    /**
     * remark :
     * datetime : 2019-12-10 08:44:50
     */

    public String remark;
    public String datetime;
}
