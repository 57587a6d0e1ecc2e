package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * One banner of the home and tea pages: its picture or video url, its type and where a tap jumps.
 */
public class BannerBean1 implements Serializable {
    public String id;
    /**
     * One field holds either a picture url or a video url.
     */
    public String url;
    /**
     * "1" routes a tap to jumpAddress (see MyUtils); other types do nothing.
     */
    public String bannerType;
    public String jumpAddress;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
