package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * live_status codes run from 101 to 107 as listed in the note below.
 */
public class DirectBean implements Serializable {


    /**
     * share_img:分享图
     * live_status  101：直播中  102：未开始  103：已结束  104：禁播  105：暂停中  106：异常  107：已过期
     */

    public int live_status;
    public String name;
    public String anchor_name;
    public String start_time;
    public String share_img;
}
