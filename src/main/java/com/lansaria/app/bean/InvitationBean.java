/*
 * Serializable entry with an int sort key, a title, a text color and a URL.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class InvitationBean implements Serializable {

    public int sort;
    public String title;
    public String textColor;
    public String url;
}
