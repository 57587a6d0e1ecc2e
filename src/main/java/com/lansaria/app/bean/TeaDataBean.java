/*
 * Serializable record of four strings plus a goods list of WareBean that starts empty. isHomeShow
 * is text, so compare it as a string.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeaDataBean implements Serializable {
    /**
     * bannerUrl :
     * categoryId : 1202
     * categoryName : 休闲小吃
     * isHomeShow : 1
     */

    public String bannerUrl;
    public String categoryId;
    public String categoryName;
    public String isHomeShow;
    public List<WareBean> goods = new ArrayList<>();

}
