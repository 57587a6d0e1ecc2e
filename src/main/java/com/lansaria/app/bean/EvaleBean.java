package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * Outgoing review; satisfactionStar defaults to 0.
 */
public class EvaleBean implements Serializable {
    public String orderId;//订单id
    public String orderDetailId;//明细id
    public String orderNo;//订单编号
    public String goodId;//商品id
    public String userId;//用户id
    public String content;//评语
    public String imageUrls;//图片们
    public int satisfactionStar;//满意度
}
