/*
 * Serializable user entry; intimacyNumber is a String and needs parsing before comparison.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class IntimacyBean implements Serializable {
    public String avatar;
    public String memberLevel;
    public String nickName;
    public String intimacyNumber;
    public String id;
    public String intimacyName;
}
