package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the address list: the user's delivery addresses; it starts empty.
 */
public class AddressList extends BaseBean {
    /**
     * An empty list, not null, when the answer has no data field.
     */
    public List<AddressBean> data = new ArrayList<>();

    public List<AddressBean> getData() {
        return data;
    }
}
