package com.lansaria.app.base;

import java.io.Serializable;

/**
 * The envelope of every answer from the shop's server: {success, code, message, data}; each
 * response bean adds its own data.
 */
public class BaseBean implements Serializable {

    /**
     * Callers check success before they read the data of a response bean.
     */
    public boolean success;
    public String code;
    public String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
