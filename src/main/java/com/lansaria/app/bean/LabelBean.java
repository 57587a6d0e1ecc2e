/*
 * Serializable pair of a name and an int src value.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class LabelBean implements Serializable {
    public String name;
    public int src;

}
