/*
 * Serializable rule record. Ratio, intimacyNumber and consumeAmt are ints, while the min and max
 * bounds and isRange are Strings, so range checks need parsing. isConsume and isFreight are ints,
 * not booleans.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class IntimacyRule implements Serializable {

    public int id;
    public int ratio;
    public String signRule;
    public int intimacyNumber;
    public String intimacyNumberMax;
    public String intimacyNumberMin;
    public int isConsume;
    public int isFreight;
    public String isRange;
    public String timeLimit;
    public String cycleValue;
    public String cycleUnit;
    public int intimacyChangeType;
    public int state;
    public String intimacyRuleName;
    public int consumeAmt;
}
