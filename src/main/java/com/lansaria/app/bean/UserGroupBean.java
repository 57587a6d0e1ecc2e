package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * One member of a group-buy team; every field but isPay and time is kept as text.
 */
public class UserGroupBean implements Serializable {
    public String   nickName; //  String  昵称
    public String   commanderId; //String  队长标识
    public String   userId; //   String  用户id
    public String   orderId; //      String  订单order_id
    public String   finalTime; //  String  最晚抽奖时间
    public String   orderNo; //  String  订单编号
    public String   avatar; //   String  头像地址
    public String   skuId; //String  商品sku_id
    /**
     * Text describing how many more members the team needs, not a count to do arithmetic on.
     */
    public String   residue; //   String  拼团中差 1 人

    public int isPay;//    是否支付：0未支付;1已支付

    /**
     * Seconds, not milliseconds; multiply by 1000 before comparing with
     * System.currentTimeMillis().
     */
    public long time; //当前时间秒
}
