/*
 * Pairs a DrinkBean list, which starts empty, with a times string.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrinkData implements Serializable {
    public List<DrinkBean> list = new ArrayList<>();
    public String times;//亲喜数
}
