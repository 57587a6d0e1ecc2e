package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * One line of a scrolling message feed, with the user's avatar, nickname and message text.
 */
public class MarqureeBean implements Serializable {
    /**
     * currentTime : 2020-06-18 18:10:46
     * loMsg : 成功兑换 about to be gone
     * payTime : 2020-06-18 18:10:46
     */

    public String avatar;
    public String currentTime;
    public String loMsg;
    public String nickName;
    public String payTime;
}
