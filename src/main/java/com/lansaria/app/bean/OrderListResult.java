package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of orders (orders, gift orders, group buys, refunds); it starts empty.
 */
public class OrderListResult extends BaseBean {
    /**
     * An empty list, not null, when the answer has no data field.
     */
    public List<OrderList> data = new ArrayList<>();

    public List<OrderList> getData() {
        return data;
    }
}
