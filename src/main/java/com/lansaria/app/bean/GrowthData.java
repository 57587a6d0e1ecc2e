/*
 * Holds a GrowthBean list that starts empty, as a public field that also has getData and setData;
 * setData can replace the list with null.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class GrowthData extends BaseBean {
    public List<GrowthBean> data = new ArrayList<>();

    public List<GrowthBean> getData() {
        return data;
    }

    public void setData(List<GrowthBean> data) {
        this.data = data;
    }
}
