/*
 * Extends BaseBean with a package-private SortData list behind a getter and setter. Unlike
 * SortData, nothing creates it in advance, so getData returns null until set.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.List;

public class SortResult extends BaseBean {

    List<SortData> data;

    public List<SortData> getData() {
        return data;
    }

    public void setData(List<SortData> data) {
        this.data = data;
    }
}
