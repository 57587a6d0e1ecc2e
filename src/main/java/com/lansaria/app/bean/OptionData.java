/*
 * Serializable group holding a list of OptionBean plus string totals and group fields.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionData implements Serializable {
    public List<OptionBean> goodList ;
    public String goodNum;
    public String groupId;
    public String groupName;
    public String howNum;
    public String imgUrl;
    public String priceTotal;
    public String stock;
    /**
     * Creates goodList eagerly, so a new instance can be iterated or appended to without a null
     * check.
     */
    public OptionData(){
        goodList = new ArrayList<>();
    }

}
