/*
 * Serializable record that types the flag-like fields and counts (intimacyChangeType,
 * intimacyNumber, timeLimit, isRange, isConsume, isFreight, state) as ints, and keeps the decimal
 * amounts as strings.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class TaskBean implements Serializable {
    /**
     * id : 043bfaf9102147f68ac6297c9ba2f3ae
     * intimacyChangeType : 1
     * intimacyRuleName : 鸟吊
     * intimacyNumber : 50
     * timeLimit : 2
     * isRange : 1
     * intimacyNumberMax : 0.00
     * intimacyNumberMin : 0.00
     * isConsume : 1
     * consumeAmt : 12
     * ratio : 2.00
     * isFreight : 2
     * signRule : 2
     * cycleValue : 1
     * cycleUnit :
     */

    public String id;
    public int intimacyChangeType;
    public String intimacyRuleName;
    public int intimacyNumber;
    public int timeLimit;
    public int isRange;
    /**
     * intimacyNumberMax and intimacyNumberMin hold two-decimal text, so parse them before
     * comparing: compared as text, 10.00 sorts before 9.00.
     */
    public String intimacyNumberMax;
    public String intimacyNumberMin;
    public int isConsume;
    public String consumeAmt;
    public String ratio;
    public int isFreight;
    public String signRule;
    public String cycleValue;
    public String cycleUnit;
    /**
     * Not in the sample above; it defaults to 0 when absent.
     */
    public int state;
}
