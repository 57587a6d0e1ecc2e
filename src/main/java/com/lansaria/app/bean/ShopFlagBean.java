/*
 * Serializable pair of strings, skuId and goodId, both null by default.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class ShopFlagBean implements Serializable {

    /**
     * skuId : 27c427c8c69647cda7a2e7988ac96b52
     * goodId : 1
     */

    public String skuId;
    public String goodId;
}
