/*
 * Serializable category record holding its own id, a parentId and a banner image URL.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class CategoryBean implements Serializable {
    public String id;
    public String bannerUrl;
    public String parentId;
    public String categoryName;

}
