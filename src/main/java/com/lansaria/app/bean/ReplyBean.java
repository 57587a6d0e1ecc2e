/*
 * Serializable holder of a single content string, null by default.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable {
    /**
     * content : 1
     */

    public String content;
}
