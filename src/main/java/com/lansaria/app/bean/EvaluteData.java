/*
 * BaseBean subclass holding a list of EvaluteWareDetailBean entries, which starts empty.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class EvaluteData extends BaseBean {
    public List<EvaluteWareDetailBean> data = new ArrayList<>();//                  评论信息
}
