/*
 * Same shape as WareData, but the WareBean list is named goods.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class WareDataSeach extends BaseBean {
    public List<WareBean> goods=new ArrayList<>();
}
