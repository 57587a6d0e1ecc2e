/*
 * Serializable pair of a name string and an int src that defaults to 0.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class MyFunctionBean implements Serializable {
    public String name;
    public int src;

}
