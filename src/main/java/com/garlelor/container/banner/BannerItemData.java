package com.garlelor.container.banner;

/**
 * One page of a banner pager: the picture or video url it shows, where a tap on it leads, and the
 * banner type that decides how that tap is routed ("1" an app page, "2" an outside link).
 */
public class BannerItemData {
    /**
     * Null when the two-argument constructor is used, so such a page carries no type to route a
     * tap by.
     */
    public String bannerType;
    private String imgUrl;
    private String detailUrl;

    public BannerItemData(String imgUrl, String detailUrl) {
        this.imgUrl = imgUrl;
        this.detailUrl = detailUrl;
    }

    public BannerItemData(String bannerType, String imgUrl, String detailUrl) {
        this(imgUrl, detailUrl);
        this.bannerType = bannerType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
