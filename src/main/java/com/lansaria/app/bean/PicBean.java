/*
 * Serializable record of seven string fields, all null until set. bannerType and position are
 * Strings even though the sample values are numbers.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class PicBean implements Serializable {

    /**
     * bannerType : 3
     * position : 3
     * url : www.baidu.com
     */

    public String bannerType;
    public String imageUrl;
    public String position;
    public String url;
    public String goodId;
    public String giftsUrl;
    public String giftsImageUrl;
}
