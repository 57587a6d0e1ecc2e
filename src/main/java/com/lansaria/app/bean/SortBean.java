package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * One goods category (also a search word): its id, name and banner picture; pic is a local
 * drawable id where the app builds the list itself.
 */
public class SortBean implements Serializable {
    public String id;
    public String categoryName;
    public String bannerUrl;
    /**
     * 0 when unset, as for lists from the server. Only lists the app builds itself set a drawable
     * id.
     */
    public int pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
