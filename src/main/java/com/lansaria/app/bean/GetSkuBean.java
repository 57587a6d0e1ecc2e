/*
 * Serializable holder for three separate SkuBean lists, each a new empty list on every instance.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetSkuBean implements Serializable {
    public List<SkuBean> list = new ArrayList<>();
    public List<SkuBean> activityList = new ArrayList<>();
    public List<SkuBean> materialList = new ArrayList<>();
}
