/*
 * Holds a WareBean list, initialised empty, alongside an int total count.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WareLikeGood implements Serializable {
    public List<WareBean> goods=new ArrayList<>();
    public int total;
}
