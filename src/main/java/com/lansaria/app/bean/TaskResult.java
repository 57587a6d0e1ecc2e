/*
 * Extends BaseBean with a data list of TaskBean that starts as an empty ArrayList.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class TaskResult extends BaseBean {

    public List<TaskBean> data = new ArrayList<>();

}
