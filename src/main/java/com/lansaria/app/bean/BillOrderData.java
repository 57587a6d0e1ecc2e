/*
 * Pairs a price string with a list of BillOrderBean rows that starts empty.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillOrderData implements Serializable {
    public String price;
    public List<BillOrderBean> list = new ArrayList<>();
}
