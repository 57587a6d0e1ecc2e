/*
 * Extends BaseBean with a SeckillBean list that the constructor creates empty.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class SeckillData extends BaseBean {
    public List<SeckillBean> data;

    public SeckillData() {
        data = new ArrayList<>();
    }
}
