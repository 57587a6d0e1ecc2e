/*
 * Serializable holder for two lists, UserGroupBean users and CollageWareBean bookings, each
 * starting empty.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollageDetailData implements Serializable {
    public List<UserGroupBean> wxUserList = new ArrayList<>();
    public List<CollageWareBean> groupBookingList = new ArrayList<>();
}
