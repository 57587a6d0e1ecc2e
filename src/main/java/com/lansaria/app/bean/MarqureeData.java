/*
 * Extends BaseBean with a data list of MarqureeBean entries that starts as an empty ArrayList.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class MarqureeData extends BaseBean {
    public List<MarqureeBean> data = new ArrayList<>();
}
