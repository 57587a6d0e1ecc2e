/*
 * Serializable record of one member and their leader, with leaderId and leaderName stored
 * alongside the member's own id and nickname.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class LeaderBean implements Serializable {

    public String id;
    public String avatar;
    public String nickName;
    public String leaderId;
    public String leaderName;
    public String friendsQualified;//好友资格
    public String memberBecomeTime;//唯享客时间
    public String createTime;

}
