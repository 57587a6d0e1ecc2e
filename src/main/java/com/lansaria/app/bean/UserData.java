/*
 * Adds a UserBean list to BaseBean; the list starts empty rather than null.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class UserData extends BaseBean {

    public List<UserBean> data=new ArrayList<>();
}
