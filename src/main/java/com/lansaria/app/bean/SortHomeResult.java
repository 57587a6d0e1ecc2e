package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories shown on the home page; it starts empty.
 */
public class SortHomeResult extends BaseBean {
    /**
     * An empty list, not null, when the answer has no data field.
     */
    public List<SortBean> data = new ArrayList<>();

    public List<SortBean> getData() {
        return data;
    }
}
