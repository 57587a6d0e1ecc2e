/*
 * Holds one saved login entry as three plain strings with getters and setters. Each field stays
 * null until its setter runs, and nothing here parses or checks the values.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * One stored login entry ("phone,password,flag" in telStr): phone, password and its flag.
 */
public class TelBean implements Serializable {
    private String phone;
    private String pas;
    private String flag;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPas() {
        return pas;
    }

    public void setPas(String pas) {
        this.pas = pas;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
