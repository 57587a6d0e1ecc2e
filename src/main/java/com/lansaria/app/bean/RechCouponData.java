/*
 * Extends BaseBean with a data list of RechCouponWallet that starts as an empty ArrayList.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class RechCouponData extends BaseBean {

    public List<RechCouponWallet> data = new ArrayList<>();
}
