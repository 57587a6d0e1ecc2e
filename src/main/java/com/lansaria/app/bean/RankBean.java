/*
 * Serializable record of six strings plus a list2 list of WareBean.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankBean implements Serializable {

    /**
     * id : d71fdafd12e0492cabf4e544db73a71f
     * rankingName : 食品排行榜
     * rankingRemo : 食品导航
     */

    public String bottomImg;
    public String headImg;
    public String iconsImg;
    public String id;
    public String rankingName;
    public String rankingRemo;

    public List<WareBean> list2;

    /**
     * Creates list2 empty, so a new instance can be iterated without a null check.
     */
    public RankBean() {
        list2 = new ArrayList<>();
    }
}
