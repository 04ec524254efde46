/*
 * Holds a city's display name and its pinyin spelling as plain mutable fields. The empty
 * constructor allows creating an instance and filling it through the setters.
 */
package com.velrelia.qm.domain;

/**
 * 城市：名字和拼音
 */
public class City {
    private String cityName;
    private String pinyin;

    public City() {

    }

    public City(String cityName, String pinyin) {
        this.cityName = cityName;
        this.pinyin = pinyin;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
