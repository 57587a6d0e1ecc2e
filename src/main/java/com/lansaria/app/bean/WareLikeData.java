/*
 * Adds one WareLikeGood payload to BaseBean; null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class WareLikeData extends BaseBean {
    public WareLikeGood data;
}
