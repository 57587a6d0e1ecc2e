package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * state is 1 to 4; only 1 marks a usable code, and 0 means unset.
 */
public class DrinkExchangeBean implements Serializable {
    public String coffeeCode;//兑换码
    public int intimacy;//需亲喜数
    public String productName;//商品名称
    public String shopName;//店铺名称
    public int state;//": 0  交换状态（1：兑换成功 <可用>  2：已使用 <不可用>  3：已过期  <不可用>   4：待付款  <不可用>）
}
