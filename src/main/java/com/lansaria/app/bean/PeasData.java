/*
 * Extends BaseBean with a PeasBean list that the constructor creates empty.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class PeasData extends BaseBean {
    public List<PeasBean> data ;

    public PeasData() {
        data = new ArrayList<>();
    }
}
