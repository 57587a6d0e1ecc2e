package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * Details of an app version. isCoerce, state and sysType are numeric codes stored as strings.
 */
public class NewVersionBean implements Serializable {
    /**
     * id : ae61a889d4eb417e8dd2afb75d523583
     * isCoerce : 0
     * renewContent : bigfunc
     * renewDate : 2020-04-09
     * state : 1
     * sysType : 4
     * tips : bugbugbug
     * versionNo : 3.0
     */

    public String dlUrl;
    public String id;
    public String isCoerce;
    public String renewContent;
    public String renewDate;
    public String state;
    public String sysType;
    public String tips;
    public String versionNo;
}
