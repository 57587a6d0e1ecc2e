/*
 * Home section that groups a category with a WareBean list; it is not Serializable, unlike most
 * classes here.
 */
package com.lansaria.app.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeData {
    public CategoryBean categoryId;
    public List<WareBean> specialList = new ArrayList<>();
    public String specialGoodNumber;
}
