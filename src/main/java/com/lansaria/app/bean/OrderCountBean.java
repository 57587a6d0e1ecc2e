/*
 * Serializable record of three strings. Numeric values such as payAmt must be parsed before use.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class OrderCountBean implements Serializable {

    /**
     * orders : 19
     * payAmt :8400.00
     * team : 5
     */

    public String orders;
    public String payAmt;
    public String team;
}
