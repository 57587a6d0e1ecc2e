/*
 * Extends BaseBean with one RecommendBean in data, null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class RecommendData extends BaseBean {
    public RecommendBean data;
}
