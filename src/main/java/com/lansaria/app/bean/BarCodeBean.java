/*
 * Serializable record for one goods line, shared by the cart, activity and review list holders in
 * this package, so many fields are filled in only some of those uses. Prices are Strings while the
 * activity amounts are doubles, so mixing them needs parsing first. Only some fields have
 * accessors, and the rest are public and read directly.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BarCodeBean implements Serializable {
    public String id;
    public String goodId;
    public String anccCode;
    public int skuType;
    public String activityType;
    public String skuActivityType;
    public String shopId;
    /**
     * Kept as a String like originPrice, so parse it before comparing or summing with the double
     * amounts further down.
     */
    public String realPrice;
    public String originPrice;
    public int stock;
    public String goodName;
    public String imageUrl;
    public String participation;
    public String material;
    public String propertyValues;
    public String isMember;
    public String skuUnit;
    public String skuId;
    public String skuState;
    public boolean isXz;
    public String groupBookingPrice;
    public String groupBookingNumber;
    public String orderId;
    public String skuIds;
    public int goodNum;//商品购物车件数
    public String commentId;//评论id
    public String content;//评论信息
    public int goodType;//商品类别 普通商品为1 组合商品为2
    /**
     * Each instance starts with its own empty list, so adding to it needs no null check unless
     * something replaces it with null.
     */
    public List<String> publish_pics = new ArrayList<String>();
    public List<SkuBean> materials = new ArrayList<>();
    public String activityOfflineAchieve;//                 线下购买拼团活动 达成
    public String activityAchieve;//拼单活动达成，如：已优享89.30元
    public String activityTypeName;//达成拼单活动名称，如：阶梯拼减
    public int activitySkuNum;//满足几件SKU
    public double avgPayAmt;//满足金额
    public int activityDiscount;//单件购物车 14
    public double refundFreight;//退运费（50），如果有；如果没有就不显示详见正常的；
    public int exchangeableIntimacy;
    public double skuAmt;//                 虚拟SKU金额，如：140（可得）
    public double avgFreight;//                  运费文案：原运费，减唯享运费，如：14.00（原运费），-14.00（唯享减），0.00（唯享价）
    public double avgBalance;//                  比唯享价减，如：89.30（唯享价），-80（差价，优惠）；
    public double meetMoney;//满减金额
    public double discountMoney;//优惠金额
    public String activityDiscountMoney;
    public String propertiesValue;//,                组合商品随机sku规则逗号隔开Value值
    /**
     * Starts empty and sits next to propertiesValue, which holds the comma-separated values for
     * combination goods.
     */
    public List<OptionBarWareBean> groupGoods = new ArrayList<>();//组合商品sku
    public boolean isOpen = false;
    /**
     * Defaults to 5 rather than 0 on each new instance.
     */
    public int Rating = 5;
    public int num;
    public String isCoupons;
    public int presenterNum;

    /**
     * Accessor pair for picUrl, whose field is declared a few lines below; Java allows a field to
     * be used before its declaration inside a class body.
     */
    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String picUrl;

    /**
     * Starts at 0 and has no accessor.
     */
    public int returnNum = 0;

    /**
     * Accessors exist only for goodName, anccCode, originPrice, stock, skuId, realPrice and
     * picUrl; every other field is used directly.
     */
    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getAnccCode() {
        return anccCode;
    }

    public void setAnccCode(String anccCode) {
        this.anccCode = anccCode;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }
}
