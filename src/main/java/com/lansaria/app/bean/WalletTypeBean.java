/*
 * Pairs typeStr with type, both held as plain strings.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class WalletTypeBean implements Serializable {
    public String typeStr;
    public String type;
}
