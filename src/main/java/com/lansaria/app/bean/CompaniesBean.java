/*
 * Serializable pair of two strings that describe one courier company.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class CompaniesBean implements Serializable {
    public String com;//快递公司代号
    public String no;//快递公司号码
}
