package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * One district (area) of the address tool's region lists: its id (sent as pid for the next level) and name.
 */
public class QueryAddrtoolArea implements Serializable {
    /**
     * Kept as a string and never parsed to a number here.
     */
    public String id;
    public String name;

    public String getName() {
        return name;
    }
}
