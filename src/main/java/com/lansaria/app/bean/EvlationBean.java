/*
 * A BaseBean subclass holding a BarCodeBean list that starts empty, not a single record.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class EvlationBean extends BaseBean {
    public List<BarCodeBean> data = new ArrayList<>();//                  评论信息
}
