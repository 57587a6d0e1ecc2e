package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * Goods or cart item shared by lists, search and cart; most numbers arrive as text.
 */
public class WareBean implements Serializable {


    /**
     * anccCode
     */
    public String anccCode;
    /**
     * id
     */
    public String id;
    /**
     * goodId
     */
    public String goodId;
    /**
     * goodsNum
     */
    public String goodsNum;
    /**
     * goodName
     */
    public String goodName;

    /**
     * 0普通商品
     * 1限时购商品
     * 2拼团商品
     */
    public int goodType;
    /**
     * skuIds
     */
    public String skuIds;
    /**
     * skuId
     */
    public String skuId;

    /**
     * skuUnit
     */
    public String skuUnit;
    /**
     * propertyValue
     */
    public String propertyValue;
    /**
     * imageUrl
     */
    public String imageUrl;
    /**
     * picUrl
     */
    public String picUrl;
    /**
     * recommendedText推荐语
     */
    public String recommendedText;
    /**
     * realPrice现价（人民币）
     */
    public String realPrice;
    /**
     * originPrice市场价（人民币）
     */
    public String originPrice;
    /**
     * stock库存
     */
    public int stock;
    /**
     * activitySkuNum商品购买数量
     */
    public int activitySkuNum;
    /**
     * activityAchieve活动优惠满足件数
     */
    public String activityAchieve;
    /**
     * activityOfflineAchieve活动优惠满足件数(线下)
     */
    public String activityOfflineAchieve;
    /**
     * activityDiscount活动优惠干元
     */
    public int activityDiscount;
    /**
     * seckillId秒杀id
     */
    public String seckillId;

    /**
     * 0无活动
     * 1满减
     * 2限人数
     * 3免邮
     * 4面额
     * 5限时购
     * 6拼团
     * 7秒杀
     */
    public String skuActivityType;
    /**
     * shopCartId购物车唯一标识
     */
    public String shopCartId;
    /**
     * thumbImg商品缩略图
     */
    public String thumbImg;
    /**
     * goodStockTotal总库存
     */
    public int goodStockTotal;
    /**
     * activityDiscountMoney满减金额
     */
    public String activityDiscountMoney;
    /**
     * 1新品 0否
     */
    public String isNewGoods;
    /**
     * 分类名称
     */
    public String good_name;
    /**
     * url
     */
    public String url;

    /**
     * No description given; stored as one string.
     */
    public String pointNames;
}
