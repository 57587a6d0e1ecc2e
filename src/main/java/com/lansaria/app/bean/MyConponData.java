/*
 * Extends BaseBean with a data list of ConponBean that starts as an empty ArrayList.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class MyConponData extends BaseBean {
    public List<ConponBean> data= new ArrayList<>();
}
