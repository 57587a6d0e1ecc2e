/*
 * Holds a list of AwardBean entries under BaseBean; the list starts empty.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class AwardData extends BaseBean {
    public List<AwardBean> data = new ArrayList<>();
}
