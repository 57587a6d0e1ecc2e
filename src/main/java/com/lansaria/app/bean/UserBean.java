/*
 * Serializable record of user fields, all strings except the int friendsQualified, which defaults
 * to 0.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * createTime : 2019/12/08 16:26:41
     * finallyOrderTime :
     * id : acde1d59f17b42b084ddf63c8200684d
     * leveName : 普通会员
     * loginTime : 2019/12/09 10:38:18
     * orderTotal : 0
     * payAmtTotal : 0.00
     * userId : 98418df1cd3d4a7da5125b575f59b823
     */

    public String avatar;
    public String createTime;
    public String finallyOrderTime;
    public String id;
    public String leveName;
    public String loginTime;
    public String mobile;
    public String nickName;
    /**
     * orderTotal and payAmtTotal are numeric text, such as 0.00 in the sample, so parse them
     * before arithmetic.
     */
    public String orderTotal;
    public String payAmtTotal;
    public String userId;
    public int friendsQualified;

   /**
    * memberLevel, userLevel and memberId are separate strings with no link to leveName above, so
    * each must be set on its own.
    */
   public String memberLevel;
   public String userLevel;
   public String memberId;

}
