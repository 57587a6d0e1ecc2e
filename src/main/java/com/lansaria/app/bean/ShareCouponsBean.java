/*
 * Serializable record of five strings. deduction carries a percent sign in the sample, so the sign
 * must be stripped before the value parses as a number.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class ShareCouponsBean implements Serializable {
    /**
     * id : ef3fd0d55d1545c99169d03078dd4048
     * deduction : 10%
     * deductionMin : 50
     * minimumCharge : 99
     * limitNumber : 2
     */

    public String id;
    public String deduction;
    public String deductionMin;
    public String minimumCharge;
    public String limitNumber;
}
