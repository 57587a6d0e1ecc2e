/*
 * Holds a list of BillBean entries under BaseBean; the list is empty by default.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class BillData extends BaseBean {
    public List<BillBean> data = new ArrayList<>();
}
