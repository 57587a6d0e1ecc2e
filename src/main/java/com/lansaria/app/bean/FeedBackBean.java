/*
 * Serializable feedback entry whose replies sit in a ReplyBean list that starts empty; the other
 * fields are Strings.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedBackBean implements Serializable {

    public String createTimeText;
    public String content;
    public String imgUrl;
    public String feedbackType;
    public List<ReplyBean> replyList = new ArrayList<>();
}
