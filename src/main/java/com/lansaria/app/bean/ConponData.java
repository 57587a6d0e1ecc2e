/*
 * Serializable holder that splits coupons into usable and unusable lists, both package-private
 * behind accessors and starting empty, plus a public WaitCoupon reference.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConponData implements Serializable {
    List<ConponBean> usableList = new ArrayList<>();
    List<ConponBean> unusableList = new ArrayList<>();
    /**
     * Public with no accessor and null until assigned, unlike the two lists above.
     */
    public WaitCoupon waitCoupon;

    public List<ConponBean> getUsableList() {
        return usableList;
    }

    public void setUsableList(List<ConponBean> usableList) {
        this.usableList = usableList;
    }

    public List<ConponBean> getUnusableList() {
        return unusableList;
    }

    public void setUnusableList(List<ConponBean> unusableList) {
        this.unusableList = unusableList;
    }
}
