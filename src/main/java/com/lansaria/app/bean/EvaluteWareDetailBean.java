package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * Every field is a string, including flags and stars; state runs from -2 to 2 as noted below.
 */
public class EvaluteWareDetailBean implements Serializable {

    /**
     * id: "主键"
     * likeNum: "被赞次数"
     * content: "内容描述"
     * imageUrl: "图片"
     * isLike: "是否点赞（0否1是）"
     * reply: "评论"
     * sort: "排序"
     * state: "-2:已删除 -1:未通过 0:未审核 1: 待评论 2:点赞"
     * userId: "用户id"
     * goodId: "商品id"
     * orderDetailId: "明细id"
     * satisfactionStar: "满意度星级"
     * nickName: "微信昵称"
     */

    public String id;
    public String likeNum;
    public String content;
    public String imageUrl;
    public String isLike;
    public String reply;
    public String sort;
    public String state;
    public String userId;
    public String goodId;
    public String orderDetailId;
    public String satisfactionStar;
    public String nickName;
    public String createTime;
    public String avatar;
    public String memberLevel;
    public String growth;
    public String position;
    public String deliverySpeedStar;
    public String deliveryPackageStar;
}
