/*
 * Serializable pair of one OrderRecommendBean, null until set, and a SkuReBean list the
 * constructor creates empty.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendBean implements Serializable {

    public OrderRecommendBean order;
    public List<SkuReBean> skuDetail;

    public RecommendBean() {
        skuDetail = new ArrayList<>();

    }
}
