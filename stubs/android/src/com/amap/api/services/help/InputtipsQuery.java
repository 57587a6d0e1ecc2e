// Stand-in for AMap's search SDK class com.amap.api.services.help.InputtipsQuery (not served by
// any registry): the typed keyword and the city to prefer (null for none).
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }
}
