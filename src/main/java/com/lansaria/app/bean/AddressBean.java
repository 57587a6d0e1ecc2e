package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * Address record; numeric flags such as isDefault arrive as strings, so compare by text, not as
 * numbers.
 */
public class AddressBean implements Serializable {
    public String zipcode;//"":"邮政编码",
    public int addressType;//"":"地址类型:默认0 商家地址1 用户地址2",
    public String address;//"":"地址",
    public String id;//"":"主键",
    public String state;
    public String createTime;
    public String updateTime;
    public String addressLocation;//"":"地址坐标",
    public String cityId;//"":"市id",
    public String city;//"":"市",
    public String districtId;//"":"区县id",
    public String district;//"":"区县",
    /**
     * Holds the text "0" or "1", so test with equals rather than parsing as a boolean.
     */
    public String isDefault;//"":"是否默认：0否  1是",
    /**
     * Coordinates are kept as strings; parse before any distance math and handle null or blank
     * values.
     */
    public String latitude;//"":"纬度",
    public String longitude;//"":"经度",
    public String mobileNumber;//"":"联系电话",
    public String name;//"":"姓名",
    public String provinceId;//"":"省id",
    public String province;//"":"省",
    public String userId;//"":"用户id"
    public String streetId;


}
