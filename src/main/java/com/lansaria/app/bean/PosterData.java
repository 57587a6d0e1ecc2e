/*
 * Extends BaseBean with one PosterBean in data, null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class PosterData extends BaseBean {

    public PosterBean data;
}
