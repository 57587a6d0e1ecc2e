/*
 * Holds a list of CollageWareBean items under BaseBean; the list starts empty.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class CollagHotData extends BaseBean {
    public List<CollageWareBean> data = new ArrayList<>();
}
