/*
 * Holds a list of CompaniesBean; unlike the other holders here, the list starts null, not empty.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.List;

public class CompaniesData implements Serializable {
    public List<CompaniesBean> result;
}
