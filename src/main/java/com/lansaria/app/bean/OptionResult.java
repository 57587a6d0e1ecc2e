/*
 * Extends BaseBean with a list of OptionData. The constructor creates the list empty, so data is
 * not null on a new instance.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class OptionResult extends BaseBean {
    public List<OptionData> data;
    public OptionResult() {
        data = new ArrayList<>();
    }

}
