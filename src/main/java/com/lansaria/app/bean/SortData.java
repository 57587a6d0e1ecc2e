/*
 * Serializable holder of one SortBean, pidCategory, and a list of SortBean, sunCategory. The
 * fields are package-private and exposed through getters and setters.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortData implements Serializable {

    List<SortBean> sunCategory;
    SortBean pidCategory;

    /**
     * Fills both fields with fresh objects, so the getters return non-null values until a setter
     * replaces them. The setters store whatever they are given, null included.
     */
    public SortData() {
        sunCategory = new ArrayList<>();
        pidCategory = new SortBean();
    }

    public List<SortBean> getSunCategory() {
        return sunCategory;
    }

    public void setSunCategory(List<SortBean> sunCategory) {
        this.sunCategory = sunCategory;
    }

    public SortBean getPidCategory() {
        return pidCategory;
    }

    public void setPidCategory(SortBean pidCategory) {
        this.pidCategory = pidCategory;
    }
}
