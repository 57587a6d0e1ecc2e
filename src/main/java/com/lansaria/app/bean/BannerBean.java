package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * One page of an XBanner: an image url and text, or local art (src, title drawable ids) with
 * its text lines.
 */
public class BannerBean implements Serializable {
    private String imageurl;
    private String content;
    /**
     * Drawable ids of the card art and of its title image.
     */
    public int src;
    /**
     * title is a drawable id like src, not text. The text lines are title1 to title4.
     */
    public int title;
    public String meno;
    public String title1;
    public String title2;
    public String title3;
    public String title4;
    public String qrCode;
    public String textColor;

    /**
     * Only imageurl is set here. Local-art pages fill src, title and the text fields themselves.
     */
    public BannerBean(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
