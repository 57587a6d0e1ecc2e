/*
 * Adds a YearBean list, initialised empty, to BaseBean.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class YearData extends BaseBean {
    public List<YearBean> data=new ArrayList<>();
}
