/*
 * Serializable record of one money-off rule; all fields are Strings, so value and state need
 * parsing before any arithmetic or comparison.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class CartMoneyOffBean implements Serializable {
    public String state;              // 状态
    public String description;        // 描述
    public String value;              // 满减
    public String id;                 // id
    public String text;               // 名称
    public String property;               // 属性<OFF食用，MONEY非食用，ONLY单品，TOGETHER同品>
    public String url;                // 达成图片
}
