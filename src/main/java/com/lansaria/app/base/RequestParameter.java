package com.lansaria.app.base;

/**
 * One name and value of a request: a form field, or a term of a signature.
 */
public class RequestParameter {

    private String name;
    private String value;

    /**
     * Both are kept exactly as given; no encoding is done here.
     */
    public RequestParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
