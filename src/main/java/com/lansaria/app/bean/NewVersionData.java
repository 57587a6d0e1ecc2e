/*
 * Extends BaseBean with a single NewVersionBean in data, null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class NewVersionData extends BaseBean {
    public NewVersionBean data;
}
