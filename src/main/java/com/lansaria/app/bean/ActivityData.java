/*
 * Holds a list of BarCodeBean items under BaseBean; the list starts empty.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityData extends BaseBean {
    public List<BarCodeBean> data = new ArrayList<>();
}
