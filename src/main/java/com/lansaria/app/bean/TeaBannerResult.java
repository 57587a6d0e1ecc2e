/*
 * Extends BaseBean with a data list of BannerBean1 that starts as an empty ArrayList.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class TeaBannerResult extends BaseBean {
    public List<BannerBean1> data = new ArrayList<>();

}
