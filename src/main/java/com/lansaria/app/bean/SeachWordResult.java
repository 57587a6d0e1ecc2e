/*
 * Extends BaseBean with a data list of SortBean that starts as an empty ArrayList.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class SeachWordResult extends BaseBean {
    public List<SortBean> data = new ArrayList<>();
}
