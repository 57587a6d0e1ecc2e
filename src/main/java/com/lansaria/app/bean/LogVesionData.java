/*
 * Extends BaseBean with a data list of NewVersionBean records that starts as an empty ArrayList.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class LogVesionData extends BaseBean {
    public List<NewVersionBean> data = new ArrayList<>();
}
