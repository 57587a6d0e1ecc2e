/*
 * Serializable holder for a BannerBean1 list, reached through getRecommend1 and setRecommend1; the
 * list is null until set.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.List;

public class BannerData implements Serializable {
    List<BannerBean1> recommend1;

    public List<BannerBean1> getRecommend1() {
        return recommend1;
    }

    public void setRecommend1(List<BannerBean1> recommend1) {
        this.recommend1 = recommend1;
    }
}
