/*
 * Adds a WareBean list named data, initialised empty, to BaseBean.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class WareData extends BaseBean {
    public List<WareBean> data=new ArrayList<>();
}
