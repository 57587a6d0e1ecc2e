/*
 * One bar entry: a total amount, a year-month label and isDeep, all strings.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class WalletBarBean implements Serializable {
    public String amountTotal;
    public String yearMonth;
    public String isDeep;
}
