/*
 * Serializable record with two long differences, four strings and a detailList of WareBean.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeckillBean implements Serializable {

    /**
     * diffend : 0
     * diffstart : 0
     * endTime : 2020-05-06 23:59:59
     * id : 574a1561c0684c6d9e29a5e0f606dba5
     * startTime : 2020-05-04 00:00
     */

    public long diffend;
    /**
     * Like diffend above, this is a primitive long, so a missing value reads as 0, the same as the
     * explicit 0 in the sample.
     */
    public long diffstart;
    public String endTime;
    public String id;
    public String imgUrl;
    public String startTime;

    public List<WareBean> detailList;

    /**
     * Creates detailList empty, so a new instance can be iterated without a null check.
     */
    public SeckillBean() {
        detailList = new ArrayList<>();
    }
}
