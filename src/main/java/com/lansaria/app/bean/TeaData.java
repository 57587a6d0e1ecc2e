/*
 * Extends BaseBean with a data list of TeaDataBean that starts as an empty ArrayList.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class TeaData extends BaseBean {
    public List<TeaDataBean> data = new ArrayList<>();

}
