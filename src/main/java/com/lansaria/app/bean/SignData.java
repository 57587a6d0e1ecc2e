/*
 * Extends BaseBean with a todaySigned flag, false by default, and a signLogs list of SignBean that
 * starts empty.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class SignData extends BaseBean {
    public boolean todaySigned;

    public List<SignBean> signLogs = new ArrayList<>();
}
