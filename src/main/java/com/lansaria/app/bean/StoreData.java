package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List of shops; it starts empty.
 */
public class StoreData extends BaseBean {
    public List<StoreBean> data = new ArrayList<>();
}
