/*
 * Extends BaseBean with a data list of PicBean that starts as an empty ArrayList.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class PicData extends BaseBean {
    public List<PicBean> data = new ArrayList<>();
}
