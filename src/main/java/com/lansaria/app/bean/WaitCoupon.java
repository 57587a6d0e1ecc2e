/*
 * Serializable record of one coupon: id, name, deduction, minimum charge and tip, all strings.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class WaitCoupon implements Serializable {
    public String couponsId;
    public String couponsName;
    public String deduction;
    public String minimumCharge;
    public String tip;
}
