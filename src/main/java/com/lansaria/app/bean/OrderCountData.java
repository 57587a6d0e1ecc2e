/*
 * Extends BaseBean with a data list of OrderCountBean that starts as an empty ArrayList.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class OrderCountData extends BaseBean {

    public List<OrderCountBean> data = new ArrayList<>();
}
