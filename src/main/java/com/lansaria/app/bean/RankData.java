/*
 * Extends BaseBean with a RankBean list that the constructor creates empty.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class RankData extends BaseBean {

    public List<RankBean> data;

    public RankData() {
        data = new ArrayList<>();
    }
}
