/*
 * Adds a UserGroupBean list, created empty, plus the coin count and current time held as strings.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class UserResultData extends BaseBean {
    public List<UserGroupBean>   userList=new ArrayList<>();
    public String   number;//	String	获得的币的个数
    public String   currentTime;//	String	当前时间
}
