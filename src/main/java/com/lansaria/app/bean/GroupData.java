/*
 * Holds a list of GroupBean entries under BaseBean; the list starts empty.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class GroupData extends BaseBean {
    public List<GroupBean> data = new ArrayList<>();
}
