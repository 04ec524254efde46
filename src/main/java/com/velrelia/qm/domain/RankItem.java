/*
 * Holds one row of the air quality ranking: rank, city, province and AQI. Every value is a string
 * set once in the constructor, with getters and no setters.
 */
package com.velrelia.qm.domain;

/**
 * 城市空气质量排行的一项
 */
public class RankItem {
    private String rank;
    private String city;
    private String province;
    private String aqi;

    public RankItem(String rank, String city, String province, String aqi) {
        this.rank = rank;
        this.city = city;
        this.province = province;
        this.aqi = aqi;
    }

    public String getRank() {
        return rank;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getAqi() {
        return aqi;
    }
}
