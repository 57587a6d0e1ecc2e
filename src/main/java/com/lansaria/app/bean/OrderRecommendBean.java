/*
 * Serializable record of eleven string fields, held by RecommendBean as order. Amounts such as
 * discountMoney, goodAmt, payAmt and refundMoney are strings with two decimals in the sample, so
 * convert them before arithmetic.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class OrderRecommendBean implements Serializable {

    /**
     * bonus :
     * bonusName :
     * createTime : 2020-06-30 16:12:34
     * discountBalance : 0.00
     * discountMoney : 10.00
     * goodAmt : 10.00
     * payAmt : 0.00
     * refundMoney : 10.00
     */

    public String avatar;
    public String bonus;
    public String bonusName;
    public String createTime;
    public String discountBalance;
    public String discountMoney;
    public String goodAmt;
    public String mobile;
    public String nickName;
    public String payAmt;
    public String refundMoney;
}
